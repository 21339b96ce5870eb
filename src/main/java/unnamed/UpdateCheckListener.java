package unnamed;

/**
 * Steps of an update check.
 */
public interface UpdateCheckListener {

    /** The check started. */
    void onStart();

    /** A newer version was found. */
    void onSuccess(UpdateInfo updateInfo);

    /** The check ended without a newer version. */
    void onComplete();

    /** The user put the update off. */
    void onCancel();

    /** The user accepted the update; its download starts. */
    void onResult(UpdateInfo result);

    /** The check failed (network, server or parse error). */
    void onError(Throwable error);
}
