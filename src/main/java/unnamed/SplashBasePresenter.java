package unnamed;

/**
 * Presenter base of the splash screen.
 */
public abstract class SplashBasePresenter extends BasePresenter<SplashBaseView, SplashBaseModel> {
}
