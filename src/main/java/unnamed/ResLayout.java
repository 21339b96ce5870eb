package unnamed;

import com.doujia.myzq.R;

/**
 * Layouts of the ad module.
 */
public class ResLayout {
    public static final int activity_tx_play_game = R.layout.activity_tx_play_game;
    public static final int list_task_layout = R.layout.list_task_layout;
    public static final int jl_activity_tx_red = R.layout.jl_activity_tx_red;
    public static final int jl_activity_tx_reward = R.layout.jl_activity_tx_reward;
    public static final int jl_dialog_tip_layout = R.layout.jl_dialog_tip_layout;
    public static final int wb_message_layout = R.layout.wb_message_layout;
}
