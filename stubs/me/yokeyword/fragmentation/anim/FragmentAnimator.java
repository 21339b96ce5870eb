// Stand-in for Fragmentation 1.3.x anim.FragmentAnimator: the four animation resources of a fragment transaction.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
    public int enter;
    public int exit;
    public int popEnter;
    public int popExit;

    public FragmentAnimator() {
    }

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    public FragmentAnimator copy() {
        return new FragmentAnimator(enter, exit, popEnter, popExit);
    }
}
