/*
 * Adds to RxJava's AppendOnlyLinkedArrayList a way to put an error at the head of the queue.
 */
package unnamed;

import io.reactivex.internal.util.AppendOnlyLinkedArrayList;

/**
 * Queue of notifications waiting for the emitting thread. An error jumps ahead of everything
 * queued, so it ends the sequence at once.
 */
public class NotificationQueue<T> extends AppendOnlyLinkedArrayList<T> {

    public NotificationQueue(int capacity) {
        super(capacity);
    }

    public void addError(T error) {
        // Writes the first slot through setFirst instead of appending with add.
        setFirst(error);
    }
}
