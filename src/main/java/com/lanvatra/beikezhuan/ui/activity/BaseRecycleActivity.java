/*
 * Base list activity that prepares four state views for subclasses: network error, empty, no more
 * data and load-more error.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.doujia.myzq.R;

import unnamed.BaseModel;
import unnamed.FragmentPresenter;

public abstract class BaseRecycleActivity<P extends FragmentPresenter, M extends BaseModel> extends
        BaseMVPCompatActivity<P, M> {

    public View emptyView;
    public View loadMoreErrorView;
    public View networkErrorView;
    public View noMoreDataView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are inflated after super.onCreate, so they do not exist yet while initViews runs.
        // With a null parent, the root layout parameters from the XML are not applied.
        this.networkErrorView = getLayoutInflater().inflate(R.layout.view_network_error,
                null, false);
        this.emptyView = getLayoutInflater().inflate(R.layout.view_empty, null, false);
        this.noMoreDataView = getLayoutInflater()
                .inflate(R.layout.view_no_more_data, null, false);
        this.loadMoreErrorView = getLayoutInflater().inflate(R.layout.view_load_more_error,
                null, false);
        this.networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the network error view first triggers onReload, then passes the view to
                // onErrorViewClick.
                BaseRecycleActivity.this.onReload();
                BaseRecycleActivity.this.onErrorViewClick(v);
            }
        });
    }


    public abstract void onErrorViewClick(View view);

    public abstract void onReload();
}
