/*
 * Returns a text view's text with leading and trailing whitespace removed; the three overloads
 * differ only in parameter type and share one body.
 */
package unnamed;

import android.support.design.widget.TextInputEditText;
import android.widget.EditText;
import android.widget.TextView;

public class TextViewUtils {
    /**
     * 获取去掉首尾空格的输入框文字
     */
    public static String getTrimmedText(TextView textView) {
        return textView.getText().toString().trim();
    }

    public static String getTrimmedText(EditText et) {
        return et.getText().toString().trim();
    }

    public static String getTrimmedText(TextInputEditText et) {
        return et.getText().toString().trim();
    }

}
