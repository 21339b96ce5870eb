package unnamed;

import android.view.View;

import com.google.android.flexbox.FlexItem;

import java.util.ArrayList;
import java.util.List;

public class FlexLine {

    public int mainSize;

    public int crossSize;

    public float totalFlexGrow;

    public float totalFlexShrink;
    public int crossPadding;

    public int firstIndex;

    public int lastIndex;

    /**
     * Never null after construction; it starts empty.
     */
    public List<Integer> itemIndices;

    public int dividerLength;

    public int marginCross;

    public int paddingMain;

    public int itemCount;

    /**
     * Bounds start at extreme values, so the first updateBounds call takes the first view's edges.
     */
    public int left = Integer.MAX_VALUE;
    public int top = Integer.MAX_VALUE;
    public int right = Integer.MIN_VALUE;
    public int bottom = Integer.MIN_VALUE;

    public FlexLine() {
        itemIndices = new ArrayList<>();
    }

    public int getMainSize() {
        return mainSize;
    }

    public int getCrossSize() {
        return crossSize;
    }

    public int getInnerCrossSize() {
        return crossSize - crossPadding;
    }

    /**
     * Updates the bounds for this flex line stores minimum top, left, right bottom of positions
     * that this line instance have to take care, by considering margins and item size
     *
     * @param view  the view to take care to update the bounds of the {@link FlexLine}
     * @param left  the left bound of the {@link FlexboxLayout} or {@link RecyclerView}
     * @param top the top bound of the {@link FlexboxLayout} or {@link RecyclerView}
     * @param right the right bound of the {@link FlexboxLayout} or {@link RecyclerView}
     * @param bottom the bottom bound of the {@link FlexboxLayout} or {@link RecyclerView}
     */
    public void updateBounds(View view, int left, int top, int right, int bottom) {
        // The layout params must implement FlexItem or this cast throws ClassCastException.
        FlexItem flexItem = (FlexItem) view.getLayoutParams();
        // Margins push the bounds outward; the given left and top are subtracted, right and bottom
        // added: view left 40, margin 8, left 10 gives 22.
        this.left = Math.min(this.left, view.getLeft() - flexItem.getMarginLeft() - left);
        this.top = Math.min(this.top, view.getTop() - flexItem.getMarginTop() - top);
        this.right = Math.max(this.right, view.getRight() + flexItem.getMarginRight() + right);
        this.bottom = Math.max(this.bottom, view.getBottom() + flexItem.getMarginBottom() + bottom);
    }
}
