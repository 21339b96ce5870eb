package unnamed;

/**
 * The app's listener of update checks (see ChatEventListener for the steps).
 */
public interface OnUpdateListener extends ChatEventListener {
}
