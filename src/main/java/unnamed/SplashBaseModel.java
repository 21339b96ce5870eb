package unnamed;

/**
 * Model of the splash screen.
 */
public interface SplashBaseModel extends BaseModel {
}
