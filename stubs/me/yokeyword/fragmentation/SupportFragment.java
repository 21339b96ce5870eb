// Stand-in for Fragmentation 1.3.x SupportFragment: lazy init on first visibility, visible/invisible callbacks, back handling, start and pop.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class SupportFragment extends Fragment implements ISupportFragment {
    private static final String STATE_INVISIBLE_WHEN_LEAVE = "fragmentation_invisible_when_leave";

    protected FragmentActivity _mActivity;

    private boolean mIsSupportVisible;
    private boolean mIsFirstVisible = true;
    private boolean mInvisibleWhenLeave;
    private Bundle mSaveInstanceState;
    private Runnable mTaskDispatchVisible;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSaveInstanceState = savedInstanceState;
        if (savedInstanceState != null) {
            mInvisibleWhenLeave = savedInstanceState.getBoolean(STATE_INVISIBLE_WHEN_LEAVE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_INVISIBLE_WHEN_LEAVE, mInvisibleWhenLeave);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Fragment parent = getParentFragment();
        if (!mInvisibleWhenLeave && isFragmentVisible(this) && (parent == null || isFragmentVisible(parent))) {
            safeDispatchVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsFirstVisible && !mIsSupportVisible && !mInvisibleWhenLeave && isFragmentVisible(this)) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTaskDispatchVisible != null) {
            mHandler.removeCallbacks(mTaskDispatchVisible);
            mTaskDispatchVisible = null;
        }
        // Remembers whether the page was visible when left, so onResume restores just that.
        if (mIsSupportVisible && isFragmentVisible(this)) {
            mInvisibleWhenLeave = false;
            dispatchSupportVisible(false);
        } else {
            mInvisibleWhenLeave = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !isResumed()) {
            mInvisibleWhenLeave = false;
            return;
        }
        if (hidden) {
            safeDispatchVisible(false);
        } else {
            enqueueDispatchVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() || (!isAdded() && isVisibleToUser)) {
            if (!mIsSupportVisible && isVisibleToUser) {
                safeDispatchVisible(true);
            } else if (mIsSupportVisible && !isVisibleToUser) {
                dispatchSupportVisible(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // A recreated view gets its lazy init again.
        mIsFirstVisible = true;
        if (mTaskDispatchVisible != null) {
            mHandler.removeCallbacks(mTaskDispatchVisible);
            mTaskDispatchVisible = null;
        }
        super.onDestroyView();
    }

    /**
     * Called once, the first time the fragment becomes visible; load data here.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Called each time the fragment becomes visible to the user.
     */
    @Override
    public void onSupportVisible() {
    }

    /**
     * Called each time the fragment stops being visible to the user.
     */
    @Override
    public void onSupportInvisible() {
    }

    @Override
    public boolean isSupportVisible() {
        return mIsSupportVisible;
    }

    /**
     * Return true to consume the back press; false passes it on to the parent fragment or the activity.
     */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Opens toFragment over this one in the same container.
     */
    public void start(ISupportFragment toFragment) {
        ((ISupportActivity) _mActivity).getSupportDelegate().getTransactor().dispatchStartTransaction(getFragmentManager(), this, toFragment);
    }

    /**
     * Pops the top entry of this fragment's back stack.
     */
    public void pop() {
        ((ISupportActivity) _mActivity).getSupportDelegate().getTransactor().pop(getFragmentManager());
    }

    private void safeDispatchVisible(boolean visible) {
        // The first visibility waits for the current lifecycle step to finish.
        if (mIsFirstVisible) {
            if (visible) {
                enqueueDispatchVisible();
            }
        } else {
            dispatchSupportVisible(visible);
        }
    }

    private void enqueueDispatchVisible() {
        if (mTaskDispatchVisible != null) {
            mHandler.removeCallbacks(mTaskDispatchVisible);
        }
        mTaskDispatchVisible = new Runnable() {
            @Override
            public void run() {
                mTaskDispatchVisible = null;
                dispatchSupportVisible(true);
            }
        };
        mHandler.post(mTaskDispatchVisible);
    }

    private void dispatchSupportVisible(boolean visible) {
        if (mIsSupportVisible == visible || (visible && (isParentInvisible() || !isAdded() || !isFragmentVisible(this)))) {
            return;
        }
        mIsSupportVisible = visible;
        if (visible) {
            onSupportVisible();
            if (mIsFirstVisible) {
                mIsFirstVisible = false;
                onLazyInitView(mSaveInstanceState);
            }
            dispatchChild(true);
        } else {
            dispatchChild(false);
            onSupportInvisible();
        }
    }

    private void dispatchChild(boolean visible) {
        if (!isAdded()) {
            return;
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment && isFragmentVisible(child)) {
                ((SupportFragment) child).dispatchSupportVisible(visible);
            }
        }
    }

    private boolean isParentInvisible() {
        Fragment parent = getParentFragment();
        if (parent instanceof ISupportFragment) {
            return !((ISupportFragment) parent).isSupportVisible();
        }
        return parent != null && !parent.isVisible();
    }

    private static boolean isFragmentVisible(Fragment fragment) {
        return !fragment.isHidden() && fragment.getUserVisibleHint();
    }
}
