package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * Finishes a share whose thumbnail had to be downloaded, falling back to the bundled logo when the
 * download fails.
 */
public class ShareThumbCallback implements ImageDownloader.LoadCallback {

    public final WXMediaMessage WXMediaMssage;
    public final SendMessageToWX.Req REQuest;
    public final boolean friend;
    public final ShareHelper.ShareCallback ShareCallback;

    public ShareThumbCallback(final ShareHelper THis, final WXMediaMessage WXMediaMessage, final SendMessageToWX.Req REQuest, final boolean friend, final ShareHelper.ShareCallback ShareCallback) {
        this.WXMediaMssage = WXMediaMessage;
        this.REQuest = REQuest;
        this.friend = friend;
        this.ShareCallback = ShareCallback;
    }

    @Override
    public void onLoaded(byte[] bitmap) {
        int length = bitmap.length;
        WXMediaMssage.thumbData = bitmap;
        REQuest.message = WXMediaMssage;
        REQuest.scene = friend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // The request is built but not sent if ShareHelper was released during the download.
        if (ShareHelper.getInstance() == null || ShareHelper.getContext() == null) {
            return;
        }
        ShareHelper.getApi().sendReq(REQuest);
        if (ShareCallback != null) {
            ShareCallback.onSuccess();
        }
    }

    @Override
    public void onFailed(int error) {
        // A failed download still ends in a send, with the logo as thumbnail, after 100 ms.
        final Bitmap thumb = BitmapFactory.decodeResource(MyApplication.getContext().getResources(), R.mipmap.ic_logo);
        // 缩略图
        WXMediaMssage.thumbData = BitmapUtils.bitmapToBytes(thumb, 32L);
        REQuest.message = WXMediaMssage;
        REQuest.scene = friend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // new Handler() binds to the calling thread's Looper, so onFailed must run on a thread
        // that has one.
        new Handler().postDelayed(new ShareSendTask(this), 100);
    }
}
