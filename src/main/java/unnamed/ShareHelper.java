/*
 * Sets up and uses the WeChat SDK's IWXAPI to share web pages. All state lives in static fields
 * shared by every instance and by ShareSendTask and ShareThumbCallback. init stores the context,
 * creates the instance and reads the channel. It then either posts an uninstall or download event
 * to EventBus, or picks the app id for that channel and registers a fresh API. shareWebpage either
 * opens a share page in another app by package, or builds a web page message, takes a thumbnail
 * from the app logo, a bitmap the downloader returns at once, or a download, and sends it. release
 * detaches the API and clears context and instance, so pending sends stop.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.DownLoadEvent;
import com.lanvatra.beikezhuan.presenter.bean.ShareJson;
import com.lanvatra.beikezhuan.presenter.bean.UninstallEvent;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class ShareHelper {

    public static Context context=null;
    public static ShareHelper instance= null;
    public static String appId;
    public static IWXAPI api;
    public static String channel;

    /**
     * 初始化
     */
    public static ShareHelper init(Context ct) {
        // The context is replaced on every call, even when the instance already exists.
        context = ct;
        if (instance == null) {
            synchronized (ShareHelper.class) {
                // Only the first call creates the instance; later calls reuse it but still rerun
                // the channel setup below.
                if (instance == null) {
                    instance = new ShareHelper(ct, false);
                }
            }
        }
        channel = ChannelUtils.getChannel(context, true);
        // For these two channel values only an event is posted, and neither appId nor api is
        // changed.
        if ("Uninstall".equals(channel)){
            EventBus.getDefault().post(new UninstallEvent());
        }else if ("need download".equals(channel)){
            EventBus.getDefault().post(new DownLoadEvent());
        }else {
            // A missing or empty channel falls back to the package name and to the app id from
            // resources, which shareWebpage later checks when it re-registers the API.
            if (channel == null || TextUtils.isEmpty(channel)){
                channel = ct.getApplicationContext().getPackageName();
                appId = context.getResources().getString(R.string.appID);
            }else {
                appId = ChannelConfig.getAppId(channel);
            }
            // The previous API is detached before it is replaced, so repeated init calls don't
            // leave the old one attached.
            if (api != null){
                api.detach();
            }
            api = WXAPIFactory.createWXAPI(new ChannelContext(ct, channel), appId, true);
            api.registerApp(appId);
        }
        return instance;
    }

    /**
     * Neither constructor sets any state; everything lives in the static fields set by init.
     */
    public ShareHelper(Context ct, boolean useMTT) {

    }

    public ShareHelper() {
    }


    public static ShareHelper getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static IWXAPI getApi() {
        return api;
    }

    /**
     * 获取wxapi
     */
    public IWXAPI getWxApi() {
        return api;
    }

    /**
     * 分享链接
     */
    public void shareWebpage(final String url, final String title,final String description,final String imgUrl, final boolean friend, final ShareCallback callback,final String appId,Boolean needWebPageSharePage) {
        // A null url or image address shows a toast and stops. An empty image address is allowed
        // and means the app logo is used.
        if (url == null) {
            ToastUtils.showShortToast("分享地址为空");
            return;
        }
        if (imgUrl == null) {
            ToastUtils.showShortToast("图片地址为空");
            return;
        }
        if (needWebPageSharePage && "com.tencent.mtt".equals(channel) && ChannelConfig.webShareEnabled) {// 要求WEB链接到分享页中
            // This path skips the SDK. The share data is turned into JSON, Base64-encoded without
            // line breaks and put into the page's e parameter, then opened with an explicit
            // component in the app whose package matches the channel.
            ShareJson json = new ShareJson();
            json.url = url;
            json.title = title;
            json.description = description;
            json.img = imgUrl;
            String query = new Gson().toJson(json);
            query = Base64.encodeToString(query.getBytes(), Base64.NO_WRAP);
            Uri uri = Uri.parse(AppConfig.getBaseUrl() + "webview/share.html?e=" + query + "&type=weixinFriend");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setClassName("com.tencent.mtt", "com.tencent.C.MainActivity");
            context.startActivity(intent);
        } else {
            // 直接分享网页
            if (channel.equals(context.getApplicationContext().getPackageName())) {
                //如果是本来的渠道就重新设置appID
                if (appId!=null&&!TextUtils.isEmpty(appId)){
                    // Here appId is the method's parameter, which shadows the static field, so the
                    // API is rebuilt with the caller's id and the static appId is left unchanged.
                    if (api!=null){
                        api.detach();
                    }
                    api= WXAPIFactory.createWXAPI(new ChannelContext(context, channel), appId, true);
                    api.registerApp(appId);
                }
            }

            final WXWebpageObject web = new WXWebpageObject();
            web.webpageUrl = url;

            final WXMediaMessage wxMedia = new WXMediaMessage(web);
            wxMedia.title = title;
            wxMedia.description = description;

            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());

            if ("".equals(imgUrl)) {
                final Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo);
                // 缩略图
                wxMedia.thumbData = BitmapUtils.bitmapToBytes(thumb, 32L);
                req.message = wxMedia;
                // friend true sends to a chat session, false to the timeline.
                req.scene = friend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                // Sent 100 ms later on the main thread; if release ran in between, instance or
                // context is null and nothing is sent.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getInstance() == null || getContext() == null) {
                            return;
                        }
                        api.sendReq(req);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }, 100);
            } else {
                final ImageDownloader loader = new ImageDownloader(context);
                // When getBitmap returns a bitmap, the request is sent at once on the calling
                // thread. Otherwise the image is downloaded, and ShareThumbCallback sends the
                // request when the download loads or fails.
                final Bitmap bitmap = loader.getBitmap(imgUrl);
                if (bitmap != null) {
                    wxMedia.thumbData = BitmapUtils.bitmapToBytes(bitmap, 32L);
                    req.message = wxMedia;
                    req.scene = friend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                    if (getInstance() != null && context != null) {
                        api.sendReq(req);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                } else {
                        loader.download(imgUrl, new ShareThumbCallback(this, wxMedia, req, friend, callback));
                }

            }
        }

    }

    /**
     * Clearing the static fields makes pending delayed sends here and in ShareSendTask and
     * ShareThumbCallback return without sending; api is detached but kept.
     */
    public void release() {
        if (api != null) {
            api.detach();
        }
        context = null;
        instance = null;
    }

    public interface ShareCallback {
        void onSuccess();

        void onCancel();
    }


}
