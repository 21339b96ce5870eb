/*
 * Shows a reward screen for either a video ad or an app ad, chosen by the isVideoType intent
 * extra, and reports each ad event while the user works toward a coin reward. onCreate reads the
 * extras, binds the views and registers a listener with AdReportManager that records the latest
 * AdState, forwards events to the ad manager and the inherited adStateListener, and reports them
 * with the channel. The inherited onAdLoaded callback fills the views. For video ads it plays
 * adEntity.mVideoUrl on a SurfaceView under a 30.5 second SkipCountDownTimer, and app ads get a 10
 * second timer. When a countdown ends, the skip path shows the install panel or the full ad view,
 * and the claim button opens an installed app while MyAppService times its use.
 */
package com.tencent.tmsecure.ad.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tmsecure.ad.util.AdStateListener;
import com.tencent.tmsecure.ad.util.MyAppService;
import com.pelmelix.module.ad.StyleAdEntity;

import java.util.Random;

import unnamed.TipDialog;
import unnamed.TaskManager;
import com.doujia.myzq.R;
import unnamed.ListenTask;
import unnamed.UsageUtil;
import unnamed.AdState;
import unnamed.SdkUtil;
import unnamed.TmsSdkService;
import unnamed.AdReportManager;

/**
 * 视频激励和app激励
 */
public class TxRewardActivity extends TxBaseActivity implements View.OnClickListener {

    /**
     * Defaults to true and is overwritten by readIntentExtras. It picks the video or app flow, and
     * the report code passed everywhere is 104 for video and 103 for app.
     */
    public boolean isVideoType = true;

    /**
     * Read from the "TotleTimes" (default 5) and "times" (default 0) extras. The skip path shows
     * the install panel only while playedTimes is below totalTimes.
     */
    public int totalTimes;
    public int playedTimes;
    /**
     * Reward amount from the "coin" extra. With 0, the coin labels in the exit dialog and the
     * middle card are hidden.
     */
    public int coinCount = 0;

    public TextView countDownText;
    public TextView installText;
    public TextView rewardTipText;
    public TextView thirdTipText;

    public SurfaceHolder surfaceHolder;
    /**
     * App ads create this in onCreate. For video ads it stays null until onPrepared creates it, so
     * surfaceCreated also uses it to tell whether preparation has finished.
     */
    public SkipCountDownTimer countDownTimer;
    public MediaPlayer mediaPlayer;
    public SurfaceView surfaceView;
    /**
     * Seconds from the "time" extra (default 30). launchApp passes it to MyAppService as the
     * "activityTime" extra, and onServiceConnected passes it to startTiming.
     */
    public int playTime;
    public String channel;
    /**
     * Set when the service connects and cleared when it disconnects.
     */
    public MyAppService appService;
    public TextView skipText;
    public String rewardUnit;
    public ImageView shutView;
    public RelativeLayout adLayout;
    public RelativeLayout adActiveLayout;
    /**
     * Taken from channelInfo in onAdLoaded and compared with skipThreshold to decide whether
     * leaving asks for confirmation.
     */
    public int watchCount;
    /**
     * Stays 0 until a skip tap in video mode sets it. Until then, with a non-negative watchCount,
     * the shut view closes the screen at once without the exit dialog.
     */
    public int skipThreshold;

    public RelativeLayout flViewLayout;
    public RelativeLayout webViewLayout;
    /**
     * Holds the current TaskManager listener so it can be removed before it is replaced and again
     * in onDestroy.
     */
    public TaskManager.TaskListener claimListener;
    public boolean serviceBound;

