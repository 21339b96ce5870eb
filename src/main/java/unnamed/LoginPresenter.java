/*
 * Logs a user in through the login service. On success it stores the returned token, id, level,
 * team-menu flag and any red packet in shared preferences before telling the view. Failures,
 * including an empty payload, hide the loading indicator and show a message instead.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.MzLoginWithPasswordUserInfoBean;
import com.lanvatra.beikezhuan.presenter.bean.RedPaperEvent;

import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.EventBus;

public class LoginPresenter extends BaseLoginPresenter<LoginView,LoginApi> {

    @NonNull
    public static LoginPresenter newInstance(){
        return new LoginPresenter();
    }

    @Override
    public void detach() {

    }

    /**
     * @param userName:用户名
     * @param userpwd:用户密码
     */
    @Override
    public void login(String userName, String userpwd) {
        // Without an attached view or a created service the call returns silently and leaves any
        // loading indicator as it is.
        if (view==null)return;
        if (service==null)return;
        // The subscription is kept in disposables so the base presenter can cancel it.
        disposables.add(service.login(userName, userpwd).subscribe(new Consumer<HttpResult<MzLoginWithPasswordUserInfoBean>>() {
            @Override
            public void accept(HttpResult<MzLoginWithPasswordUserInfoBean> result) throws Exception {
                MzLoginWithPasswordUserInfoBean data = result.getData();
                if (data!=null){
                    // If saveUserInfo throws, RxJava routes the exception to the error consumer
                    // below, so the view gets an error instead of success.
                    saveUserInfo(data);
                    // hideLoading is called only on the failure paths, not on this one.
                    view.onLoginSuccess();
                }else {
                    view.hideLoading();
                    view.showToast("获取用户信息失败,请重新尝试");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                view.hideLoading();
                NavigationHelper.showError(e);
            }
        }));
    }

    @Override
    public LoginApi createService() {
        return LoginApiFactory.getLoginApi();
    }

    public final void saveUserInfo(MzLoginWithPasswordUserInfoBean userInfoBean) throws Exception {
        String userId = userInfoBean.mUser_id;
        // The token goes to "xpqod" in TokenCipher form; the app and the web pages read it there.
        if (!TextUtils.isEmpty(userInfoBean.token)){
            SpUtils.putString(MyApplication.getContext(),"xpqod", TokenCipher.encrypt("YOUR_TOKEN_KEY", userInfoBean.token));
        }
        if (!TextUtils.isEmpty(userId)){
            SpUtils.putString(MyApplication.getContext(),"id", userId);
        }
        MzLoginWithPasswordUserInfoBean.ExtraDataBean extraData = userInfoBean.mExtraData;
        if (extraData!=null){
            int userLevel = extraData.mUserLevel;
            SpUtils.putInt(MyApplication.getContext(),"user_level",userLevel);
            boolean teamMenu = extraData.mTeamMenu;
            SpUtils.putBoolean(MyApplication.getContext(),"team_menu",teamMenu);
            MzLoginWithPasswordUserInfoBean.ExtraDataBean.RedPacketBean redPacket = extraData.mRedPacket;
            if (redPacket!=null){
                String amount = redPacket.mAmount;
                String redPacketName = redPacket.mRedPacketName;
                if (!TextUtils.isEmpty(amount)&&!TextUtils.isEmpty(redPacketName)){
                    // The event is sticky, so a subscriber that registers after login still
                    // receives it. It is posted only when both a name and an amount are present.
                    EventBus.getDefault().postSticky(new RedPaperEvent(redPacketName,amount));
                    SpUtils.putBoolean(MyApplication.getContext(),"is_show_red",true);
                }
            }

        }

    }
}
