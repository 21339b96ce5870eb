/*
 * Creates the splash presenter. Its model is an empty anonymous SplashBaseModel, since that
 * interface declares no methods to implement.
 */
package unnamed;

import android.support.annotation.NonNull;

/**
 * Splash presenter: holds the splash view and model while the screen is shown.
 */
public class SplashPresenter extends SplashBasePresenter {

    @NonNull
    public static SplashPresenter newInstance() {
        return new SplashPresenter();
    }

    @Override
    public SplashBaseModel createModel() {
        return new SplashBaseModel() {
        };
    }
}
