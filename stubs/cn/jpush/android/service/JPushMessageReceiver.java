package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

/**
 * Stand-in for JPush's JPushMessageReceiver: a receiver the app declares for the action
 * "cn.jpush.android.intent.RECEIVE_MESSAGE"; alias answers arrive in onAliasOperatorResult.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    /**
     * Sends the answer of an alias operation to the app's declared receivers (error code 0: done).
     */
    public static void answerAlias(Context context, int sequence, String alias) {
        context.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra("sequence", sequence)
                .putExtra("alias", alias));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            JPushMessage message = new JPushMessage();
            message.sequence = intent.getIntExtra("sequence", 0);
            message.alias = intent.getStringExtra("alias");
            onAliasOperatorResult(context, message);
        }
    }

    /**
     * Only alias answers are handled; JPush's receiver also delivers registration, connection,
     * message, notification and tag events through other callbacks.
     */
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
