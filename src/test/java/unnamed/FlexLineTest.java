/*
 * Feeds two laid-out views into FlexLine.updateBounds and checks that each edge of the line grows
 * to cover the outermost view edge. Each edge includes that view's margin and the matching extra
 * amount passed to the call. A helper lays each view out at fixed coordinates with one margin
 * value on all four sides.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** FlexLine widens its bounds over the views of the line, margins and padding included. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlexLineTest {

    /**
     * Lets FlexLine read per-side margins through FlexItem; the constructor puts one value on
     * every side.
     */
    static class Params extends ViewGroup.MarginLayoutParams implements FlexItem {
        Params(int margin) {
            super(0, 0);
            setMargins(margin, margin, margin, margin);
        }

        public int getMarginLeft() { return leftMargin; }
        public int getMarginTop() { return topMargin; }
        public int getMarginRight() { return rightMargin; }
        public int getMarginBottom() { return bottomMargin; }
    }

    private static View view(int l, int t, int r, int b, int margin) {
        View v = new View(RuntimeEnvironment.getApplication());
        v.setLayoutParams(new Params(margin));
        v.layout(l, t, r, b);
        return v;
    }

    @Test
    public void boundsTakeOuterEdgesOfAllViews() {
        FlexLine line = new FlexLine();
        line.updateBounds(view(40, 20, 100, 60, 8), 10, 5, 3, 2);
        line.updateBounds(view(120, 10, 200, 50, 4), 10, 5, 3, 2);
        // Worked: left is the smaller of 40-8-10=22 and 120-4-10=106, so 22; top comes from the
        // second view, 10-4-5=1 against 20-8-5=7.
        assertEquals(40 - 8 - 10, line.left);
        assertEquals(10 - 4 - 5, line.top);
        assertEquals(200 + 4 + 3, line.right);
        assertEquals(60 + 8 + 2, line.bottom);
    }
}
