package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * WeChat shares through one of the share apps the server lists (package name -> WeChat app id).
 */
public class WxShareUtils {

    /**
     * A WeChat api registered under the first listed package that is installed, with its app id;
     * else under this app with androidShare (the server's app id) or the app's own id. Null (with
     * a toast) when WeChat is not installed.
     */
    public static IWXAPI createWxApi(LinkedHashMap<String, String> map, String androidShare) {
        MyApplication context = MyApplication.getInstance();
        String channel = "";
        String appId = null;
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (ChannelUtils.isInstalled(context, entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    channel = entry.getKey();
                    appId = entry.getValue();
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(appId)) {
            appId = TextUtils.isEmpty(androidShare) ? context.getString(R.string.appID) : androidShare;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(new ChannelContext(context, channel), appId, true);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShortToast("没有安装微信");
            return null;
        }
        api.registerApp(appId);
        return api;
    }

    /**
     * True when share apps are listed but none of them is installed: the user must install one
     * first.
     */
    public static boolean needInstallApp(LinkedHashMap<String, String> map) {
        if (!hasValidMap(map)) {
            return false;
        }
        for (String packageName : map.keySet()) {
            if (ChannelUtils.isInstalled(MyApplication.getContext(), packageName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the map lists at least one package with an app id.
     */
    public static boolean hasValidMap(LinkedHashMap<String, String> map) {
        if (map == null || map.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a web page to WeChat friends or moments. The thumbnail is downloaded first (the logo
     * when that fails).
     */
    public static void shareToWx(final IWXAPI api, boolean moments, String title, String desc, String img, String url) {
        WXWebpageObject web = new WXWebpageObject();
        web.webpageUrl = url;
        final WXMediaMessage message = new WXMediaMessage(web);
        message.title = title;
        message.description = desc;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.scene = moments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        new ImageDownloader(MyApplication.getContext()).download(img, new ImageDownloader.LoadCallback() {
            @Override
            public void onLoaded(byte[] thumbnail) {
                message.thumbData = thumbnail;
                req.message = message;
                api.sendReq(req);
            }

            @Override
            public void onFailed(int error) {
                Bitmap logo = BitmapFactory.decodeResource(MyApplication.getContext().getResources(), R.mipmap.ic_logo);
                message.thumbData = BitmapUtils.bitmapToBytes(logo, 32L);
                req.message = message;
                api.sendReq(req);
            }
        });
    }

    /**
     * Sends a picture to WeChat friends (isSession) or moments: the file at path when there is one,
     * else the bitmap itself; the thumbnail is a small copy of the bitmap.
     */
    public static void shareImage(Bitmap bmp, String path, boolean isSession, IWXAPI api) {
        WXImageObject image;
        if (TextUtils.isEmpty(path)) {
            image = new WXImageObject(bmp);
        } else {
            image = new WXImageObject();
            image.imagePath = path;
        }
        WXMediaMessage message = new WXMediaMessage(image);
        int thumbWidth = 150;
        int thumbHeight = Math.max(1, bmp.getHeight() * thumbWidth / Math.max(1, bmp.getWidth()));
        message.thumbData = BitmapUtils.bitmapToBytes(Bitmap.createScaledBitmap(bmp, thumbWidth, thumbHeight, true), 32L);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
}
