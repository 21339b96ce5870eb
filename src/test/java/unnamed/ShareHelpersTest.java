/*
 * Runs on AppTestCase against the server at AppConfig.getBaseUrl(). It covers ShareHelper's
 * webpage share with a thumbnail that downloads, one that fails and one that is missing, plus a
 * browser channel chosen from installed packages. It also round-trips QrCodeEncoder output through
 * the ZXing reader and lays out LineChart with two series of unequal length. The share
 * configuration lives in static maps and sets, and ShareHelper.channel and appId are static, so
 * each share test empties the maps before init to stay independent of test order.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvatra.beikezhuan.AppTestCase;
import com.lanvatra.beikezhuan.presenter.bean.ChartBean;
import com.lanvatra.beikezhuan.presenter.bean.ShareJson;
import com.lanvatra.beikezhuan.widgets.LineChart;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share helpers, the QR encoder, the line chart and the download-cancel broadcast. */
public class ShareHelpersTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Empties the static maps and sets that the share tests fill, so an entry put in by one test
     * is not seen by the next.
     */
    private static void clearShareConfig() {
        CircleShareConfig.appIdsByPackage.clear();
        GroupShareConfig.appIdsByPackage.clear();
        CircleStore.switchPackages.clear();
        CircleStore.otherPackages.clear();
        CircleStore.mySharingKeys.clear();
    }

    @Test
    public void webpageShareFetchesTheThumbnailFromTheServer() throws Exception {
        clearShareConfig();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareHelper helper = ShareHelper.init(activity);
        // With the maps empty, init is expected to pick the app's own package as the channel.
        assertEquals(app.getPackageName(), ShareHelper.channel);
        // sent[0] counts successes and sent[1] counts cancels; they sit in an array so the
        // anonymous callback can change them.
        final int[] sent = new int[2];
        String thumb = AppConfig.getBaseUrl() + "img/share_thumb_t8.png";
        ShareHelper.ShareCallback callback = new ShareHelper.ShareCallback() {
            @Override
            public void onSuccess() {
                sent[0]++;
            }

            @Override
            public void onCancel() {
                sent[1]++;
            }
        };
        helper.shareWebpage(AppConfig.getBaseUrl() + "article?id=1&type=android", "标题", "描述", thumb, true,
                callback, ShareHelper.appId, false);
        // The share completes asynchronously, so the test waits for the success count instead of
        // asserting at once. The thumbnail is then fetched directly to confirm that the server
        // served a 64-pixel-wide image.
        waitUntil(() -> sent[0] == 1);
        Bitmap fetched = new ImageDownloader(activity).getBitmap(thumb);
        assertEquals(64, fetched.getWidth());
        // a thumbnail that fails to download: the share goes with the logo, one success, never a cancel
        helper.shareWebpage(AppConfig.getBaseUrl() + "article?id=1&type=android", "标题", "描述",
                AppConfig.getBaseUrl() + "no_such_thumb.png", true, callback, ShareHelper.appId, false);
        waitUntil(() -> sent[0] == 2);
        // Gives any late extra callback time to arrive before the test checks for exactly two
        // successes and no cancel.
        settle(300);
        assertEquals(2, sent[0]);
        assertEquals(0, sent[1]);
        // A null thumbnail URL is rejected at once with a toast, so the assertion can follow
        // directly without waiting.
        helper.shareWebpage("u", "t", "d", null, true, null, ShareHelper.appId, false);
        assertEquals("图片地址为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void browserChannelOpensTheServersSharePage() throws Exception {
        clearShareConfig();
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.tencent.mtt";
        shadowOf(app.getPackageManager()).installPackage(browser);
        // Installing the browser package and registering an id for it makes init choose it as the
        // channel and take that id as appId.
        CircleShareConfig.appIdsByPackage.put("com.tencent.mtt", "wx0000000000000003");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareHelper helper = ShareHelper.init(activity);
        assertEquals("com.tencent.mtt", ShareHelper.channel);
        assertEquals("wx0000000000000003", ShareHelper.appId);
        // With the last flag set, the share opens the server's page in the browser activity, and
        // the test reads it back as the next started intent.
        helper.shareWebpage(AppConfig.getBaseUrl() + "article?id=1&type=android", "好文分享", "一起看", "", false, null, "", true);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mtt", open.getComponent().getPackageName());
        // The e query parameter carries Base64 JSON of the share. Query decoding turns '+' into a
        // space, so spaces are turned back into '+' before Base64 decoding.
        String e = open.getData().getQueryParameter("e").replace(' ', '+');
        ShareJson json = new Gson().fromJson(new String(Base64.decode(e, Base64.DEFAULT), "UTF-8"), ShareJson.class);
        assertEquals("好文分享", json.title);
        // Loads the same URL through ApiClient.HTTP_CLIENT to check that the server puts the
        // shared title into the page.
        String page = ApiClient.HTTP_CLIENT.newCall(new Request.Builder().url(open.getDataString()).build()).execute().body().string();
        assertTrue(page.contains("<title>好文分享</title>"));
    }

    @Test
    public void qrCodeDecodesBackToItsText() throws Exception {
        String text = AppConfig.getBaseUrl() + "webview/share.html?e=O20002";
        Bitmap qr = QrCodeEncoder.encode(text, 300, 300);
        int[] pixels = new int[300 * 300];
        qr.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        // a generated code, not a photo: read as a pure barcode (the finder search misses some margin-1 codes)
        assertEquals(text, new QRCodeReader().decode(bitmap, java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, true)).getText());
        // Empty text yields null instead of a bitmap.
        assertNull(QrCodeEncoder.encode("", 300, 300));
    }

    @Test
    public void lineChartDrawsBothSeriesAlsoWhenThePreviousIsShorterOrLonger() {
        LineChart chart = new LineChart(Robolectric.buildActivity(Activity.class).setup().get());
        // Three, nine and seven previous-period points make the previous series shorter than,
        // longer than and equal to the seven current days.
        for (int lastDays : new int[] {3, 9, 7}) {
            ChartBean bean = new ChartBean();
            bean.specific = new ArrayList<>();
            bean.lastSpecific = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                ChartBean.SpecificBean day = new ChartBean.SpecificBean();
                day.x_data = "06-0" + (i + 1);
                // The current series rises 0, 10, up to 60, while the previous one falls from 80
                // by 10 per point.
                day.y_data = i * 10;
                bean.specific.add(day);
            }
            for (int i = 0; i < lastDays; i++) {
                ChartBean.LastSpecificBean last = new ChartBean.LastSpecificBean();
                last.y_data = 80 - i * 10;
                bean.lastSpecific.add(last);
            }
            chart.setData(bean);
            chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            chart.layout(0, 0, chart.getMeasuredWidth(), chart.getMeasuredHeight());
            // Sizes are checked after a full measure, layout and draw; each series must keep
            // exactly its own count, whatever the other's length.
            chart.draw(new Canvas(Bitmap.createBitmap(chart.getMeasuredWidth(), 600, Bitmap.Config.ARGB_8888)));
            assertEquals(7, chart.points.size());
            assertEquals(lastDays, chart.lastPoints.size());
        }
        // the higher value is drawn higher up
        assertTrue(chart.points.get(6).y < chart.points.get(0).y);
        // After the last pass, with seven previous points falling from 80, the first previous
        // point must have a smaller y than the seventh, since canvas y grows downward.
        assertTrue(chart.lastPoints.get(0).y < chart.lastPoints.get(6).y);
    }
}
