/*
 * Fetches user info for a code and state through LoginModel and writes it through SpUtils.
 * fetchUserInfo subscribes to model.getUserWXInfo and adds the subscription to disposables. A
 * result without data or without mId counts as failure. A thrown error is handed to ErrorHandler
 * after the view is told. On success persistUserInfo stores each non-empty field under its own
 * key, then the level, team menu flag and red packet from mExtraData, and only then does the view
 * get onUserInfoSuccess.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.RedPaperEvent;
import com.lanvatra.beikezhuan.presenter.bean.UserWXInfoBean;

import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.EventBus;

public class WxUserInfoPresenter extends BasePresenter<WxUserInfoProtocol.View, LoginModel> {

    public WxUserInfoPresenter() {
    }

    @NonNull
    public static WxUserInfoPresenter newInstance() {
        return new WxUserInfoPresenter();
    }

    @Override
    public void detachView() {

    }

    @Override
    public LoginModel createModel() {
        return ApiFactory.create();
    }

    public void fetchUserInfo(String code, String state) {
        // With no view or model, no request is made and no callback fires.
        if (view == null || model == null) {
            return;
        }
        disposables.add(model.getUserWXInfo(code, state)
                .subscribe(new Consumer<HttpResult<UserWXInfoBean>>() {
                    @Override
                    public void accept(
                            HttpResult<UserWXInfoBean> userWXInfoBeanHttpResult) throws
                            Exception {
                        // 保存当前用户基本信息
                        UserWXInfoBean infoBean = userWXInfoBeanHttpResult.getData();
                        // Only data and mId decide success; other empty fields are simply not
                        // saved.
                        if (infoBean != null && infoBean.mId != null) {
                            // If saving throws, onUserInfoSuccess is skipped.
                            saveUserInfo(WxUserInfoPresenter.this, infoBean);
                            view.onUserInfoSuccess();
                        } else {
                            view.onUserInfoFailed();
                            view.showMessage("获取微信信息失败,请重新尝试!");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onUserInfoFailed();
                        ErrorHandler.handle(throwable);
                    }
                }));
    }

    public static void saveUserInfo(WxUserInfoPresenter wxUserInfoPresenter, UserWXInfoBean bean) throws Exception {
        wxUserInfoPresenter.persistUserInfo(bean);
    }

    public final void persistUserInfo(UserWXInfoBean userWXInfoBean) throws Exception {
        // 保存当前用户基本信息
        if (!TextUtils.isEmpty(userWXInfoBean.mHeadimgurl)) {
            SpUtils.putString(MyApplication.getContext(), "headimgurl", userWXInfoBean.mHeadimgurl);
        }
        if (!TextUtils.isEmpty(userWXInfoBean.mNickname)) {
            SpUtils.putString(MyApplication.getContext(), "wx_nickname", userWXInfoBean.mNickname);
        }
        if (!TextUtils.isEmpty(userWXInfoBean.mId)) {
            SpUtils.putString(MyApplication.getContext(), "user_we_chat_id", userWXInfoBean.mId);
        }
        if (!TextUtils.isEmpty(userWXInfoBean.mUserId)) {
            SpUtils.putString(MyApplication.getContext(), "id", userWXInfoBean.mUserId);
        }
        // A linked user comes with a token, kept under "xpqod" in TokenCipher form.
        if (!TextUtils.isEmpty(userWXInfoBean.token)) {
            SpUtils.putString(MyApplication.getContext(), "xpqod", TokenCipher.encrypt("YOUR_TOKEN_KEY", userWXInfoBean.token));
        }
        UserWXInfoBean.ExtraDataBean extraData = userWXInfoBean.mExtraData;
        // Without mExtraData, user_level, team_menu and is_show_red keep their earlier values.
        if (extraData == null) {
            return;
        }
        int userLevel = extraData.mUserLevel;
        // Written whenever mExtraData exists, so a level of 0 overwrites an earlier level.
        SpUtils.putInt(MyApplication.getContext(), "user_level", userLevel);
        boolean teamMenu = extraData.mTeamMenu;
        SpUtils.putBoolean(MyApplication.getContext(), "team_menu", teamMenu);
        UserWXInfoBean.ExtraDataBean.RedPacketBean redPacketBean = extraData.mRedPacket;
        if (redPacketBean != null){
            String amount = redPacketBean.mAmount;// 红包金额
            String name = redPacketBean.mRedPacketName;//红包名称
            // Both values must be non-empty. In that case the sticky post lets subscribers that
            // register later still get the event, and is_show_red is set. Example: an amount with
            // an empty name posts nothing.
            if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(name)){
                EventBus.getDefault().postSticky(new RedPaperEvent(name, amount));
                SpUtils.putBoolean(MyApplication.getContext(), "is_show_red", true);
            }
        }
    }

}
