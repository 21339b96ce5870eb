/*
 * Launches the customer-service chat screen with three intent extras: the service line, the user's
 * display info and the user id. The helper keeps the activity it was built with and starts the
 * chat from it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.m7.imkfsdk.chat.ChatActivity;

/**
 * Opens the customer-service chat for the signed-in user.
 */
public class CustomerServiceHelper {
    /**
     * Serves both as the intent's context and as the starter of the chat screen.
     */
    public final Activity activity;

    public CustomerServiceHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * moorId is the service line to join; userInfo is what the agent sees of the user.
     */
    public void startChat(String moorId, String userInfo, String userId) {
        // Each value goes under the chat screen's own key. userInfo goes under the user-name key,
        // so whatever it holds is what that screen receives as the name.
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_ACCESS_ID, moorId);
        intent.putExtra(ChatActivity.EXTRA_USER_NAME, userInfo);
        intent.putExtra(ChatActivity.EXTRA_USER_ID, userId);
        activity.startActivity(intent);
    }
}
