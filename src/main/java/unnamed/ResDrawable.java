package unnamed;

import com.doujia.myzq.R;

/**
 * Drawables of the ad module.
 */
public class ResDrawable {
    public static final int sw_btn_ylq = R.drawable.sw_btn_ylq;
    public static final int sw_btn_dklq = R.drawable.sw_btn_dklq;
    public static final int sw_btn_down = R.drawable.sw_btn_down;
    public static final int sdk_btn_anzhuanglq = R.drawable.sdk_btn_anzhuanglq;
    public static final int sdk_btn_download = R.drawable.sdk_btn_download;
    public static final int djspop_icon_gold = R.drawable.djspop_icon_gold;
}
