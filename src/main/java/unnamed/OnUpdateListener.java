package unnamed;

/**
 * The app's listener of update checks (see UpdateCheckListener for the steps).
 */
public interface OnUpdateListener extends UpdateCheckListener {
}
