/*
 * Lets a user with a stored user_we_chat_id either link an existing account, by opening
 * BindMobileActivity, or create a new account through the presenter. On start it shows the stored
 * avatar and nickname and runs an endless pulse animation on the new-user button. Creating sends
 * the stored id, plus the stored clipboardcontent value when present, shows a loading overlay that
 * blocks the back key, and waits for onCreateSuccess or onCreateFailed.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.doujia.myzq.R;

import java.util.HashMap;

import unnamed.AppExitHelper;
import unnamed.BindOldModel;
import unnamed.BindOldPresenter;
import unnamed.BindOldView;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import unnamed.FragmentPresenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import unnamed.OldBindProvider;
import unnamed.SpUtils;
import unnamed.ToastUtils;

/**
 * description: 绑定老用户
 */
public class BindOldActivity extends BaseMVPCompatActivity<BindOldPresenter,BindOldModel>
                  implements BindOldView,View.OnClickListener{

    private Button bindButton; //点击绑定老用户
    private Button newUserButton;//点击创建新用户
    private ImageView backView; //返回上一页
    private FrameLayout  rootLayout;//根布局
    private View loadingView;//加载
    private AnimatorSet animatorSet;
    private ImageView avatarView;//用户头像图
    private TextView nicknameView; //昵称
    /**
     * Kept as a field, so entries put by one create attempt are still present on the next.
     */
    private HashMap<String, String> requestParams = new HashMap<>();//参数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        avatarView = findViewById(R.id.iv_bindold_usericon);
        nicknameView = findViewById(R.id.tv_bindold_nickname);

        bindButton = findViewById(R.id.btn_bindold_relevance);
        newUserButton = findViewById(R.id.btn_bindold_newuser);
        rootLayout = findViewById(R.id.fl_bindold_root);
        backView = findViewById(R.id.iv_bindold_back);
        // All views must be found before initProfile and the listeners use them.
        initProfile();
        bindClickListeners();
    }

    /**
     * 显示微信头像和昵称，执行按钮动画
     */
    private void initProfile() {
        String headerUrl = SpUtils.getString(this, "headimgurl");
        String nickName = SpUtils.getString(this, "wx_nickname");
        // Only a null check: any non-null URL is loaded with a circular crop, showing
        // team_head_url as placeholder until the image arrives.
        if (headerUrl!=null){
            RequestOptions  options = RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.team_head_url);
            Glide.with(this).load(headerUrl).apply(options).into(avatarView);
        }
        if (nickName!=null){
            nicknameView.setText(nickName);
        }else {
            // A missing nickname shows fixed fallback text instead of leaving the view empty.
            nicknameView.setText("暂无昵称");
        }

        // Posted so it runs after layout, when getWidth and getHeight hold real sizes; e.g. a
        // 300x120 button gets pivot (150, 60), so scaling grows from its center.
        newUserButton.post(new Runnable() {
            @Override
            public void run() {
                newUserButton.setPivotX(newUserButton.getWidth()/2);
                newUserButton.setPivotY(newUserButton.getHeight()/2);
            }
        });

        // Each cycle goes 1.0 to 1.2 and back over 1000 ms, repeating forever in reverse, so it
        // stops only when onDestroy cancels the set.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(newUserButton, "scaleX",1.0f,1.2f,1.0f);
        objectAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimatorX.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimatorX.setDuration(1000);

        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(newUserButton, "scaleY",1.0f,1.2f,1.0f);
        objectAnimatorY.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimatorY.setDuration(1000);

        animatorSet = new AnimatorSet();
        // Both axes start together so the button scales evenly.
        animatorSet.playTogether(objectAnimatorX,objectAnimatorY);
        animatorSet.start();
    }

    /**
     * 监听设置
     */
    private void bindClickListeners() {
        bindButton.setOnClickListener(this);
        newUserButton.setOnClickListener(this);
        backView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_bindold_relevance:
                // Linking an old account goes through the phone binding screen, and this activity
                // stays open underneath.
                openPage(BindMobileActivity.class);
                break;
            case R.id.btn_bindold_newuser:
                submitCreate();
                break;
            case R.id.iv_bindold_back:
                finish();
                break;
        }
    }

    private void submitCreate(){
        String userEquipment =   SpUtils.getString(this, "clipboardcontent");
        String weChatId = SpUtils.getString(this, "user_we_chat_id");
        // Without a stored id nothing is sent and no overlay appears.
        if (TextUtils.isEmpty(weChatId)){
            ToastUtils.showShortToast("暂未获取微信信息");
            return;
        }
        // "e" is added only for a non-empty stored clipboardcontent value.
        if (!TextUtils.isEmpty(userEquipment)){
            requestParams.put("e",userEquipment);
        }
        requestParams.put("user_we_chat_id",weChatId);

        // The overlay is inflated once into the root layout and reused; its text is set each time
        // before the request goes out.
        if (null==loadingView){
            loadingView = this.getLayoutInflater().inflate(R.layout.loading,getRootLayout(),false);
            getRootLayout().addView(loadingView);
        }
        loadingView.setVisibility(View.VISIBLE);
        TextView  tv_info =  ButterKnife.findById(loadingView,R.id.tv_info);
        tv_info.setText("正在创建...");
        presenter.createNewUser(requestParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bindold;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode== KeyEvent.KEYCODE_BACK){
            // Back is ignored while the overlay shows, so the user cannot leave mid-request.
            if (null!=loadingView&&loadingView.getVisibility()==View.VISIBLE){
                return  true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null!=animatorSet){
            animatorSet.cancel();
        }
    }

    @Override
    public void onCreateSuccess() {
        ToastUtils.showShortToast("成功");
        // Clears all activities before opening the main page, so back cannot return here.
        AppExitHelper.getInstance().finishAllActivities();
        openPage(MainActivity.class);
    }

    @Override
    public void onCreateFailed() {
        ToastUtils.showShortToast("失败");
        // On failure only the overlay is hidden, leaving the screen ready for another try.
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public FrameLayout getRootLayout() {
        return rootLayout;
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return OldBindProvider.newInstance();
    }
}
