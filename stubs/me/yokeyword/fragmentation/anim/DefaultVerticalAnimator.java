// Stand-in for Fragmentation 1.3.x anim.DefaultVerticalAnimator: new fragments slide up from the bottom, popped ones slide down.
package me.yokeyword.fragmentation.anim;

import com.doujia.myzq.R;

public class DefaultVerticalAnimator extends FragmentAnimator {
    public DefaultVerticalAnimator() {
        super(R.anim.v_fragment_enter, R.anim.v_fragment_exit, R.anim.v_fragment_pop_enter, R.anim.v_fragment_pop_exit);
    }
}
