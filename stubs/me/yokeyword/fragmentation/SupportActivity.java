// Stand-in for Fragmentation 1.3.x SupportActivity: a fragment-stack host; the work is done by unnamed.FragmentationDelegate.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import unnamed.FragmentationDelegate;

public class SupportActivity extends AppCompatActivity implements ISupportActivity {
    public final FragmentationDelegate mDelegate = new FragmentationDelegate(this);

    @Override
    public FragmentationDelegate getSupportDelegate() {
        return mDelegate;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDelegate.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        mDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mDelegate.isInterceptingTouch(ev) || super.dispatchTouchEvent(ev);
    }

    /**
     * The back key goes to the top fragment first; onBackPressedSupport runs when none consumes it.
     */
    @Override
    public void onBackPressed() {
        mDelegate.registerBackPressedCallback();
    }

    /**
     * Pops the top fragment, or finishes the activity when one entry or none is left.
     */
    @Override
    public void onBackPressedSupport() {
        mDelegate.pop();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return mDelegate.createDefaultAnimator();
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        mDelegate.loadRootFragment(containerId, toFragment);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        mDelegate.loadMultipleRootFragments(containerId, showPosition, toFragments);
    }

    /**
     * Shows showFragment and hides every other fragment of the activity.
     */
    public void showHideFragment(ISupportFragment showFragment) {
        mDelegate.getTransactor().showHideFragment(mDelegate.getFragmentManager(), showFragment, null);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }
}
