// Stand-in for Fragmentation 1.3.x TransactionDelegate: the fragment transactions behind SupportActivity and SupportFragment.
package me.yokeyword.fragmentation;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.queue.Action;
import me.yokeyword.fragmentation.queue.ActionQueue;

public class TransactionDelegate {
    public ISupportActivity mSupport;
    public ActionQueue mActionQueue;

    public TransactionDelegate(ISupportActivity support) {
        this.mSupport = support;
        this.mActionQueue = new ActionQueue(new Handler(Looper.getMainLooper()));
    }

    /**
     * Puts the root fragment into the container (tag = class name), on the back stack when asked.
     */
    public void loadRootTransaction(final FragmentManager fm, final int containerId, final ISupportFragment to,
                                    final boolean addToBackStack, final boolean allowAnimation) {
        mActionQueue.enqueue(new Action(Action.ACTION_LOAD) {
            @Override
            public void run() {
                String tag = to.getClass().getName();
                FragmentTransaction ft = fm.beginTransaction();
                if (allowAnimation) {
                    FragmentAnimator animator = mSupport.getSupportDelegate().getAnimator();
                    ft.setCustomAnimations(animator.enter, animator.exit, animator.popEnter, animator.popExit);
                }
                ft.replace(containerId, (Fragment) to, tag);
                if (addToBackStack) {
                    ft.addToBackStack(tag);
                }
                ft.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Adds all fragments to the container and hides every one but the one at showPosition.
     */
    public void loadMultipleRootTransaction(final FragmentManager fm, final int containerId, final int showPosition,
                                            final ISupportFragment... tos) {
        mActionQueue.enqueue(new Action(Action.ACTION_LOAD) {
            @Override
            public void run() {
                FragmentTransaction ft = fm.beginTransaction();
                for (int i = 0; i < tos.length; i++) {
                    Fragment to = (Fragment) tos[i];
                    ft.add(containerId, to, to.getClass().getName());
                    if (i != showPosition) {
                        ft.hide(to);
                    }
                }
                ft.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Adds to over from in from's container, hides from and records the step on the back stack.
     */
    public void dispatchStartTransaction(final FragmentManager fm, final ISupportFragment from, final ISupportFragment to) {
        mActionQueue.enqueue(new Action() {
            @Override
            public void run() {
                Fragment fromFragment = (Fragment) from;
                String tag = to.getClass().getName();
                FragmentAnimator animator = mSupport.getSupportDelegate().getAnimator();
                fm.beginTransaction()
                        .setCustomAnimations(animator.enter, animator.exit, animator.popEnter, animator.popExit)
                        .add(fromFragment.getId(), (Fragment) to, tag)
                        .hide(fromFragment)
                        .addToBackStack(tag)
                        .commitAllowingStateLoss();
            }
        });
    }

    /**
     * Shows showFragment; hides hideFragment, or every other fragment of fm when it is null.
     */
    public void showHideFragment(final FragmentManager fm, final ISupportFragment showFragment, final ISupportFragment hideFragment) {
        mActionQueue.enqueue(new Action() {
            @Override
            public void run() {
                if (showFragment == hideFragment) {
                    return;
                }
                FragmentTransaction ft = fm.beginTransaction().show((Fragment) showFragment);
                if (hideFragment == null) {
                    List<Fragment> fragments = fm.getFragments();
                    for (Fragment fragment : fragments) {
                        if (fragment != null && fragment != showFragment) {
                            ft.hide(fragment);
                        }
                    }
                } else {
                    ft.hide((Fragment) hideFragment);
                }
                ft.commitAllowingStateLoss();
            }
        });
    }

    public void pop(final FragmentManager fm) {
        mActionQueue.enqueue(new Action(Action.ACTION_POP) {
            @Override
            public void run() {
                // When the manager's state is already saved, this stub drops the pop. The real
                // Fragmentation pops anyway, allowing state loss.
                if (!fm.isStateSaved()) {
                    fm.popBackStack();
                }
            }
        });
    }

    /**
     * Offers the back press to the fragment, then to its parents; true when one of them consumed it.
     */
    public boolean dispatchBackPressedEvent(ISupportFragment activeFragment) {
        if (activeFragment != null) {
            if (activeFragment.onBackPressedSupport()) {
                return true;
            }
            Fragment parent = ((Fragment) activeFragment).getParentFragment();
            if (parent instanceof ISupportFragment) {
                return dispatchBackPressedEvent((ISupportFragment) parent);
            }
        }
        return false;
    }
}
