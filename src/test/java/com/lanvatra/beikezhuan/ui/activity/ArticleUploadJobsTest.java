/*
 * Drives the uploads screen end to end: it signs a user in, opens the fourth bottom tab, taps the
 * upload row and builds the uploads activity from the intent the main screen started. It then
 * checks that the two rows react differently (a toast for the first, the article detail for the
 * second) and that the update button opens a web page carrying an environment flag and a token.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.Intent;
import android.view.ViewGroup;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.AppTestCase;
import com.lanvatra.beikezhuan.ui.fragment.mine.ArticleUpLoadFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.lanvatra.beikezhuan.ui.fragment.home.HomeJobsTest.body;
import static com.lanvatra.beikezhuan.ui.fragment.home.HomeJobsTest.row;
import static com.lanvatra.beikezhuan.ui.fragment.home.HomeJobsTest.signedInMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's uploaded articles, from the Mine tab. */
public class ArticleUploadJobsTest extends AppTestCase {

    @Test
    public void uploadsWithStatesAndTheirTaps() throws Exception {
        MainActivity main = signedInMain("13800000001");
        ((ViewGroup) main.findViewById(R.id.main_bottome_switcher_container)).getChildAt(3).performClick();
        settle(300);
        main.findViewById(R.id.ll_mine_upload).performClick();
        ArtivleUpLoadActivity uploads = Robolectric.buildActivity(ArtivleUpLoadActivity.class, nextActivity(main)).setup().get();
        final ArticleUpLoadFragment list = uploads.findFragment(ArticleUpLoadFragment.class);
        // Waiting for exactly two rows keeps the taps below from landing before the list has
        // loaded.
        waitUntil(() -> list.adapter.getItemCount() == 2);
        // The first row's tap starts no screen; it only shows the toast checked next.
        row(list.recyclerView, 0).itemView.performClick();
        waitForToast("该文章被拒绝!");
        row(list.recyclerView, 1).itemView.performClick();
        Intent next = nextActivity(uploads);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        // the detail page shows that upload
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, next).setup().get();
        // The detail page is checked through the last URL its WebView loaded, passed through body,
        // for the upload's title.
        assertTrue(body(shadowOf(detail.webView).getLastLoadedUrl()).contains("<title>我的第一篇文章</title>"));
        list.getView().findViewById(R.id.btn_updata).performClick();
        next = nextActivity(uploads);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // Only the prefix is compared because the token after "token=" depends on the sign-in.
        assertEquals(true, next.getStringExtra("url").contains("webview/upload_article.html?env=1&token="));
    }
}
