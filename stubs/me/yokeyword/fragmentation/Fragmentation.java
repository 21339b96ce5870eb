// Stand-in for Fragmentation 1.3.x Fragmentation: the global settings (stack-view debug mode).
package me.yokeyword.fragmentation;

public class Fragmentation {
    public static final int NONE = 0;
    public static final int SHAKE = 1;
    public static final int BUBBLE = 2;

    private static final Fragmentation INSTANCE = new Fragmentation();

    /**
     * How the fragment stack view is offered: NONE (the library's release default), SHAKE or BUBBLE.
     */
    public int mode = NONE;

    public static Fragmentation getDefault() {
        return INSTANCE;
    }

    public int getMode() {
        return mode;
    }
}
