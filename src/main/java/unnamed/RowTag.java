/*
 * Holds the three facts a click handler needs about a chat row; create() fills a fresh tag for
 * each row, so no state is shared between rows.
 */
package unnamed;

import com.moor.imkf.model.entity.FromToMessage;

/**
 * What a clicked chat-row view stands for: the message, the kind of click and the row position.
 */
public class RowTag {
    public FromToMessage message;
    public int type;
    public int position;

    public static RowTag create(FromToMessage message, int type, int position) {
        RowTag tag = new RowTag();
        tag.message = message;
        tag.type = type;
        tag.position = position;
        return tag;
    }
}
