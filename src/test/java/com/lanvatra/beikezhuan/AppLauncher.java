package com.lanvatra.beikezhuan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.ui.activity.MainActivity;
import com.lanvatra.beikezhuan.ui.activity.MzPhoneLoginActivity;
import com.lanvatra.beikezhuan.ui.activity.SplashActivity;
import com.lanvatra.beikezhuan.ui.activity.WXLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start: launches the app as Android does (MyApplication, then the launcher SplashActivity) against the
 * in-process stubs/server, signs in on the phone-login screen with a user the server holds, reaches MainActivity
 * with its tabs, and saves a PNG of every screen it passes under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends AppTestCase {

    @Test
    public void launchSignInAndVisitTabs() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screenshot(splash, "01-splash");
        Intent next = nextActivity(splash);
        assertEquals(WXLoginActivity.class.getName(), next.getComponent().getClassName());

        WXLoginActivity wxLogin = Robolectric.buildActivity(WXLoginActivity.class, next).setup().get();
        screenshot(wxLogin, "02-wx-login");
        wxLogin.findViewById(R.id.tv_phone_login).performClick();
        next = nextActivity(wxLogin);
        assertEquals(MzPhoneLoginActivity.class.getName(), next.getComponent().getClassName());

        MzPhoneLoginActivity login = Robolectric.buildActivity(MzPhoneLoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.et_mzphonelogin_phonenumber)).setText("13800000002");
        ((EditText) login.findViewById(R.id.tiet_mzphonelogin_password)).setText("123456");
        screenshot(login, "03-phone-login");
        login.findViewById(R.id.btn_mzphonelogin_login).performClick();
        next = nextActivity(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_bottome_switcher_container);
        assertEquals(4, tabs.getChildCount());
        String[] names = {"home", "video", "team", "mine"};
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            settle(2000);
            screenshot(main, "04-main-" + names[i]);
        }
    }

    static void screenshot(Activity activity, String name) throws Exception {
        settle(0);
        View decor = activity.getWindow().getDecorView();
        assertTrue(decor.getWidth() > 0);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        assertNotNull(bitmap);
    }
}
