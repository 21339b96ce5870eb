/*
 * Static slot through which the host's skip listener reaches the ad pages.
 */
package unnamed;

/**
 * Callbacks the host hands to the ad pages.
 */
public class AdCallbackHolder {
    public static AdSkipListener skipListener;
}
