/*
 * Builds a shareable invite poster. Background pictures are fetched through the presenter and
 * decoded with Glide on a worker thread into the shared bitmaps list, and the user picks one of
 * three thumbnails to show. The poster info request supplies the link that is encoded into the QR
 * image. Sharing is gated by pendingShare: a share press first waits for the link and the QR
 * image, then opens a bottom popup. Its WeChat entries fetch app ids and share a capture of the bg
 * layout, and onDestroy releases the request and share objects.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.PictureBean;
import com.lanvatra.beikezhuan.presenter.bean.PosterBean;
import com.lanvatra.beikezhuan.presenter.bean.ShareAppInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import unnamed.ApiClient;
import unnamed.ApiErrors;
import unnamed.AppConfig;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import unnamed.FragmentPresenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import unnamed.InvitePresenter;
import unnamed.BaseModel;
import unnamed.PictureListener;
import unnamed.InvitePresenterFactory;
import unnamed.QrCodeEncoder;
import unnamed.RxSchedulers;
import unnamed.ShareApi;
import unnamed.ShareHelper;
import unnamed.WxShareUtils;
import unnamed.ShareTask;
import unnamed.SharePopupWindow;
import unnamed.StatusBarUtil;
import unnamed.ToastUtils;
import unnamed.ViewCapture;
import unnamed.DisplayUtil;

public class PicInviteMvpActivity extends BaseMVPCompatActivity<InvitePresenter, BaseModel> implements PictureListener, View.OnClickListener {

    /**
     * 分享蒙层
     */
    public SharePopupWindow sharePopup;

    /**
     * 请求分享url
     */
    public Disposable requestDisposable;
    public ShareTask posterTask;
    public ShareHelper bitmapTask;
    public IWXAPI wxApi;
    public ImageView posterView;
    public ImageView qrCodeView;
    public ImageView thumb1, thumb2, thumb3;
    public RelativeLayout bgLayout;
    /**
     * Filled from the loader thread and read on the UI thread, hence the synchronized wrapper.
     * Loads run one after another, so entries follow the picture list's order. A failed load is
     * skipped, and with fewer than three entries the placeholder stays.
     */
    public List<Bitmap> bitmaps = Collections.synchronizedList(new ArrayList<Bitmap>());
    public RelativeLayout greyBg1;
    public RelativeLayout greyBg2;
    public RelativeLayout greyBg3;
    /**
     * 1-based index into bitmaps (1..3); selectTab reads bitmaps.get(index - 1).
     */
    public int selectedIndex = 1;
    /**
     * Set when the user asks to share before the link or QR image is ready; refreshQrCode opens
     * the popup and clears it once the image exists, and a failed or skipped poster request also
     * clears it.
     */
    public boolean pendingShare;

    /**
     * Link from the poster request; null until it succeeds, which onShareClicked uses to decide
     * whether to fetch it first.
     */
    public String url;
    public String todayTime;
    public String money;
    public String designation;
    public String nickname;
    public Button shareButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pic_invite;
    }

    @Override
    public boolean isTransparentStatusBarEnabled() {
        return super.isTransparentStatusBarEnabled();
    }

    @Override
    public void onDataEmpty() {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE, DisplayUtil.getStatusBarHeight(this));

        posterView = findViewById(R.id.iv_bg);
        bgLayout = findViewById(R.id.rl_bg);
        qrCodeView = findViewById(R.id.iv_qrcode);
        shareButton = findViewById(R.id.bt_right_share);
        TextView shaishouru = findViewById(R.id.tv_shaishouru);
        thumb1 = findViewById(R.id.iv_invite_thumb_container_1);
        thumb2 = findViewById(R.id.iv_invite_thumb_container_2);
        thumb3 = findViewById(R.id.iv_invite_thumb_container_3);
        greyBg1 = findViewById(R.id.rl_grey_bg1);
        greyBg2 = findViewById(R.id.rl_grey_bg2);
        greyBg3 = findViewById(R.id.rl_grey_bg3);

        shareButton.setOnClickListener(this);

        thumb1.setOnClickListener(this);
        thumb2.setOnClickListener(this);
        thumb3.setOnClickListener(this);

        setupSharePopup();
        // Runs before any bitmaps exist, so the first thumbnail is highlighted over the
        // placeholder; loadPictures calls selectTab again once the bitmaps arrive.
        selectTab(1);
        requestPoster();


        // The red span uses fixed offsets 25 to 29, so which characters turn red shifts with the
        // length of the app_name string inserted before them.
        SpannableStringBuilder style = new SpannableStringBuilder("晒收入:晒你在" + getString(R.string.app_name) + "共获得多少钱,提高收徒成功率200%哦!");
        style.setSpan(new ForegroundColorSpan(Color.RED), 25, 29,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        shaishouru.setText(style);

        presenter.requestPictures();
    }

    /**
     * 选择图片
     */
    public final void selectTab(int index) {

        // Each case shows bitmaps.get(index - 1) only when all three bitmaps are present,
        // otherwise the placeholder, and makes only the matching grey background visible; e.g.
        // index 2 shows the second bitmap and greyBg2. An index outside 1..3 changes nothing.
        switch (index) {
            case 1:
                if (bitmaps.size() >= 3) {
                    posterView.setImageBitmap(bitmaps.get(index - 1));
                } else {
                    posterView.setImageResource(R.drawable.ic_poster_holder);
                }
                greyBg1.setVisibility(View.VISIBLE);
                greyBg2.setVisibility(View.GONE);
                greyBg3.setVisibility(View.GONE);
                break;
            case 2:
                if (bitmaps.size() >= 3) {
                    posterView.setImageBitmap(bitmaps.get(index - 1));
                } else {
                    posterView.setImageResource(R.drawable.ic_poster_holder);
                }
                greyBg1.setVisibility(View.GONE);
                greyBg2.setVisibility(View.VISIBLE);
                greyBg3.setVisibility(View.GONE);
                break;
            case 3:
                if (bitmaps.size() >= 3) {
                    posterView.setImageBitmap(bitmaps.get(index - 1));
                } else {
                    posterView.setImageResource(R.drawable.ic_poster_holder);
                }
                greyBg1.setVisibility(View.GONE);
                greyBg2.setVisibility(View.GONE);
                greyBg3.setVisibility(View.VISIBLE);
                break;
        }
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return InvitePresenterFactory.newInstance();
    }

    /**
     * While a request is still held in requestDisposable, a second call starts nothing and only
     * clears pendingShare. On success the fields are filled and refreshQrCode encodes the url; on
     * failure the API message, or else the exception message, is toasted.
     */
    public void requestPoster() {
        if (requestDisposable != null) {
            pendingShare = false;
            return;
        }

        showProgress("正在请求链接...");
        requestDisposable = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                .getPosterInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<HttpResult<PosterBean>>() {
                    @Override
                    public void accept(HttpResult<PosterBean> result) {
                        PosterBean data = result.getData();
                        // Cleared so a later requestPoster call can start a new request.
                        requestDisposable = null;
                        dismissProgress();
                        nickname = data.getNickname();
                        todayTime = data.getToday_time();
                        money = data.getMoney();
                        url = data.getUrl();
                        designation = data.getDesignation();
                        refreshQrCode();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        requestDisposable = null;
                        pendingShare = false;
                        dismissProgress();
                        if (throwable instanceof ApiErrors.ApiException) {
                            ToastUtils.showShortToast(((ApiErrors.ApiException) throwable).message);
                        } else {
                            ToastUtils.showShortToast(throwable.getMessage());
                        }
                    }
                });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each object is released only if it exists; wxApi is set only after shareToWeChat has
        // obtained one.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        if (bitmapTask != null) {
            bitmapTask.release();
        }
        if (posterTask != null) {
            posterTask.cancel();
        }
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
    }

    /**
     * Builds the popup once from pop_pic_share and routes its three entries to onClick. The
     * dismiss listener undoes the window dimming that showSharePopup applies.
     */
    public final void setupSharePopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_pic_share, null, false);
        LinearLayout shareWx = contentView.findViewById(R.id.android_share_wx_box);
        LinearLayout shareGroup = contentView.findViewById(R.id.android_share_wx_p_box);
        RelativeLayout shareAu = contentView.findViewById(R.id.au_ll);
        sharePopup = new SharePopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sharePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sharePopup.setOutsideTouchable(true);
        sharePopup.setFocusable(true);
        shareGroup.setOnClickListener(this);
        shareWx.setOnClickListener(this);
        shareAu.setOnClickListener(this);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores full alpha and removes the dim flag, so any way of closing the popup
                // undoes the dimming.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(params);

            }
        });
    }

    /**
     * Chooses among three states. With no url yet, it fetches one and the popup follows from
     * refreshQrCode. With a url but no QR drawable, it encodes the image now. When both are ready,
     * it opens the popup at once.
     */
    public final void onShareClicked() {
        pendingShare = true;
        if (url == null) {
            ToastUtils.showShortToast("正在获取链接，请稍后...");
            requestPoster();
        } else if (qrCodeView.getDrawable() == null) {
            ToastUtils.showShortToast("正在生成图片，请稍后...");
            refreshQrCode();
        } else {
            showSharePopup();
            pendingShare = false;
        }
    }

    public final void refreshQrCode() {
        // getWidth and getHeight are 0 until the view has been laid out, so the bitmap size
        // follows the view's current layout.
        Bitmap qrBitmap = QrCodeEncoder.encode(url, qrCodeView.getWidth(), qrCodeView.getHeight());
        qrCodeView.setImageBitmap(qrBitmap);

        // Opens the popup only when a share press was waiting on this image.
        if (pendingShare) {
            pendingShare = false;
            showSharePopup();
        }
    }

    public final void showSharePopup() {
        // Dims the window to 0.3 alpha before showing; the dismiss listener set in setupSharePopup
        // restores 1.0.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.3f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        sharePopup.setAnimationStyle(R.style.popwindow_anim_interpolator_style);
        sharePopup.showAtLocation(shareButton, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Needs all three bitmaps; with fewer, the thumbnails are left untouched. Each thumbnail shows
     * the top strip produced by cropBitmap.
     */
    public final void refreshThumbs() {
        if (bitmaps.size() < 3) {
            return;
        }
        thumb1.setImageBitmap(cropBitmap(bitmaps.get(0)));
        thumb2.setImageBitmap(cropBitmap(bitmaps.get(1)));
        thumb3.setImageBitmap(cropBitmap(bitmaps.get(2)));
    }

    @Override
    public void onClick(View v) {
        // Thumbnail taps store the choice in selectedIndex before showing it, so the loader
        // thread's later selectTab call keeps the user's pick. The WeChat entries close the popup
        // first; wx_box shares with isWxSession true and wx_p_box with false.
        switch (v.getId()) {
            case R.id.bt_right_share:
                onShareClicked();
                break;
            case R.id.iv_invite_thumb_container_1:
                selectedIndex = 1;
                selectTab(selectedIndex);
                break;
            case R.id.iv_invite_thumb_container_2:
                selectedIndex = 2;
                selectTab(selectedIndex);
                break;
            case R.id.iv_invite_thumb_container_3:
                selectedIndex = 3;
                selectTab(selectedIndex);
                break;
            case R.id.au_ll:
                if (sharePopup != null)
                    sharePopup.dismiss();
                break;
            case R.id.android_share_wx_box:
                if (sharePopup != null) {
                    sharePopup.dismiss();
                }
                requestShareInfo(true);
                break;
            case R.id.android_share_wx_p_box:
                if (sharePopup != null) {
                    sharePopup.dismiss();
                }
                requestShareInfo(false);
                break;
        }
    }

    /**
     * Maps true to tab 1 and false to tab 2 and fetches the app info for that tab. It passes
     * shareToWeChat the matching list (mGroup for 1, mCircle for 2) turned into a
     * package-to-app-id map. With no data, the map stays null and androidShare keeps its default.
     * On error, the progress is only dismissed and no message is shown.
     */
    public final void requestShareInfo(boolean isWxSession) {
        final int shareTab = isWxSession ? 1 : 2;
        showProgress("正在请求链接...");
        requestDisposable = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                .getShareAppInfo(shareTab)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<HttpResult<ShareAppInfo>>() {
                    @Override
                    public void accept(HttpResult<ShareAppInfo> result) {
                        requestDisposable = null;

                        ShareAppInfo data = result.getData();
                        LinkedHashMap<String, String> map = null;
                        String androidShare = "";
                        if (data != null) {
                            map = buildShareMap(shareTab == 1 ? data.mGroup : data.mCircle);
                            androidShare = data.mAndroidShare;
                        }

                        // Runs before dismissProgress, so the progress stays up while the layout
                        // is captured and saved.
                        shareToWeChat(isWxSession, map, androidShare);
                        dismissProgress();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        requestDisposable = null;
                        dismissProgress();
                    }
                });
    }

    @Override
    public void onPictureLoaded(PictureBean data) {
        // A missing list or one with fewer than three pictures loads nothing, so the placeholder
        // stays.
        List<PictureBean.DataBean> mData = data.mData;
        if (mData == null || mData.size() < 3) {
            return;
        }
        loadPictures(mData);
    }

    /**
     * Keys are mBagName and values mAppId, in list order; a repeated key keeps its first position
     * but takes the last app id. Null or empty input gives an empty map.
     */
    public final LinkedHashMap<String, String> buildShareMap(List<ShareAppInfo.GroupBean> apps) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (apps != null && !apps.isEmpty()) {
            for (ShareAppInfo.GroupBean info : apps) {
                map.put(info.mBagName, info.mAppId);
            }
        }
        return map;
    }

    public final void shareToWeChat(boolean isWechatSession, LinkedHashMap<String, String> appIdsByPackage, String androidShare) {
        // Captures bgLayout as it is drawn at this moment, so the shared image is whatever that
        // layout currently shows.
        Bitmap capture = ViewCapture.captureView(bgLayout);
        String path = ViewCapture.saveBitmap(capture);
        // A null api means nothing is shared; the api is kept in wxApi so onDestroy can unregister
        // it.
        wxApi = WxShareUtils.createWxApi(appIdsByPackage, androidShare);
        if (wxApi != null) {
            WxShareUtils.shareImage(capture, path, isWechatSession, wxApi);
        }
    }

    /**
     * Uses a new thread because future.get blocks until each bitmap is decoded; pictures are
     * fetched one at a time in list order. After all have loaded or failed, the UI thread
     * reapplies selectedIndex and fills the thumbnails.
     */
    public final void loadPictures(final List<PictureBean.DataBean> imgs) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (PictureBean.DataBean bean : imgs) {
                    String url = bean.mUrl;
                    RequestBuilder<Bitmap> request = Glide.with(PicInviteMvpActivity.this).asBitmap();
                    request.load(url);
                    Future<Bitmap> future = request.submit();
                    try {
                        Bitmap bitmap = future.get();
                        bitmaps.add(bitmap);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectTab(selectedIndex);
                        refreshThumbs();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Keeps the top 37% of the source at full width. For example, a 720×1280 source gives a
     * 720×473 result, because 1280 × 0.37 = 473.6 and the cast truncates it.
     */
    public final Bitmap cropBitmap(Bitmap source) {
        int x = 0;
        int y = 0;
        int width = source.getWidth();
        int height = (int) (source.getHeight() * 0.37f);
        return Bitmap.createBitmap(source, x, y, width, height, null, false);
    }
}
