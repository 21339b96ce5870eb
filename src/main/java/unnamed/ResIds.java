package unnamed;

import com.doujia.myzq.R;

/**
 * Icons of the trial timer's toasts.
 */
public class ResIds {
    public static final int djspop_icon_gold = R.drawable.djspop_icon_gold;
}
