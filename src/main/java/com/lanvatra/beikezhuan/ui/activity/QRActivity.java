/*
 * Shows a team QR image and WeChat id passed in the launching intent. The wxqr extra is loaded
 * into the image view with Glide, and the wxid extra, when non-empty, is shown on a button that
 * copies it. Tapping the save text writes the displayed bitmap to the album through ImageSaver,
 * and tapping the button puts the id on the clipboard.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;

import unnamed.ImageSaver;
import unnamed.StatusBarUtil;
import unnamed.ToastUtils;
import unnamed.DisplayUtil;

public class QRActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView qrView;
    public String wxId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        DisplayUtil.setTransparentStatusBar(this);
        initView();
    }

    public final void initView() {
        StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE, DisplayUtil.getStatusBarHeight(this));
        qrView = findViewById(R.id.iv_qr);
        TextView saveText = findViewById(R.id.tv_qr_save);
        Button copyButton = findViewById(R.id.btn_qr_save);
        copyButton.setOnClickListener(this);

        saveText.setOnClickListener(this);
        Intent intent = getIntent();
        String url = intent.getStringExtra("wxqr");
        wxId = intent.getStringExtra("wxid");
        // No load starts when the url extra is missing or empty.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(MyApplication.getContext())
                    .load(url)
                    .into(qrView);
        }

        // Shows the copy button and puts the id in its label only for a non-empty id.
        if (!TextUtils.isEmpty(wxId)) {
            copyButton.setVisibility(View.VISIBLE);
            copyButton.setText("  团队微信:  " + wxId + "  复制  ");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_qr_save:
                saveImage(qrView);
                break;

            case R.id.btn_qr_save:
                copyWxId();
                break;
        }
    }

    public final void saveImage(ImageView imageView) {

        //获取ImageView上的图片
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            // A null drawable, for example before Glide has set the image, leads to the toast
            // instead of a save.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                ImageSaver.saveToAlbum(this, bitmap);
            }
        } else {
            ToastUtils.showShortToast("没有图片!");
        }
    }

    public final void copyWxId() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
        // copyContent is only the clip's label; the copied text is wxId.
        ClipData mClipData = ClipData.newPlainText("copyContent", wxId);
        clipboard.setPrimaryClip(mClipData);
        ToastUtils.showShortToast("复制成功,赶快加入团队吧！");
    }
}
