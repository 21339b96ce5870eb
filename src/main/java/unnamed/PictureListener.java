/*
 * Two outcomes of a picture request: the loaded PictureBean, or onDataEmpty when there is none.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.PictureBean;

/**
 * Receives the poster pictures asked for by InvitePresenter.requestPictures().
 */
public interface PictureListener {

    void onPictureLoaded(PictureBean data);

    void onDataEmpty();
}
