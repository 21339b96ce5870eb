/*
 * Declares a step that handles an OkHttp request through a Chain. The Chain gives the current
 * request, a proceed call that returns the Response, the connection and three timeouts in
 * milliseconds.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Connection;
import okhttp3.Request;
import okhttp3.Response;

public interface Interceptor {

    Response intercept(Chain chain) throws IOException;


    interface Chain {

        Request request();

        Response proceed(Request request) throws IOException;


        Connection connection();

        int connectTimeoutMillis();

        int readTimeoutMillis();

        int writeTimeoutMillis();
    }
}
