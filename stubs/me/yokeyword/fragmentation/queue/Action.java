// Stand-in for Fragmentation 1.3.x queue.Action: one queued fragment operation.
package me.yokeyword.fragmentation.queue;

public abstract class Action {
    public static final int ACTION_NORMAL = 0;
    public static final int ACTION_POP = 1;
    public static final int ACTION_BACK = 3;
    public static final int ACTION_LOAD = 4;

    public int action = ACTION_NORMAL;

    public Action() {
    }

    public Action(int action) {
        this.action = action;
    }

    public abstract void run();
}
