/*
 * Shows the user's id, avatar and nickname from intent extras, and opens the rename screen when
 * the nickname row is tapped. On every resume the nickname is read again from the "nick_name"
 * preference, and that stored value replaces the one from the intent.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import unnamed.DisplayUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import unnamed.SpUtils;
import unnamed.StatusBarUtil;

public class UserInfoActivity extends BaseCompatActivity implements View.OnClickListener {

    public TextView nickNameView;
    /**
     * Holds the nickname last shown. onResume overwrites it and onClick forwards it.
     */
    public String nickName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public boolean isTransparentStatusBarEnabled() {
        return super.isTransparentStatusBarEnabled();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on nickNameView having been assigned in initViews.
        nickName = SpUtils.getString(MyApplication.getContext(), "nick_name");
        nickNameView.setText(nickName);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE, DisplayUtil.getStatusBarHeight(this));

        Intent intent = getIntent();
        // Read under "nickName", while onClick passes it on under "nickname".
        nickName = intent.getStringExtra("nickName");
        String wechatLogo = intent.getStringExtra("picUrl");
        String id = intent.getStringExtra("id");

        nickNameView = findViewById(R.id.tv_nickname);
        ImageView portraitView = findViewById(R.id.iv_portrait);
        LinearLayout nickNameLayout = findViewById(R.id.ll_nick_name);
        TextView idView = findViewById(R.id.tv_id);

        // Only the id is checked for emptiness. The nickname is set as it is, and a null extra
        // shows empty text.
        if (!TextUtils.isEmpty(id)) {
            idView.setText(id);
        }
        nickNameView.setText(nickName);
        nickNameLayout.setOnClickListener(this);

        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                .placeholder(R.drawable.team_head_url);
        // The picture URL goes to Glide without an empty check, drawn circular with the default
        // head as placeholder.
        Glide.with(this)
                .load(wechatLogo)
                .apply(options)
                .into(portraitView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_nick_name) {
            Intent intent = new Intent(this, ModifyNickNameActivity.class);
            // Forwards the current value, which after a resume is the stored preference.
            intent.putExtra("nickname", nickName);
            startActivity(intent);
        }
    }
}
