/*
 * Backs an activity that is both a FragmentActivity and an ISupportActivity, forwarding fragment
 * loading, starting and popping to a TransactionDelegate on the activity's support
 * FragmentManager. The transactor and animator fields are filled in onCreate (the transactor also
 * by getTransactor), so the methods that read them must come after it or they hit null. A back
 * press is queued as an action on the transactor's action queue. The top fragment gets first
 * chance to handle the press, and onBackPressedSupport runs only when it declines. The canPop flag
 * is reported as a touch intercept by isInterceptingTouch, and the queued back action resets it.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;

import me.yokeyword.fragmentation.Fragmentation;
import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.TransactionDelegate;
import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.debug.DebugStackDelegate;
import me.yokeyword.fragmentation.queue.Action;

public class FragmentationDelegate  {
    public boolean isLocked = false;
    public int requestCode;
    public FragmentAnimator animator;
    public DebugStackDelegate debugStackDelegate;
    public ISupportActivity host;
    public FragmentActivity activity;
    public TransactionDelegate transactor;
    /**
     * While false, isInterceptingTouch returns true; the back action sets it back to true.
     */
    public boolean canPop=true;

    public FragmentationDelegate(ISupportActivity host) {
        // The cast below depends on this check, so a host that is not a FragmentActivity fails at
        // construction.
        if (!(host instanceof FragmentActivity)){
            throw new RuntimeException("Must extends FragmentActivity/AppCompatActivity");
        }
        this.host = host;
        this.activity = (FragmentActivity) host;
        debugStackDelegate = new DebugStackDelegate(activity);
    }

    public static FragmentManager fragmentManagerOf(FragmentationDelegate delegate) {
        return delegate.getFragmentManager();
    }

    /**
     * Reads the field directly, so it returns null before onCreate or getTransactor has run.
     */
    public static TransactionDelegate transactorOf(FragmentationDelegate delegate) {
        return delegate.transactor;
    }

    public static ISupportActivity activityOf(FragmentationDelegate delegate) {
        return delegate.host;
    }
    public TransactionDelegate getTransactor() {
        if (transactor==null){
            transactor = new TransactionDelegate(host);
        }
        return transactor;
    }

    public void registerBackPressedCallback() {
        // Queued rather than run at once, so the press is handled in order with other queued
        // actions; transactor must already be set.
        transactor.mActionQueue.enqueue(new Action(Action.ACTION_BACK) {
            @Override
            public void run() {
                if (!canPop) {
                    canPop=true;
                }
                ISupportFragment topFragment = SupportHelper.getTopFragment(fragmentManagerOf(FragmentationDelegate.this));
                boolean result = transactorOf(FragmentationDelegate.this).dispatchBackPressedEvent(topFragment);
                // True means the top fragment consumed the press, so the activity's own handling
                // is skipped.
                if (result){
                    return;
                }
                activityOf(FragmentationDelegate.this).onBackPressedSupport();
            }
        });
    }

    public final FragmentManager getFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    public void pop() {
        int count = getFragmentManager().getBackStackEntryCount();
        // Example: two back stack entries pop the top fragment, while a count of 1 or 0 finishes
        // the activity instead.
        if (count > 1) {
            popTop();
        } else {
            ActivityCompat.finishAfterTransition(activity);
        }
    }
    public FragmentAnimator createDefaultAnimator() {
        return new DefaultVerticalAnimator();
    }

    public FragmentAnimator getAnimator() {
        // animator is null until onCreate sets it, so calling this earlier throws.
        return animator.copy();
    }

    public int getRequestCode() {
        return requestCode;
    }
    public boolean isInterceptingTouch(MotionEvent ev) {
        return !canPop;
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        // Root loads are added to the back stack with animation off.
        loadFragment(containerId, toFragment, true, false);
    }

    public void loadFragment(int containerId, ISupportFragment toFragment, boolean addToBack, boolean allowAnimation) {
        transactor.loadRootTransaction(getFragmentManager(), containerId, toFragment, addToBack, allowAnimation);
    }

    public void loadMultipleRootFragments(int containerId, int showPosition, ISupportFragment... toFragments) {
        transactor.loadMultipleRootTransaction(getFragmentManager(), containerId, showPosition, toFragments);
    }

    public void start(ISupportFragment to) {
        // Starts from whichever fragment is currently on top of the support FragmentManager.
        startWith(SupportHelper.getTopFragment(getFragmentManager()), to);
    }
    public void startWith(ISupportFragment from, ISupportFragment to) {
        transactor.dispatchStartTransaction(getFragmentManager(), from, to);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Goes through getTransactor, so an existing transactor is kept and one is created only if
        // none exists.
        transactor = getTransactor();
        // The host supplies the animator; createDefaultAnimator is not called here.
        animator = host.onCreateFragmentAnimator();
        debugStackDelegate.onCreate(Fragmentation.getDefault().getMode());
    }
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        debugStackDelegate.onPostCreate(Fragmentation.getDefault().getMode());
    }
    public void onDestroy() {
        debugStackDelegate.onDestroy();
    }

    public void popTop() {
        transactor.pop(getFragmentManager());
    }
}
