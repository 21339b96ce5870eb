package unnamed;

/**
 * Single-method callback given a request and its response.
 */
public interface ResultCallback {
    void onResult(Request request, Response response);
}
