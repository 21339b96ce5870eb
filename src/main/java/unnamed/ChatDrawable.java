package unnamed;

import com.doujia.myzq.R;

/** Drawables of the customer-service chat rows. */
public final class ChatDrawable {
    public static final int kf_pic_thumb_bg = R.drawable.kf_pic_thumb_bg;
    public static final int kf_image_download_fail_icon = R.drawable.kf_image_download_fail_icon;
}
