/*
 * Shows one contact's avatar, name and mobile number, all passed in as intent extras, and lets the
 * user copy the number to the clipboard. start writes the extras under "name", "mobile" and
 * "avatar", and initViews reads them back under the same keys, so the two must stay in step. The
 * mobile value is kept in a field because the copy button reads it later.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.doujia.myzq.R;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import unnamed.DisplayUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import unnamed.StatusBarUtil;
import unnamed.ToastUtils;

public class TeacherActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Set from the "mobile" extra in initViews. It may be null or empty, which copyMobile checks.
     */
    public String mobile;

    public static void start(Context context, String user_name, String mobile, String img_url) {
        Intent intent = new Intent(context, TeacherActivity.class);
        intent.putExtra("name", user_name);
        intent.putExtra("mobile", mobile);
        intent.putExtra("avatar", img_url);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_teacher;
    }

    @Override
    public boolean isTransparentStatusBarEnabled() {
        return super.isTransparentStatusBarEnabled();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE, DisplayUtil.getStatusBarHeight(this));
        ImageView mIcon = findViewById(R.id.iv_teacher_icon);
        TextView mNickName = findViewById(R.id.tv_teacher_nickname);
        TextView mobileView = findViewById(R.id.tv_teacher_wxname);
        Button copyButton = findViewById(R.id.btn_teacher_copy);
        copyButton.setOnClickListener(this);
        Intent intent = getIntent();
        String mAvatar = intent.getStringExtra("avatar");
        // The avatar is requested only when a URL is present, drawn circular, with the default
        // head drawable while it loads. Otherwise the image keeps the layout's default.
        if (!TextUtils.isEmpty(mAvatar)) {
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                    .placeholder(R.drawable.team_head_url);
            Glide.with(this)
                    .load(mAvatar)
                    .apply(options)
                    .into(mIcon);
        }
        String name = intent.getStringExtra("name");
        // An empty name or mobile leaves the layout's default text in place.
        if (!TextUtils.isEmpty(name)) {
            mNickName.setText(name);
        }
        mobile = intent.getStringExtra("mobile");
        if (!TextUtils.isEmpty(mobile)) {
            mobileView.setText(mobile);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_teacher_copy) {
            copyMobile();
        }
    }

    /**
     * 复制
     */
    public final void copyMobile() {
        // With no number the user only gets a toast, and nothing is written to the clipboard.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showShortToast("暂无数据!");
        } else {
            ClipboardManager clipboard;
            clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip is plain text labelled "copyContent" and replaces the current primary clip.
            ClipData primaryClip = ClipData.newPlainText("copyContent", mobile);
            clipboard.setPrimaryClip(primaryClip);
            ToastUtils.showShortToast("复制成功!");
        }
    }

}
