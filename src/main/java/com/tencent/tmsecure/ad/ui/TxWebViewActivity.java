/*
 * Shows a web page in an activity. readIntentExtras takes the title, URL and splash flag from the
 * launching intent, and then initViews sets the title, configures the WebView and loads the URL. A
 * progress bar hides at 100 percent, and both the page and the bar are hidden when loading fails.
 * When the splash flag is set, the back key and the back button notify the shared AdCallbackHolder
 * skip listener.
 */
package com.tencent.tmsecure.ad.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.AdCallbackHolder;
import unnamed.AdSkipListener;
import com.doujia.myzq.R;
import unnamed.SdkUtil;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class TxWebViewActivity extends Activity {
	// readIntentExtras overwrites these defaults with getStringExtra results, which are null when
	// the intent lacks the extra.
	public String title = "";
	public String url = "";

	// Set from the "isSplash" extra; it changes what the back key and the back button do.
	public boolean isSplash = false;

	public TextView titleView;
	public WebView webView;
	public ProgressBar progressBar;

	// Static accessors that the client callbacks in initViews use to reach this activity's views.
	public static WebView getWebView(TxWebViewActivity activity) {
		return activity.webView;
	}

	public static ProgressBar getProgressBar(TxWebViewActivity activity) {
		return activity.progressBar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wb_message_layout);

		// Extras must be read before initViews, because it uses title and url directly.
		SdkUtil.initActivity(this);
		// 读取Intent传参数
		readIntentExtras();

		// 初始化ui组件
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键处理
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// In splash mode with a listener, the key is consumed after notifying skip, and the
			// activity neither goes back nor finishes here. Without a listener it falls through to
			// normal history handling.
			if (isSplash) {
				AdSkipListener skipListener = AdCallbackHolder.skipListener;
				if (skipListener != null) {
					skipListener.onAdSkip();
					return true;
				}
			}

			// Back steps through page history first and finishes only when none is left.
			if (webView.canGoBack()) {
				webView.goBack();
			} else finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 初始化WebView组件
	 */
	public void initViews() {
		// 标题文字
		titleView = findViewById(R.id.title);
		titleView.setText(this.title);

		// 返回btn
		ImageView backView = findViewById(R.id.dk_btn_back);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Unlike the back key, the button always finishes, notifying skip first in splash
				// mode.
				if (isSplash) {
					AdSkipListener skipListener = AdCallbackHolder.skipListener;
					if (skipListener != null) {
						skipListener.onAdSkip();
					}
				}

				finish();
			}
		});

		// 内容
		webView = findViewById(R.id.dk_discover_wv);
		WebSettings setting = webView.getSettings();
		// If settings are unavailable, nothing is configured or loaded and progressBar stays null.
		if (setting == null) {
			return;
		}
		setting.setTextZoom(100);
		setting.setBuiltInZoomControls(true); // 显示放大缩小 controller
		setting.setAllowFileAccess(true); //设置可以访问文件
		setting.setDomStorageEnabled(true);

		try {
			setting.setJavaScriptEnabled(true); // 设置支持javascript脚本
		} catch (Exception e) {
			e.printStackTrace();
		}

		// True only on API 19 and lower; newer versions get false.
		setting.setSupportMultipleWindows(Build.VERSION_CODES.KITKAT >= android.os.Build.VERSION.SDK_INT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Blocks http content inside https pages on API 21 and later.
			setting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
        CookieManager.getInstance().setAcceptCookie(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			webView.setVerticalScrollBarEnabled(true); 
			webView.setVerticalScrollbarOverlay(true);
			webView.setLongClickable(true);
			webView.setScrollbarFadingEnabled(true);
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setNeedInitialFocus(false);
		webView.getSettings().setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Pages loaded from file URLs may not read other files or other origins, even though
			// general file access is on.
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		
		String databasePath = webView.getContext().getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		
		try {
			webView.getSettings().setDomStorageEnabled(true);			
			webView.getSettings().setDatabaseEnabled(true);
			webView.getSettings().setDatabasePath(databasePath);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Throwable rather than Exception, so an Error from these app-cache setters, such as a
		// missing method, is also swallowed; the size limit is 1024 * 1024 * 5 = 5,242,880 bytes.
		try {
			//开启 Application Caches 功能
			webView.getSettings().setAppCacheEnabled(true);
			webView.getSettings().setAppCachePath(databasePath);//设置  Application Caches 缓存目录
			webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 5);
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
		{
			// 开启Geolocation数据库
			try {
				webView.getSettings().setGeolocationEnabled(true);
				webView.getSettings().setGeolocationDatabasePath(databasePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The page loads from the URL given by the "Url" extra, which may be null when the extra
		// is missing.
		webView.setScrollContainer(false);
		webView.loadUrl(url);

		// 加载进度条
		progressBar = findViewById(R.id.dk_id_progress);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every link itself instead of handing it to
				// another app.
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error both views are hidden and the page is not retried; the title bar
				// and back button stay usable.
				TxWebViewActivity.getWebView(TxWebViewActivity.this).setVisibility(
						View.GONE);
				TxWebViewActivity.getProgressBar(TxWebViewActivity.this).setVisibility(
						View.GONE);
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only full progress hides the bar, and nothing here shows it again for later page
				// loads in this activity.
				if (newProgress == 100) {
					TxWebViewActivity.getProgressBar(TxWebViewActivity.this).setVisibility(
							View.GONE); // 加载完网页进度条消失
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
	

	/**
	 * 读取Intent传递过来的数据
	 */
	public final void readIntentExtras() {
		try {
			Intent intent = getIntent();
			if (null != intent) {
				this.title = intent.getStringExtra("Title");
				this.url = intent.getStringExtra("Url");
				this.isSplash = intent.getBooleanExtra("isSplash", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
