/*
 * Forwards update-check callbacks to the listener taken from an UpdateHost. Anything a callback
 * throws is caught and routed to onError, whose own failures are only printed. setup must run
 * before onSuccess, which also needs the host to pass the update to its handler. If the current
 * activity is alive and the host's interceptor wants it, a dialog from the handler is shown;
 * otherwise the handler runs directly.
 */
package unnamed;

import android.app.Activity;

public final class SafeDispatcher implements UpdateCheckListener {

    public UpdateCheckListener delegate;
    /** 安全转发所需要的环境信息（能够拿到部分引用） */
    public UpdateHost host;

    public void setup(UpdateHost host) {
        this.host = host;
        delegate = host.getListener();
    }

    @Override
    public void onSuccess(UpdateInfo updateInfo) {
        try {
            // delegate may be null; the handler step below still runs without it.
            if (delegate != null)
                delegate.onSuccess(updateInfo);

            UpdateHandler handler = host.getHandler();
            handler.setHost(host); // 设置host
            handler.setMessage(updateInfo);

            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            // 当前Activity可用且需要拦截时，交给该Activity处理
            if (ActivityUtils.isAlive(activity) && host.getInterceptor().shouldIntercept(updateInfo)) {
                ProgressDialogUtils.show(handler.createDialog(activity));
            } else {
                // 否则不需要拦截
                handler.execute();
            }
        } catch (Throwable e) {
            // Errors from onSuccess, including a null host when setup wasn't called, end up in
            // onError.
            onError(e);
        }
    }

    @Override
    public void onComplete() {
        try {
            if (delegate != null)
                delegate.onComplete();
        } catch (Throwable e) {
            onError(e);
        }
    }

    @Override
    public void onCancel() {
        try {
            if (delegate != null)
                delegate.onCancel();
        } catch (Throwable e) {
            onError(e);
        }
    }

    @Override
    public void onResult(UpdateInfo result) {
        try {
            if (delegate != null)
                delegate.onResult(result);
        } catch (Throwable e) {
            onError(e);
        }
    }

    @Override
    public void onStart() {
        try {
            if (delegate != null)
                delegate.onStart();
        } catch (Throwable e) {
            onError(e);
        }
    }

    @Override
    public void onError(Throwable error) {
        try {
            if (delegate != null)
                delegate.onError(error);
        } catch (Throwable e) {
            // Not routed back to onError, which would call the same failing delegate again.
            e.printStackTrace();
        }
    }
}
