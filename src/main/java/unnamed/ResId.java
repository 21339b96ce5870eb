package unnamed;

import com.doujia.myzq.R;

/**
 * View ids of the ad module's layouts.
 */
public class ResId {
    public static final int btn_title_back = R.id.btn_title_back;
    public static final int linlay = R.id.linlay;
    public static final int tx_play_lv = R.id.tx_play_lv;
    public static final int img = R.id.img;
    public static final int task_list_tx1 = R.id.task_list_tx1;
    public static final int task_list_tx2 = R.id.task_list_tx2;
    public static final int btn = R.id.btn;
    public static final int task_coin = R.id.task_coin;
    public static final int jl_red_main = R.id.jl_red_main;
    public static final int tv_red_item_coin = R.id.tv_red_item_coin;
    public static final int tvCountDown = R.id.tvCountDown;
    public static final int tv_red_item_num_down = R.id.tv_red_item_num_down;
    public static final int tv_red_item_title = R.id.tv_red_item_title;
    public static final int tv_red_item_sub_title = R.id.tv_red_item_sub_title;
    public static final int iv_red_item_icon = R.id.iv_red_item_icon;
    public static final int btn_close = R.id.btn_close;
    public static final int btn_red_install = R.id.btn_red_install;
    public static final int view_progress = R.id.view_progress;
    public static final int btn_red_download = R.id.btn_red_download;
    public static final int one_tx = R.id.one_tx;
    public static final int two_tx = R.id.two_tx;
    public static final int three_tip_tv = R.id.three_tip_tv;
    public static final int tvSkip = R.id.tvSkip;
    public static final int item_ad_big_pic_title = R.id.item_ad_big_pic_title;
    public static final int item_ad_big_pic_sub_title = R.id.item_ad_big_pic_sub_title;
    public static final int item_ad_big_pic_middle_title = R.id.item_ad_big_pic_middle_title;
    public static final int item_ad_big_pic_sub_middle_title = R.id.item_ad_big_pic_sub_middle_title;
    public static final int item_ad_big_pic_middle_coin = R.id.item_ad_big_pic_middle_coin;
    public static final int num_down = R.id.num_down;
    public static final int install_btn = R.id.install_btn;
    public static final int lingqu_btn = R.id.lingqu_btn;
    public static final int item_ad_big_pic_btn = R.id.item_ad_big_pic_btn;
    public static final int item_ad_big_pic_middle_btn = R.id.item_ad_big_pic_middle_btn;
    public static final int shut = R.id.shut;
    public static final int item_ad_big_pic_icon = R.id.item_ad_big_pic_icon;
    public static final int item_ad_big_pic_middle_icon = R.id.item_ad_big_pic_middle_icon;
    public static final int ad_rl = R.id.ad_rl;
    public static final int ad_active_rl = R.id.ad_active_rl;
    public static final int fl_view_layout = R.id.fl_view_layout;
    public static final int fl_web_view_layout = R.id.fl_web_view_layout;
    public static final int dialog_title = R.id.dialog_title;
    public static final int dialog_coin = R.id.dialog_coin;
    public static final int dialog_b_space = R.id.dialog_b_space;
    public static final int dialog_b_cancel = R.id.dialog_b_cancel;
    public static final int title = R.id.title;
    public static final int dk_btn_back = R.id.dk_btn_back;
    public static final int dk_discover_wv = R.id.dk_discover_wv;
    public static final int dk_id_progress = R.id.dk_id_progress;
}
