/*
 * Ends the signed-in session in three steps that logout() runs in order. It tells the server using
 * the current token, then removes the stored user keys. Finally it closes every activity and opens
 * the sign-in screen in a fresh task.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.ui.activity.WXLoginActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The signed-in session. logout() ends it on the server and on the device and returns to the
 * sign-in screen.
 */
public class SessionManager {

    /** Everything stored about the signed-in user in "sp_config". */
    public static final String[] USER_KEYS = {"xpqod", "id", "user_level", "upper_level", "team_menu",
            "is_show_red", "headimgurl", "wx_nickname", "user_we_chat_id", "nick_name", "phone", "balance",
            "invite_perfect_menu", "invite_record_menu", "is_set_alias"};

    /**
     * Created on the first getInstance() call; synchronized keeps two threads from each creating
     * an instance.
     */
    public static SessionManager instance;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void logout() {
        Context context = MyApplication.getContext();
        String token = ApiClient.getToken();
        // With an empty token there is no server session to end, so only the local steps run.
        if (!token.isEmpty()) {
            // Sent with the token taken now, before it is cleared below; the answer changes nothing here.
            ApiClient.create(ShareApi.class, AppConfig.getBaseUrl(), token).logout()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<HttpResult>() {
                        @Override
                        public void accept(HttpResult result) {
                            Log.d("SessionManager", "logout: " + result.getMessage());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Log.w("SessionManager", "logout request failed", throwable);
                        }
                    });
        }
        // Only the keys listed in USER_KEYS are removed; other entries in the same file stay.
        SharedPreferences.Editor editor = SpUtils.prefs(context, SpUtils.FILE_NAME).edit();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();

        AppExitHelper.getInstance().finishAllActivities();
        Intent intent = new Intent(context, WXLoginActivity.class);
        // NEW_TASK allows the start from a context that is not an activity, and CLEAR_TASK leaves
        // the sign-in screen as the only one, so back cannot return to signed-in pages.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
