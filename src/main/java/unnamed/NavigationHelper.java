/*
 * Opens in-app web pages with the user's decrypted token appended to the URL, and routes generic
 * jump requests to detail screens, a token web page or a bottom-tab switch. openWebPage and
 * openWebPageWithBase both read the encrypted token from SpUtils and decrypt it with TokenCipher.
 * Any failure becomes a toast instead of an exception. navigate is the dispatcher: its case 2
 * reuses openWebPage, and its case 3 posts a BottomNavigationEvent on the default EventBus. The
 * class holds no state of its own, and every member is static.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.BottomNavigationEvent;
import com.lanvatra.beikezhuan.ui.activity.NewsDetailActivity;
import com.lanvatra.beikezhuan.ui.activity.SimpleWebActivity;
import com.lanvatra.beikezhuan.ui.activity.VideoWebActivity;
import com.lanvatra.beikezhuan.ui.activity.WebActivity;

import org.greenrobot.eventbus.EventBus;

public class NavigationHelper {
    public static Context getAppContext() {
        return MyApplication.getContext();
    }

    public static void openWebPage(String webPageType, String webPageUrl, Context c) {

        // The token is read through the application context rather than c, so the lookup does not
        // depend on which screen calls this.
        String storedToken = SpUtils.getString(MyApplication.getContext(), "xpqod");

        try {
            // Any exception from decrypting, such as one caused by a missing stored value, is
            // caught below and shows the same toast as an empty result.
            String xToken = TokenCipher.decrypt("YOUR_TOKEN_KEY", storedToken);
            if (TextUtils.isEmpty(xToken)) {
                ToastUtils.showShortToast("获取用户信息失败");
                return;
            }

            if ("上传文章".equals(webPageType)) {
                WebActivity.startWebActivity(c, webPageType, webPageUrl + "?env=1&token=" + xToken);
            } else {
                SimpleWebActivity.startWebActivity(c, webPageType, webPageUrl + "?env=1&token=" + xToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast("获取用户信息失败");
        }

    }


    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context c) {
        // The value stays -1 when the package lookup throws, because the exception is swallowed.
        int versionCode = -1;
        try {
            PackageInfo pi = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static void openWebPageWithBase(String webPageType, String webPageUrl, Context c) {
        String storedToken = SpUtils.getString(MyApplication.getContext(), "xpqod");
        try {
            String xToken = TokenCipher.decrypt("YOUR_TOKEN_KEY", storedToken);
            if (TextUtils.isEmpty(xToken)) {
                ToastUtils.showShortToast("获取用户信息失败");
                return;
            }

            if ("上传文章".equals(webPageType)) {
                // No separator is inserted after webPageUrl, so webPageUrl must end with its own
                // "?" or "&". For example, "/page?" gives base + "/page?env=1&token=T".
                WebActivity.startWebActivity(c, webPageType, AppConfig.getBaseUrl() + webPageUrl + "env=1&token=" + xToken);
            } else {
                SimpleWebActivity.startWebActivity(c, webPageType, AppConfig.getBaseUrl() + webPageUrl + "env=1&token=" + xToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast("获取用户信息失败");
        }

    }


    /**
     * 显示异常输出
     */
    public static void showError(Throwable e) {
        // The ApiException message field is preferred over getMessage, and a null message is shown
        // as an empty toast.
        String message = e instanceof ApiErrors.ApiException ? ((ApiErrors.ApiException) e).message : e.getMessage();
        ToastUtils.showShortToast(message == null ? "" : message);
    }

    /**
     * 通用导航
     *
     * @param jumpType  跳转类型：1：文章详情页  2：网页中转页 3：底部tab切换
     * @param jumpParam 跳转参数
     */
    public static void navigate(int jumpType, String jumpParam, int secondType, Activity activity, int userUpFlag) {
        // Any jumpType other than 1, 2 or 3 does nothing.
        switch (jumpType) {
            case 1:
                Intent intent = new Intent();
                // Integer.valueOf throws NumberFormatException for a null or non-numeric
                // jumpParam, and nothing here catches it. The same id is stored under two keys.
                int newsId = Integer.valueOf(jumpParam);
                intent.putExtra("newsId", newsId);
                intent.putExtra("mId", newsId);
                // A secondType of 2 opens the video screen. Any other value opens news detail,
                // whose "userUp" extra is "userUp" only when userUpFlag is 1 and "" otherwise.
                if (secondType == 2) {
                    intent.setClass(activity, VideoWebActivity.class);
                } else {
                    String flag = "";
                    if(userUpFlag==1){
                        flag = "userUp";
                    }
                    intent.putExtra("userUp",flag);
                    intent.setClass(activity, NewsDetailActivity.class);
                }
                activity.startActivity(intent);
                break;
            case 2:
                // An empty parameter is ignored, so openWebPage never builds a URL from nothing.
                if (jumpParam != null && !TextUtils.isEmpty(jumpParam)) {
                    openWebPage("", jumpParam, activity);
                }
                break;
            case 3:
                if (jumpParam != null && !TextUtils.isEmpty(jumpParam)) {
                    String mode;
                    // Tab indexes "0" to "3" map to modes, and any other string falls back to
                    // home.
                    switch (jumpParam) {
                        case "0":
                            mode = "bottomnavigationcurrentposition_home";
                            break;
                        case "1":
                            mode = "bottomnavigationcurrentposition_video";
                            break;
                        case "2":
                            mode = "bottomnavigationcurrentposition_team";
                            break;
                        case "3":
                            mode = "bottomnavigationcurrentposition_mine";
                            break;
                        default:
                            mode = "bottomnavigationcurrentposition_home";
                            break;
                    }
                    BottomNavigationEvent bottomNavigationEvent = new BottomNavigationEvent(mode);
                    EventBus.getDefault().post(bottomNavigationEvent);
                }
                break;

        }
    }
}
