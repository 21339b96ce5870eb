/*
 * Container for the network layer's exception; ApiException is unchecked, so it can pass through
 * Rx error callbacks without throws declarations.
 */
package unnamed;

/**
 * Errors raised by the network layer.
 */
public class ApiErrors {

    /**
     * An answer of the server whose code is not 200, or a failure turned into a readable message.
     */
    public static class ApiException extends RuntimeException {

        public int code;
        public String message;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
            // The message is kept in a public field as well as in the one returned by getMessage.
            this.message = message;
        }
    }
}
