/*
 * Fetches the video tab's channel list for a type from ShareApi. It builds the client on the
 * configured base url for each call and composes the shared scheduler transformer.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.TagBean;

import io.reactivex.Observable;

/**
 * Data of the video tab: its channels.
 */
public class VideoRootModel implements BaseModel {

    public Observable<HttpResult<TagBean>> getChannelList(String type) {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).getChannelList(type)
                .compose(RxSchedulers.<HttpResult<TagBean>>applySchedulers());
    }
}
