/*
 * Asked once for each found version; UpdateManager's default returns true for every version that
 * is not silent.
 */
package unnamed;

/**
 * Decides whether a found version is first offered in a dialog (true) or downloaded at once.
 */
public interface UpdateInterceptor {

    boolean shouldIntercept(UpdateInfo updateInfo);
}
