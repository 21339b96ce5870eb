/*
 * Settings screen: initViews sizes the status-bar spacer, wires the privacy row and the logout
 * button to onClick, and shows a fixed version label. onClick opens the privacy page in
 * SimpleWebActivity or logs out through SessionManager.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doujia.myzq.R;

import unnamed.AppConfig;
import unnamed.DisplayUtil;
import unnamed.SessionManager;
import unnamed.StatusBarUtil;

public class SettingActivity extends BaseCompatActivity implements View.OnClickListener {

    public LinearLayout privacyLayout;
    public Button logOutButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public boolean useTransition() {
        return super.useTransition();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The status-bar spacer is white and gets the status bar's height.
        StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE, DisplayUtil.getStatusBarHeight(this));
        privacyLayout = findViewById(R.id.ll_privacy_statement);
        logOutButton = findViewById(R.id.bt_log_out);
        privacyLayout.setOnClickListener(this);
        logOutButton.setOnClickListener(this);
        TextView version = findViewById(R.id.tv_versionname);
        // The version text is a fixed string and is not read from the package.
        version.setText("版本:    1.0.0");
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_privacy_statement: {
                // The privacy page address is the configured base URL plus a fixed relative path,
                // so it follows whichever server AppConfig points to.
                SimpleWebActivity.startWebActivity(this, "隐私协议", AppConfig.getBaseUrl() + "webview/protocol.html");
            }
            break;
            case R.id.bt_log_out: {
                // Logout goes through SessionManager alone; this method does not finish the
                // activity itself.
                SessionManager.getInstance().logout();
            }
            break;
        }
    }
}
