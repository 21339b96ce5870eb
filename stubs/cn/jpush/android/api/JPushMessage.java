package cn.jpush.android.api;

/**
 * Stand-in for JPush's JPushMessage: the answer to an alias operation.
 */
public class JPushMessage {
    public String alias;
    public int sequence;
    public int errorCode;

    public String getAlias() {
        return alias;
    }

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
