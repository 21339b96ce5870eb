package unnamed;

import com.doujia.myzq.R;

/**
 * Animations of the ad module.
 */
public class ResAnim {
    public static final int jl_btn_scale = R.anim.jl_btn_scale;
}
