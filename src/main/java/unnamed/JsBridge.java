/*
 * Declares the methods the web pages can call on the bridge object. Most take no argument; the
 * others take a JSON string, a tab key or a URL, as noted on each method.
 */
package unnamed;

/**
 * The "android" object that SimpleWebActivity's pages call.
 */
public interface JsBridge {

    /** json {money, desc, btnDesc}: shows the sign-in reward popup (once). */
    void checkedIn(String json);

    /** "0".."3": closes the page and opens that main tab. */
    void pagekips(String key);

    /** json {red_packet_name, amount}: shows the red packet dialog. */
    void showRedPack(String json);

    /** Copies the invite link. */
    void shareLink();

    /** Opens the picture invite screen. */
    void shareShowOff();

    /** json {share_url, title, path, share_desc, android_share}: shares an article to WeChat. */
    void artivesShares(String json);

    void goMyArticleListPage();

    void goSearchArticlePage();

    void share2wx();

    void share2pyq();

    /** Opens WeChat. */
    void onCallback();

    /** Opens a download address in the browser. */
    void jump2DownLoadApp(String url);
}
