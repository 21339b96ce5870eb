/*
 * Builds its whole layout in code in the constructor: a centered vertical column with a spinner
 * above a white message line, on a translucent black background sized by screen density.
 * setMessage only changes the text, so it can be called before or after show.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a message, used while a request is running.
 */
public class AlertProgressDialog extends Dialog {

    public TextView messageView;

    public AlertProgressDialog(Context context, int theme) {
        super(context, theme);
        float density = context.getResources().getDisplayMetrics().density;
        // 20 dp converted to pixels; e.g. density 2.0 gives 40 px on every side, and the message
        // gets half of that, 20 px, above it.
        int padding = (int) (20 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(0, padding / 2, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
        // Touching outside does not dismiss the dialog; the back key still cancels it unless
        // setCancelable(false) is also called.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
