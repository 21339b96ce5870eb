package unnamed;

/**
 * View side of the splash screen (SplashActivity).
 */
public interface SplashBaseView extends BaseView {
}
