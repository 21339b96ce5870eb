/*
 * Wraps a caller's content view in a focusable popup of the given size.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.doujia.myzq.R;

/**
 * A share menu popup around the given content: focusable, closed by a touch outside or back,
 * faded in and out.
 */
public class SharePopupWindow extends PopupWindow {

    public SharePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        // A PopupWindow only dismisses on outside touches and back when it has a background, so a
        // transparent one is set.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popwindow_anim_interpolator_style);
    }
}
