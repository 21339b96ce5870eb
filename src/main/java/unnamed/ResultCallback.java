/*
 * Receives an OkHttp request together with its response.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;

public interface ResultCallback {
    void onResult(Request request, Response response);
}
