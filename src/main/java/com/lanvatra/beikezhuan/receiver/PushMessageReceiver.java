/*
 * Handles push broadcasts. For custom messages it either rewrites the static tables in GroupStore
 * and CircleStore or, for any other text, posts a system notification. Three fixed message texts
 * each parse the JSON extra into a JpushDefined and rebuild one pair of tables from
 * comma-separated values. Those tables are shared state read elsewhere, so each update replaces
 * their contents rather than merging into them. showNotification builds the notification and a tap
 * target chosen by login state. createNotificationId supplies one time-based number that serves as
 * both the PendingIntent request code and the notification id.
 */
package com.lanvatra.beikezhuan.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.JpushDefined;
import com.lanvatra.beikezhuan.ui.activity.MainActivity;
import com.lanvatra.beikezhuan.ui.activity.SplashActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import unnamed.AppExitHelper;
import unnamed.CircleStore;
import unnamed.GroupStore;

public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Registration, notification-received and notification-opened actions do nothing here;
        // only custom messages are acted on.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            // A null or empty message text ends handling, so no table changes and no notification
            // is posted.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            if ("切换分享".equals(message)) {
                String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Gson gson = new Gson();
                try {
                    // Gson returns null for a null extra, hence the null check. Malformed JSON
                    // throws JsonSyntaxException, which is caught below and leaves every table as
                    // it was.
                    JpushDefined define = gson.fromJson(extra, JpushDefined.class);
                    if (define != null) {
                        String groupKey = define.groupKey;
                        String groupPackageName = define.groupPackageName;

                        String circleKey = define.circleKey;
                        String circlePackageName = define.circlePackageName;

                        // jump is copied even when neither key pair below is valid, and only this
                        // message text sets it.
                        CircleStore.jump = define.jump;
                        if (!TextUtils.isEmpty(groupKey) && !TextUtils.isEmpty(groupPackageName)) {
                            String groupKeys[] = groupKey.split(",");
                            String groupPackageNames[] = groupPackageName.split(",");
                            // Keys and package names pair by position: groupKey "a,b" with
                            // groupPackageName "x,y" maps a to x and b to y. A count mismatch such
                            // as "a,b" with "x" leaves the old map untouched. A value of only
                            // commas like "," splits to zero parts and is also ignored, and split
                            // drops trailing empties, so "a,b," counts as two.
                            if (groupKeys.length > 0 && groupKeys.length == groupPackageNames.length) {
                                // Clearing just before the puts makes the map hold exactly this
                                // message's pairs; a repeated key keeps the last package name
                                // given for it.
                                GroupStore.switchPackages.clear();
                                for (int i = 0; i < groupKeys.length; i++) {
                                    GroupStore.switchPackages.put(groupKeys[i], groupPackageNames[i]);
                                }
                            }
                        }

                        if (!TextUtils.isEmpty(circleKey) && !TextUtils
                                .isEmpty(circlePackageName)) {
                            String circleKeys[] = circleKey.split(",");
                            String circlePackageNames[] = circlePackageName.split(",");
                            // The circle tables use the same positional pairing and mismatch rule,
                            // checked independently, so one pair can update while the other is
                            // skipped.
                            if (circleKeys.length > 0 && circleKeys.length == circlePackageNames
                                    .length) {
                                CircleStore.switchPackages.clear();
                                for (int i = 0; i < circleKeys.length; i++) {
                                    CircleStore.switchPackages
                                            .put(circleKeys[i], circlePackageNames[i]);
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            } else if ("MySharing".equals(message)) {
                String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Gson gson = new Gson();
                try {
                    JpushDefined define = gson.fromJson(extra, JpushDefined.class);
                    if (define != null) {
                        String groupKey = define.groupKey;
                        String circleKey = define.circleKey;
                        // Here the keys alone replace the collection's contents: "a,b" gives a and
                        // b, and an empty or comma-only value keeps the old keys.
                        if (!TextUtils.isEmpty(groupKey)) {
                            String groupKeys[] = groupKey.split(",");
                            if (groupKeys.length > 0) {
                                GroupStore.mySharingKeys.clear();
                                GroupStore.mySharingKeys.addAll(Arrays.asList(groupKeys));
                            }
                        }

                        if (!TextUtils.isEmpty(circleKey)) {
                            String circlekeys[] = circleKey.split(",");
                            if (circlekeys.length > 0) {
                                CircleStore.mySharingKeys.clear();
                                CircleStore.mySharingKeys.addAll(Arrays.asList(circlekeys));
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            } else if ("OtherSharing".equals(message)) {
                String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Gson gson = new Gson();
                try {
                    JpushDefined define = gson.fromJson(extra, JpushDefined.class);
                    if (define != null) {
                        String groupKey = define.groupKey;
                        String groupPackageName = define.groupPackageName;

                        String circleKey = define.circleKey;
                        String circlePackageName = define.circlePackageName;

                        // Same pairing rules as the first message, but these fill the
                        // otherPackages tables and leave jump alone.
                        if (!TextUtils.isEmpty(groupKey) && !TextUtils.isEmpty(groupPackageName)) {
                            String groupKeys[] = groupKey.split(",");
                            String groupPackageNames[] = groupPackageName.split(",");
                            if (groupKeys.length > 0 && groupKeys.length == groupPackageNames.length) {
                                GroupStore.otherPackages.clear();
                                for (int i = 0; i < groupKeys.length; i++) {
                                    GroupStore.otherPackages.put(groupKeys[i], groupPackageNames[i]);
                                }
                            }
                        }

                        if (!TextUtils.isEmpty(circleKey) && !TextUtils
                                .isEmpty(circlePackageName)) {
                            String circleKeys[] = circleKey.split(",");
                            String circlePackageNames[] = circlePackageName.split(",");
                            if (circleKeys.length > 0 && circleKeys.length == circlePackageNames
                                    .length) {
                                CircleStore.otherPackages.clear();
                                for (int i = 0; i < circleKeys.length; i++) {
                                    CircleStore.otherPackages
                                            .put(circleKeys[i], circlePackageNames[i]);
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                // Any other non-empty message text is shown as a notification built from the same
                // bundle.
                showNotification(bundle, context);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
        }
    }

    /**
     * Posts a notification with the push title and message text; tapping it opens the app carrying
     * the whole push bundle.
     */
    public final void showNotification(Bundle bundle, Context context) {
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        Intent intent;
        NotificationManager manager;
        manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder;
        // From Android O a notification must belong to a channel, so the channel is registered
        // before the builder is tied to its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = MyApplication.createNotificationChannel();
            if (channel != null) {
                manager.createNotificationChannel(channel);
            }
            builder = new NotificationCompat.Builder(context, MyApplication.channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        // A logged-in user goes to MainActivity, reused if already on top; otherwise the tap goes
        // through SplashActivity.
        if (AppExitHelper.getInstance().isLogin()) {
            intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent = new Intent(context, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The opened activity can check is_from_push and read the original push extras from
        // push_message_bundle.
        intent.putExtra("is_from_push", true);
        intent.putExtra("push_message_bundle", bundle);

        // A different request code per notification keeps each PendingIntent separate, so
        // FLAG_UPDATE_CURRENT does not overwrite another notification's extras; the same number is
        // the notify id.
        int requestCode = createNotificationId();
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, requestCode, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_logo));
        // From Lollipop the small icon is drawn as a silhouette, so a transparent-background icon
        // is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.app_icon_transparent);
        } else {
            builder.setSmallIcon(R.mipmap.ic_logo);
        }

        // Priority only matters up to Android 7.1; from O the channel's importance decides
        // instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(MyApplication.channelId);
        }
        Notification notification = builder.build();
        manager.notify(requestCode, notification);

    }

    /**
     * Formats the current time as month, day, hour, minute and second digits. 31 Dec 23:59:59
     * gives 1231235959, the largest possible value, which is still below Integer.MAX_VALUE, so
     * parseInt cannot overflow. Leading zeros drop: 5 Jan 08:03:07 gives 105080307. Two calls in
     * the same second return the same id, and the later notification replaces the earlier one.
     */
    public final int createNotificationId() {
        SimpleDateFormat format;
        format = new SimpleDateFormat("MMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        return Integer.parseInt(format.format(date));
    }

}
