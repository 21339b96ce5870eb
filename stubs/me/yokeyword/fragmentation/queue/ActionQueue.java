// Stand-in for Fragmentation 1.3.x queue.ActionQueue: runs fragment operations one after another on the main thread.
package me.yokeyword.fragmentation.queue;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

public class ActionQueue {
    private final LinkedList<Action> queue = new LinkedList<>();
    private final Handler mainHandler;

    public ActionQueue(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    public void enqueue(final Action action) {
        // Loading root fragments into an idle queue is committed at once; everything else waits its turn.
        if (action.action == Action.ACTION_LOAD && queue.isEmpty() && Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                queue.add(action);
                if (queue.size() == 1) {
                    while (!queue.isEmpty()) {
                        queue.peek().run();
                        queue.poll();
                    }
                }
            }
        });
    }
}
