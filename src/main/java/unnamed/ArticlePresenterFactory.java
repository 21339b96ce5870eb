package unnamed;

import android.support.annotation.NonNull;

/**
 * Makes the presenter of the uploaded-articles list.
 */
public class ArticlePresenterFactory {

    @NonNull
    public static ArticleUpLoadPresenter newInstance() {
        return new ArticleUpLoadPresenter();
    }
}
