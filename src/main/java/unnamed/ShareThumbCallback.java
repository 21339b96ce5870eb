/*
 * Finishes a WeChat share once the thumbnail download ends. On success the downloaded bytes become
 * the thumbnail and the request is sent at once. On failure the app logo is used and sending is
 * posted 100 ms later through ShareSendTask. Both paths fill the message and scene the same way
 * and skip sending once ShareHelper has been released.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public class ShareThumbCallback implements ImageDownloader.LoadCallback {

    public final WXMediaMessage message;
    public final SendMessageToWX.Req request;
    public final boolean friend;
    public final ShareHelper.ShareCallback callback;

    public ShareThumbCallback(final ShareHelper shareHelper, final WXMediaMessage message, final SendMessageToWX.Req request, final boolean friend, final ShareHelper.ShareCallback callback) {
        this.message = message;
        this.request = request;
        this.friend = friend;
        this.callback = callback;
    }

    @Override
    public void onLoaded(byte[] thumbnail) {
        message.thumbData = thumbnail;
        request.message = message;
        request.scene = friend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        if (ShareHelper.getInstance() == null || ShareHelper.getContext() == null) {
            return;
        }
        ShareHelper.getApi().sendReq(request);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onFailed(int error) {
        final Bitmap thumb = BitmapFactory.decodeResource(MyApplication.getContext().getResources(), R.mipmap.ic_logo);
        // 缩略图
        message.thumbData = BitmapUtils.bitmapToBytes(thumb, 32L);
        request.message = message;
        request.scene = friend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // new Handler() binds to the calling thread's Looper, so onFailed must run on a thread
        // that has one.
        new Handler().postDelayed(new ShareSendTask(this), 100);
    }
}
