/*
 * Callback that receives a non-null exception when an operation fails.
 */
package unnamed;

import android.support.annotation.NonNull;

public interface ErrorCallback {
    void onError(@NonNull Exception e);
}
