/*
 * Contract: implementations request the channel tabs of a given type for the view.
 */
package unnamed;

/**
 * Presenter of the video tab: loads its channel tabs.
 */
public abstract class VideoRootPresenter extends BasePresenter<VideoRootView, VideoRootModel> {

    public abstract void requestTags(String type);
}
