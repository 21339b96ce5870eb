/*
 * Implemented by UpdateManager, which hands back its configured listeners, interceptor, prompt UIs
 * and fail UI and starts downloads. The listeners may be null.
 */
package unnamed;

/**
 * The update configuration the check and download steps read (UpdateManager).
 */
public interface UpdateHost {

    OnUpdateListener getListener();

    OnUpdateStateListener getStateListener();

    UpdateHandler getHandler();

    UpdateInterceptor getInterceptor();

    ForceUpdateUi getForceUpdateUi();

    NormalUpdateUi getNormalUpdateUi();

    DownloadFailUi getFailUi();

    /** Downloads this version with the progress UI and installs it. */
    void startDownload(UpdateInfo updateInfo);
}
