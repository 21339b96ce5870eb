/*
 * Ad-screen outcomes that AdReportManager.reportState records and passes on to onClosed.
 */
package unnamed;

/**
 * The last event of an ad screen; reported with the close.
 */
public enum AdState {
    CLICK,
    DISPLAY,
    ACTIVE,
    DOWNLOAD_START,
    DOWNLOAD_FINISH,
    INSTALL,
    LOAD_FAIL
}
