/*
 * Loads the invitation poster backgrounds once per requestPictures call and reports either the
 * pictures or emptiness to the PictureListener that serves as its view. The request goes into
 * disposables, and both callbacks recheck view because it can be null when the reply arrives.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.PictureBean;

import io.reactivex.functions.Consumer;

/**
 * Asks the server for the poster backgrounds and hands them to the PictureListener.
 */
public class InvitePresenter extends BasePresenter<PictureListener, InviteModel> {

    @Override
    public InviteModel createModel() {
        return new InviteModel();
    }

    public void requestPictures() {
        disposables.add(model.getPosterPictures().subscribe(new Consumer<HttpResult<PictureBean>>() {
            @Override
            public void accept(HttpResult<PictureBean> result) {
                if (view == null) return;
                PictureBean data = result.getData();
                // A missing data object and a null or empty picture list both count as empty.
                if (data == null || data.mData == null || data.mData.isEmpty()) {
                    view.onDataEmpty();
                } else {
                    view.onPictureLoaded(data);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                if (view == null) return;
                // A failed request is reported the same way as an empty answer, so the listener
                // cannot tell the two apart.
                view.onDataEmpty();
            }
        }));
    }
}