    /**
     * Routes every click by view id: claim button, skip text, install button, and anything else
     * (the ad layout and the full ad view) as an ad click. The countdown's onFinish and the app
     * path of onAdLoaded also call it directly with skipText.
     */
    @Override
    public void onClick(View view) {
        // pkgName is inherited. It is checked on every click, even for branches that ignore the
        // result.
        boolean isInstall = SdkUtil.isPackageInstalled(context, pkgName);
        if (view.getId() == R.id.lingqu_btn) {
            // 去下载 或者 已安装 点击 领取
            if (isInstall) {
                // A tap replaces the waiting listener, so the entity is reported and flushed once
                // when the task finishes; onDestroy removes it.
                launchApp(pkgName);
                TaskManager.getInstance().removeListener(claimListener);
                TaskManager.getInstance().addListener(claimListener = new TaskManager.TaskListener() {
                    @Override
                    public void onFinished(int time) {
                        AdReportManager.getInstance().markClaimed(adEntity);
                        AdReportManager.getInstance().flush();
                    }
                });
            } else {
                // The app is not installed yet, so the tap goes through the inherited ad-click
                // handling instead of launching.
                handleAdClick();
            }
        } else if (view.getId() == R.id.tvSkip) {
            if (isVideoType) {
                // A new threshold is drawn on every skip, so repeated skips can change which
                // layout appears.
                skipThreshold = SdkUtil.randomInt(10);
                // The install panel appears only when more plays remain, the ad type's enum name
                // is "APP" and watchCount is below the threshold. Example: totalTimes 5,
                // playedTimes 2, APP ad, watchCount 3, threshold 7 gives the panel; a watchCount
                // of 7 gives the full ad view.
                if ((playedTimes < totalTimes && adEntity.mAdType.name().equals("APP")) && watchCount < skipThreshold) {
                    adActiveLayout.setVisibility(View.VISIBLE);
                    flViewLayout.setVisibility(View.GONE);
                } else {
                    adActiveLayout.setVisibility(View.GONE);
                    flViewLayout.setVisibility(View.VISIBLE);
                }
            } else {
                adActiveLayout.setVisibility(View.GONE);
                flViewLayout.setVisibility(View.VISIBLE);
            }
            // In every branch the countdown and skip text go away and the shut view appears, so
            // the user can leave after skipping.
            shutView.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.GONE);
            countDownText.setVisibility(View.GONE);
        } else if (view.getId() == R.id.install_btn) {
            if (isInstall) {
                Toast.makeText(context, "已安装，请点击领取按钮", Toast.LENGTH_SHORT).show();
            } else {
                handleAdClick();
            }
        } else {
            handleAdClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jl_activity_tx_reward);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // This must come first because adType and the choice of timer below both depend on
        // isVideoType.
        readIntentExtras();
        adType = isVideoType ? TxUiManage.AdKind.TYPE_VIDEO : TxUiManage.AdKind.TYPE_APP;
        countDownText = findViewById(R.id.tvCountDown);
        // App ads count 10 seconds in 1 second ticks, and the timer is started at the end of
        // onAdLoaded.
        if (!isVideoType) {
            countDownTimer = new SkipCountDownTimer(10000, 1000);
        }
        installButton = findViewById(R.id.install_btn);
        installButton.setOnClickListener(this);
        actionButton = findViewById(R.id.lingqu_btn);
        actionButton.setOnClickListener(this);
        installText = findViewById(R.id.one_tx);
        rewardTipText = findViewById(R.id.two_tx);
        thirdTipText = findViewById(R.id.three_tip_tv);
        skipText = findViewById(R.id.tvSkip);
        skipText.setOnClickListener(this);
        shutView = findViewById(R.id.shut);
        adLayout = findViewById(R.id.ad_rl);
        adActiveLayout = findViewById(R.id.ad_active_rl);
        adLayout.setOnClickListener(this);
        // The user is asked to confirm only while watchCount is below skipThreshold. Otherwise the
        // last AdState is reported and the screen closes.
        shutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (watchCount < skipThreshold) {
                    showExitDialog(context);
                } else {
                    AdReportManager.getInstance().reportState(adState);
                    finishActivity();
                }
            }
        });

        flViewLayout = findViewById(R.id.fl_view_layout);
        flViewLayout.setOnClickListener(this);

        // Every callback except onAwakened and onClosed stores its AdState, which later drives the
        // shut and exit reports and the install check in onResume. onAwakened and onClosed only
        // forward and close the screen.
        AdReportManager.getInstance().registerListener(new AdStateListener() {
            @Override
            public void onAdClick(StyleAdEntity styleAdEntity) {
                adState = AdState.CLICK;
                TmsSdkService.getInstance().getAdManager().onAdClick(styleAdEntity);
                if (adStateListener != null) {
                    adStateListener.onAdClick(styleAdEntity);
                }
                reportAdPhoneType("点击", isVideoType ? 104 : 103, channel);
            }

            @Override
            public void onAdDisplay(StyleAdEntity styleAdEntity) {
                adState = AdState.DISPLAY;
                TmsSdkService.getInstance().getAdManager().onAdDisplay(styleAdEntity);
                if (adStateListener != null) {
                    adStateListener.onAdDisplay(styleAdEntity);
                }
                reportAdPhoneType("展示", isVideoType ? 104 : 103, channel);

                // For video ads, the first display creates adRecord, and later displays reuse it.
                // Every display submits it, and onResume needs it to record an install.
                if (isVideoType) {
                    if (adRecord == null) {
                        adRecord = new ListenTask();
                        adRecord.setAdEntity(adEntity);
                        adRecord.setCoinTask(coinTask);
                    }
                    TxUiManage.processSubmitTask(getApplicationContext(), adRecord);
                }
            }

            @Override
            public void onAppActive(StyleAdEntity styleAdEntity) {
                adState = AdState.ACTIVE;
                TmsSdkService.getInstance().getAdManager().onAdAppActive(styleAdEntity);
                if (adStateListener != null) {
                    adStateListener.onAppActive(styleAdEntity);
                }
                reportAdPhoneType("激活", isVideoType ? 104 : 103, channel);
            }

            @Override
            public void onAwakened() {
                if (adStateListener != null) {
                    adStateListener.onAwakened();
                }
                finishActivity();
            }

            @Override
            public void onClosed(AdState adState) {
                if (adStateListener != null) {
                    adStateListener.onClosed(adState);
                }
                finishActivity();
            }

            @Override
            public void onDownloadFinished(StyleAdEntity styleAdEntity, String path) {
                adState = AdState.DOWNLOAD_FINISH;
                TmsSdkService.getInstance().getAdManager().onAdAppDownloadSucceed(styleAdEntity, path);
                if (adStateListener != null) {
                    adStateListener.onDownloadFinished(styleAdEntity, path);
                }
                reportAdPhoneType("下载成功", isVideoType ? 104 : 103, channel);
            }

            @Override
            public void onDownloadStart(StyleAdEntity styleAdEntity) {
                adState = AdState.DOWNLOAD_START;
                TmsSdkService.getInstance().getAdManager().onAdAppDownloadStart(styleAdEntity);
                if (adStateListener != null) {
                    adStateListener.onDownloadStart(styleAdEntity);
                }
                reportAdPhoneType("下载开始", isVideoType ? 104 : 103, channel);
            }

            @Override
            public void onInstalled(StyleAdEntity styleAdEntity, String path) {
                adState = AdState.INSTALL;
                TmsSdkService.getInstance().getAdManager().onAdAppInstall(styleAdEntity);
                if (adStateListener != null) {
                    adStateListener.onInstalled(styleAdEntity, path);
                }
                reportAdPhoneType("安装", isVideoType ? 104 : 103, channel);
            }

            @Override
            public void onLoadFail(String message) {
                adState = AdState.LOAD_FAIL;
                if (adStateListener != null) {
                    adStateListener.onLoadFail(message);
                }
            }
        });
        // Uses the same 104/103 code as the event reports, together with the device's phone type.
        checkChannel(channel, isVideoType ? 104 : 103, SdkUtil.getPhoneType(context));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A playing player is stopped before release. After release, the player must not be used
        // again.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        // Cancelling stops further onTick and onFinish calls, which would otherwise touch views
        // after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        TaskManager.getInstance().removeListener(claimListener);
        // serviceBound is set when launchApp binds, so this unbinds that binding whether or not the
        // service has connected.
        if (serviceBound && serviceConnection != null) {
            getApplicationContext().unbindService(serviceConnection);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a player that was actually playing is paused, and the flag records that, so
        // onResume restarts only what it paused.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                resumeAfterPause = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If a download finished while the user was away and the package is now installed, the
        // install is recorded. This needs adRecord, which only the video display path creates.
        if (adState == AdState.DOWNLOAD_FINISH && adRecord != null && adEntity != null
                && SdkUtil.isPackageInstalled(getApplicationContext(), adEntity.mPkgName)) {
            TxUiManage.processInstalled(getApplicationContext(), adRecord);
        }

        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            if (resumeAfterPause) {
                resumeAfterPause = false;
                mediaPlayer.start();
            }
        }
    }

    /**
     * On connect it takes the service from MyAppService.LocalBinder and starts timing playTime for
     * pkgName, handing over this same connection object.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            appService = ((MyAppService.LocalBinder) service).getService();
            appService.startTiming(playTime, pkgName, serviceConnection);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            appService = null;
        }
    };

    public boolean resumeAfterPause = false;

    /**
     * Builds the confirm-exit dialog from a custom layout. Confirm reports the last AdState and
     * closes the screen; cancel only dismisses the dialog and keeps the ad running.
     */
    public void showExitDialog(Context context) {

        final TipDialog dialog = new TipDialog(context, true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View dialogView = View.inflate(context, R.layout.jl_dialog_tip_layout, null);
        TextView titleText = dialogView.findViewById(R.id.dialog_title);
        titleText.setText("退出界面将无法获取奖励哦，是否退出");
        TextView coinTip = dialogView.findViewById(R.id.dialog_coin);
        coinTip.setText("+" + coinCount + rewardUnit);
        // The coin line is hidden when there is no reward.
        coinTip.setVisibility(coinCount > 0 ? View.VISIBLE : View.GONE);
        // 确认
        Button confirmButton = dialogView.findViewById(R.id.dialog_b_space);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AdReportManager.getInstance().reportState(adState);
                finishActivity();
            }
        });
        // 取消
        Button cancelButton = dialogView.findViewById(R.id.dialog_b_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCustomView(dialogView);
        dialog.show();
    }

    /**
     * Fills both ad cards from adEntity, builds the reward texts, and then sets up the video
     * surface or the app countdown.
     */
    @Override
    public void onAdLoaded() {

        // Without channelInfo, rewardUnit and watchCount keep their current values.
        if (channelInfo != null) {
            rewardUnit = channelInfo.getRewardUnit();
            watchCount = channelInfo.getWatchCount();
        }

        TextView itemAdBigPicSubTitle = findViewById(R.id.item_ad_big_pic_sub_title);
        ImageView itemAdBigPicIcon = findViewById(R.id.item_ad_big_pic_icon);
        Button itemAdBigPicBtn = findViewById(R.id.item_ad_big_pic_btn);
        ((TextView) findViewById(R.id.item_ad_big_pic_title)).setText(adEntity.mMainTitle);
        itemAdBigPicSubTitle.setText(adEntity.mSubTitle);
        imageLoader.loadImage(itemAdBigPicIcon, adEntity.mIconUrl);

        TextView itemAdBigPicMiddleTitle = findViewById(R.id.item_ad_big_pic_middle_title);
        TextView itemAdBigPicMiddleSubTitle = findViewById(R.id.item_ad_big_pic_sub_middle_title);
        ImageView itemAdBigPicMiddleIcon = findViewById(R.id.item_ad_big_pic_middle_icon);
        TextView numDown = findViewById(R.id.num_down);
        Button itemAdBigPicMiddleBtn = findViewById(R.id.item_ad_big_pic_middle_btn);
        TextView itemAdBigPicMiddleCoin = findViewById(R.id.item_ad_big_pic_middle_coin);
        // nextInt(8888) returns 0 to 8887, so the shown count ranges from 6658 to 15545.
        numDown.setText("今日已有" + (6658 + new Random().nextInt(8888)) + "人领取奖励");
        itemAdBigPicMiddleTitle.setText(adEntity.mMainTitle);
        itemAdBigPicMiddleSubTitle.setText(adEntity.mSubTitle);
        itemAdBigPicMiddleCoin.setText("+" + coinCount + rewardUnit);
        itemAdBigPicMiddleCoin.setVisibility(coinCount > 0 ? View.VISIBLE : View.INVISIBLE);

        String coinTip = "下载试玩才能获取" + coinCount + rewardUnit;
        // The span starts at 8, the length of the fixed prefix, and covers the digits of
        // coinCount. Example: coinCount 120 highlights characters 8 to 11.
        SdkUtil.highlightText(context, thirdTipText, coinTip, 8, (8 + ("" + coinCount).length()), 0xFFFF8033, 1);

        String installTip = "安装" + adEntity.mSubTitle;
        installText.setText(installTip);

        String rewardTip = "领取" + coinCount + rewardUnit;
        // Here the prefix is two characters, so coinCount 50 highlights characters 2 to 4.
        SdkUtil.highlightText(context, rewardTipText, rewardTip, 2, (2 + ("" + coinCount).length()), 0xFFFF8033, 1);

        imageLoader.loadImage(itemAdBigPicMiddleIcon, adEntity.mIconUrl);

        // The button pulses between 95% and 100% size every second while it shakes between -5 and
        // 5 degrees about its centre every 100 ms. Both animations reverse forever, and the set
        // does not share one interpolator.
        Animation scaleAnimation = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1f);
        Animation rotateAnimation = new RotateAnimation(-5, 5, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(100);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(rotateAnimation);
        itemAdBigPicMiddleBtn.startAnimation(animationSet);
        // Ads with a download URL say download; the rest say view for coins.
        if (!TextUtils.isEmpty(adEntity.mDownloadUrl)) {
            itemAdBigPicMiddleBtn.setText("立即下载");
        } else {
            itemAdBigPicMiddleBtn.setText("查看领金币");
        }
        // The surface replaces whatever is in fl_web_view_layout. The container stays invisible
        // while it is set up and is shown at the end of this branch.
        if (isVideoType) {
            surfaceView = new SurfaceView(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceView.setLayoutParams(lp);
            webViewLayout = findViewById(R.id.fl_web_view_layout);
            webViewLayout.setVisibility(View.INVISIBLE);
            webViewLayout.removeAllViews();
            webViewLayout.addView(surfaceView);

            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                public void surfaceCreated(SurfaceHolder surfaceholder) {
                    // surfaceCreated can fire again when the surface is recreated. The player is
                    // built only the first time, and later calls just reattach the display.
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDisplay(surfaceholder);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                                int surfaceWidth = surfaceView.getWidth();
                                int surfaceHeight = surfaceView.getHeight();
                                float boxWidth = surfaceWidth;
                                float boxHeight = surfaceHeight;

                                // Get video dimensions
                                float videoWidth = mp.getVideoWidth();
                                float videoHeight = mp.getVideoHeight();

                                // This fits the video inside the surface box. Example: a 1080x1920
                                // box and a 1280x720 video give wr 0.84 and hr 2.67, so the height
                                // becomes 1080 / 1.78 = 607 and the size is 1080x607.
                                float wr = boxWidth / videoWidth;
                                float hr = boxHeight / videoHeight;
                                float ar = videoWidth / videoHeight;

                                if (wr > hr)
                                    surfaceWidth = (int) (boxHeight * ar);
                                else
                                    surfaceHeight = (int) (boxWidth / ar);

                                surfaceHolder.setFixedSize(surfaceWidth, surfaceHeight);
                            }
                        });

                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            public void onPrepared(MediaPlayer mediaplayer) {
                                // Playback and the 30.5 second countdown begin only once
                                // preparation completes.
                                if (!mediaPlayer.isPlaying()) {
                                    mediaPlayer.start();
                                    countDownTimer = new SkipCountDownTimer(30500, 1000);
                                    if (countDownTimer != null) {
                                        countDownTimer.start();
                                    }
                                }
                            }
                        });

                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // A playback error closes the screen. Returning false also lets
                                // the empty completion listener run.
                                finish();
                                return false;
                            }
                        });

                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                            }
                        });
                        try {
                            // prepareAsync() buffers off the main thread. onPrepared starts the
                            // video, and a failure to prepare reaches onError.
                            mediaPlayer.setDataSource(context, Uri.parse(adEntity.mVideoUrl));
                            mediaPlayer.setLooping(false);
                            mediaPlayer.prepareAsync();
                        } catch (Exception e) {
                            // A failure here is only logged, so the player stays unprepared and no
                            // countdown starts.
                            e.printStackTrace();
                        }
                    } else {
                        mediaPlayer.setDisplay(surfaceholder);
                        // Still preparing while onPrepared has made no countdown: it starts the video.
                        if (countDownTimer != null) {
                            mediaPlayer.start();
                        }
                    }
                }

                public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
                }

                public void surfaceDestroyed(SurfaceHolder surfaceholder) {
                }
            });
            webViewLayout.setVisibility(View.VISIBLE);
        } else {
            // App mode applies the skip layout at once. The shut view is then hidden until the 10
            // second countdown finishes.
            onClick(skipText);
            shutView.setVisibility(View.GONE);
        }
        if (!isVideoType) {
            if (countDownTimer != null) {
                countDownTimer.start();
            }
        }
    }

    /**
     * Missing extras keep the defaults shown. An exception is logged and leaves the fields as they
     * were.
     */
    public final void readIntentExtras() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                totalTimes = intent.getIntExtra("TotleTimes", 5);
                playedTimes = intent.getIntExtra("times", 0);
                coinCount = intent.getIntExtra("coin", 0);
                playTime = intent.getIntExtra("time", 30);
                isVideoType = intent.getBooleanExtra("isVideoType", true);
                channel = intent.getStringExtra("channel");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tick shows the whole seconds left and keeps the shut view hidden. The finish applies
     * the skip layout and reports completion at most once, guarded by the inherited
     * hasReportedShow flag.
     */
    public class SkipCountDownTimer extends CountDownTimer {

        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            onClick(skipText);
            if (!hasReportedShow) {
                AdReportManager.getInstance().reportComplete(adEntity);
                hasReportedShow = true;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countDownText.setVisibility(View.VISIBLE);
            shutView.setVisibility(View.GONE);
            countDownText.setText((millisUntilFinished / 1000) + "");

            // The video timer reaches 18 seconds left about 12.5 seconds in, and the ad layout
            // then slides up into view. The 10 second app timer never reaches 18, so it does not
            // reveal the layout here.
            if ((millisUntilFinished / 1000) == 18) {
                adLayout.setVisibility(View.VISIBLE);
                // The layout slides from one own height below its place up to its final position
                // over one second.
                TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
                        0, TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
                animation.setDuration(1000);
                adLayout.setAnimation(animation);
            }
        }
    }

    /**
     * On API 21 and later, where usage access is supported but not granted, the user is sent to
     * the usage access settings instead, and nothing is launched or bound. Otherwise the timing
     * service is bound before the app is opened.
     */
    public final void launchApp(String pkg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !UsageUtil.hasUsageStatsPermission(this) && UsageUtil.isUsageAccessSupported(this)) {
            Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
            Toast.makeText(this, "需要取的查看手机app运行时间的权限", Toast.LENGTH_SHORT).show();
            startActivityForResult(intent, 1232);
        } else {
            // An app without a launcher activity can't be opened, so nothing is bound or timed.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(pkg);
            if (launchIntent == null) {
                return;
            }
            Intent serviceIntent = new Intent(this, MyAppService.class);
            serviceIntent.putExtra("activityTime", playTime);

            if (serviceConnection != null) {
                getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                serviceBound = true;
            }
            startActivity(launchIntent);
        }
    }

    public class EndBindReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
