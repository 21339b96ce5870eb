/*
 * Puts the three JPush alias calls behind one entry point, handleAction, which chooses the call
 * from an AliasBean's action and passes the caller's sequence number to JPush unchanged. Only set
 * and delete change the stored flag; get just asks JPush and leaves the flag as it is.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets, deletes or reads the JPush alias of this device, so the server can push to a user.
 */
public class AliasOperatorHelper {

    public static final int ACTION_SET = 1;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_GET = 3;

    /** Number of the last request; callers increment it before each request. */
    public static int sequence = 1;
    public static AliasOperatorHelper instance;

    public static synchronized AliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new AliasOperatorHelper();
        }
        return instance;
    }

    /**
     * Sends the alias request of aliasBean to JPush. A set alias is remembered under
     * "is_set_alias" so it is sent once.
     */
    public void handleAction(Context context, int sequence, AliasBean aliasBean) {
        // Nothing happens without a context or a bean, or when isAliasAction is false, even if
        // action holds a valid value.
        if (context == null || aliasBean == null || !aliasBean.isAliasAction) {
            return;
        }
        // An action value other than the three constants matches no case and does nothing.
        switch (aliasBean.action) {
            case ACTION_SET:
                // A null or empty alias is ignored and the stored flag keeps its old value.
                if (TextUtils.isEmpty(aliasBean.alias)) {
                    return;
                }
                // Passes the application context, so the call does not hold an activity that was
                // passed in.
                JPushInterface.setAlias(context.getApplicationContext(), sequence, aliasBean.alias);
                // The flag is written as soon as the request is sent, before any result comes back
                // from JPush.
                SpUtils.putBoolean(context, "is_set_alias", true);
                break;
            case ACTION_DELETE:
                JPushInterface.deleteAlias(context.getApplicationContext(), sequence);
                SpUtils.putBoolean(context, "is_set_alias", false);
                break;
            case ACTION_GET:
                JPushInterface.getAlias(context.getApplicationContext(), sequence);
                break;
        }
    }

    public static class AliasBean {
        public int action;
        public boolean isAliasAction;
        public String alias;
    }
}
