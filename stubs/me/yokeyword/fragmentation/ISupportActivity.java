// Stand-in for Fragmentation 1.3.x ISupportActivity (me.yokeyword:fragmentation).
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import unnamed.FragmentationDelegate;

public interface ISupportActivity {
    FragmentationDelegate getSupportDelegate();

    FragmentAnimator onCreateFragmentAnimator();

    void onBackPressedSupport();
}
