/*
 * Adds lazy loading and a set of state views to the MVP fragment base. onCreateView inflates the
 * network error, loading, empty, no-more-data and load-more-error views, each detached from the
 * container. It also wires the retry button, then returns the page layout from the base class.
 * Data loads through loadData, first on the library's lazy init and again on each retry tap.
 */
package com.lanvatra.beikezhuan.ui.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.doujia.myzq.R;

import unnamed.BaseModel;
import unnamed.FragmentPresenter;

public abstract class BaseRecycleFragment<P extends FragmentPresenter, M extends BaseModel> extends BaseMVPCompatFragment<P, M> {

    public View networkErrorView;
    public View loadingView;
    public View emptyView;
    public View noMoreDataView;
    public View loadMoreErrorView;
    public View extraView;

    public Button retryButton;

    /**
     * Read only by onLazyInitView; once it is true, a later lazy init skips loadData.
     */
    public boolean loaded = false;

    // Lazy init callback of the fragment library: loads data unless already loaded
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (loaded) {
            return;
        }

        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each state view is inflated with the container for its layout parameters but not
        // attached, so subclasses decide where it is shown.
        networkErrorView = inflater.inflate(R.layout.view_network_error, container, false);

        loadingView = inflater.inflate(R.layout.view_loading, container, false);

        emptyView = inflater.inflate(R.layout.view_empty, container, false);

        noMoreDataView = inflater.inflate(R.layout.view_no_more_data, container, false);

        loadMoreErrorView = inflater.inflate(R.layout.view_load_more_error, container, false);

        retryButton = networkErrorView.findViewById(R.id.bt_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Retry reloads first, then lets the subclass react to the tap through onRetry.
                loadData();
                onRetry(view);
            }
        });

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public abstract void loadData();

    public abstract void onRetry(View view);

}
