/*
 * Mutable holder for one version reported by the update check, filled in by the parser.
 * UpdateManager.check compares versionCode with the installed version code, the default
 * interceptor reads silent, UpdateDialogUi picks its dialog by forceUpdate, and startDownload
 * refuses an empty downloadUrl.
 */
package unnamed;

/**
 * One version of the app as the update check reports it.
 */
public class UpdateInfo {

    public String downloadUrl;
    /**
     * Only a value strictly greater than the installed version code counts as newer in
     * UpdateManager.check.
     */
    public int versionCode;
    public String versionName;
    public String versionDesc;
    public boolean forceUpdate;
    /** A silent update downloads without asking first. */
    public boolean silent;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
}
