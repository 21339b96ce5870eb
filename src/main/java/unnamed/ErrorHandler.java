package unnamed;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns a failed request into a short message for the user and shows it as a toast.
 */
public class ErrorHandler {

    /**
     * Maps a request failure to a user-facing message by its exception type and shows it as a
     * short toast. Presenters also call getMessage on its own when they show the text themselves.
     */
    public static void handle(Throwable e) {
        ToastUtils.showShortToast(getMessage(e));
    }

    public static String getMessage(Throwable e) {
        // Order matters: the timeout, connect and unknown-host exceptions are IOExceptions too, so
        // they are checked before the general IOException branch. A server-side ApiException
        // carries its own message, and a null message gives "".
        if (e instanceof ApiErrors.ApiException) {
            String message = ((ApiErrors.ApiException) e).message;
            return message == null ? "" : message;
        }
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时,请稍后重试";
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return "网络连接失败,请检查网络";
        }
        if (e instanceof HttpException) {
            // Appends the HTTP status, so a 500 response gives the server-error text followed by
            // (500).
            return "服务器错误(" + ((HttpException) e).code() + ")";
        }
        if (e instanceof JsonParseException) {
            return "数据解析错误";
        }
        if (e instanceof IOException) {
            return "网络异常,请稍后重试";
        }
        // Any other exception shows its own message, or an unknown-error text when it has none.
        return e.getMessage() == null ? "未知错误" : e.getMessage();
    }
}
