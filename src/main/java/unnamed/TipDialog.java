/*
 * A title-less Dialog whose cancelable flag covers both the back key and outside touches; the
 * caller supplies the content through setCustomView.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A plain dialog without title that shows a given view.
 */
public class TipDialog extends Dialog {

    public TipDialog(Context context, boolean cancelable) {
        super(context);
        // requestWindowFeature must run before any content is set, which is why it is done in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setCustomView(View view) {
        setContentView(view);
    }
}
