/*
 * Runnable posted by ShareThumbCallback after a failed thumbnail download. It sends the prepared
 * request through the shared API and reports success, unless ShareHelper has been released.
 */
package unnamed;

public class ShareSendTask implements Runnable {

    public final ShareThumbCallback shareThumbCallback;

    public ShareSendTask(ShareThumbCallback shareThumbCallback) {
        this.shareThumbCallback = shareThumbCallback;
    }

    @Override
    public void run() {
        if (ShareHelper.getInstance() == null || ShareHelper.getContext() == null) {
            return;
        }
        ShareHelper.getApi().sendReq(this.shareThumbCallback.request);
        if (this.shareThumbCallback.callback != null) {
            this.shareThumbCallback.callback.onSuccess();
        }
    }
}
