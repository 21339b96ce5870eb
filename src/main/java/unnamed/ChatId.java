package unnamed;

import com.doujia.myzq.R;

/** View ids of the customer-service chat rows. */
public final class ChatId {
    public static final int chat_content_tv_name = R.id.chat_content_tv_name;
    public static final int chat_content_tv_size = R.id.chat_content_tv_size;
    public static final int chat_content_tv_status = R.id.chat_content_tv_status;
    public static final int chat_content_pb_progress = R.id.chat_content_pb_progress;
    public static final int chat_content_iv_download = R.id.chat_content_iv_download;
    public static final int uploading_pb = R.id.uploading_pb;
    public static final int chat_card_icon = R.id.chat_card_icon;
    public static final int chat_card_name = R.id.chat_card_name;
    public static final int chat_card_title = R.id.chat_card_title;
    public static final int chat_card_content = R.id.chat_card_content;
    public static final int chat_card_layout = R.id.chat_card_layout;
}
