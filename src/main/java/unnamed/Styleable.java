package unnamed;

import com.doujia.myzq.R;

/**
 * Attribute sets of the app's custom views.
 */
public class Styleable {

    /** LineChart: index 0 background color, index 1 line color, index 2 padding. */
    public static final int[] MiuiWeatherView = R.styleable.MiuiWeatherView;
}
