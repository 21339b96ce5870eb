package unnamed;

import com.doujia.myzq.R;

/** Layouts of the customer-service chat rows. */
public final class ChatLayout {
    public static final int kf_chat_row_card = R.layout.kf_chat_row_card;
}
