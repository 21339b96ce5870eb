/*
 * Gathers static helpers for the ad pages: device and channel identity, package and file checks,
 * highlighted text and icon toasts, ad list filtering, logging and window flags. They keep no
 * state between calls, so they can be called in any order.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmelix.module.ad.StyleAdEntity;
import com.tencent.tmsecure.ad.ui.TxUiManage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Small helpers of the ad module.
 */
public class SdkUtil {
    public static final String TAG = "TxAd";

    /** The device kind reported with the ad events: maker and model. */
    public static String getPhoneType(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        // getPackageInfo throws NameNotFoundException when the package is absent, which leads to
        // the false result; flag 0 asks for no extra package details.
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Last path segment of the url without its extension: ".../ad/match.apk" -> "match". */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = Uri.parse(url).getLastPathSegment();
        // getLastPathSegment gives null for a url with no path segments, such as one that is only
        // a host.
        if (name == null) {
            return "";
        }
        // lastIndexOf keeps any inner dots, so "a.b.apk" gives "a.b"; the check dot > 0 returns a
        // name that starts with a dot, such as ".apk", unchanged, and a name with no dot comes
        // back whole.
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** Shows text with the part start..end in color, sized by sizeScale. */
    public static void highlightText(Context context, TextView textView, String text, int start, int end, int color, float sizeScale) {
        SpannableString span = new SpannableString(text);
        // Both bounds are clamped into the text so setSpan gets a valid range; for "hello" with
        // start -2 and end 9, the span covers 0..5.
        start = Math.max(0, Math.min(start, text.length()));
        end = Math.max(start, Math.min(end, text.length()));
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(sizeScale), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    /** A toast with an icon left of the text; safe from any thread. */
    public static void showToastWithIcon(final Context context, final int iconRes, final String text) {
        // Off the main looper, the call reposts itself to the main thread and returns, because
        // views and toasts must be built there; the reposted call then passes this check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToastWithIcon(context, iconRes, text);
                }
            });
            return;
        }
        // pad is 10 dp converted to pixels, for example 30 px on a density-3 screen; the icon is
        // three pads square, so 90 px on that screen.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xCC000000);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon, new LinearLayout.LayoutParams(pad * 3, pad * 3));
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(pad, 0, 0, 0);
        layout.addView(textView);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static int randomInt(int bound) {
        // bound must be positive, or Random.nextInt throws IllegalArgumentException; results run
        // from 0 to bound minus 1.
        return new Random().nextInt(bound);
    }

    /** The Android id of the device, or "" if there is none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /** The channel number set by the host (TxUiManage.setChannel), else the app's package name. */
    public static String getChannelNo(Context context) {
        // A null or empty channel counts as unset, so the package name is used instead.
        if (!TextUtils.isEmpty(TxUiManage.channel)) {
            return TxUiManage.channel;
        }
        return context.getPackageName();
    }

    /** The ads without empty entries and without a second ad for the same package. */
    public static ArrayList<StyleAdEntity> filterAds(ArrayList<StyleAdEntity> ads) {
        ArrayList<StyleAdEntity> result = new ArrayList<StyleAdEntity>();
        Set<String> seen = new HashSet<String>();
        for (StyleAdEntity ad : ads) {
            // seen.add returns false for a package already met, so the first ad for each package
            // wins and order is kept; packages a, b, a give the first a and b.
            if (ad != null && !TextUtils.isEmpty(ad.mPkgName) && seen.add(ad.mPkgName)) {
                result.add(ad);
            }
        }
        return result;
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into the text null, so the logging call still gets a
        // message.
        Log.d(TAG, String.valueOf(msg));
    }

    /** Window set-up of the ad pages: hardware drawing (video, web) and the screen kept on. */
    public static void initActivity(Activity activity) {
        // setFlags with the flag as its own mask turns on hardware acceleration without touching
        // the other window flags.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
