package unnamed;

import java.io.IOException;

/**
 * Each interceptor may read the chain's request and pass it on through proceed.
 */
public interface Interceptor {

    HttpResponse intercept(Chain chain) throws IOException;


    interface Chain {

        HttpRequest request();

        HttpResponse proceed(HttpRequest request) throws IOException;


        HttpConnection connection();

        int connectTimeoutMillis();

        int readTimeoutMillis();

        int writeTimeoutMillis();
    }
}
