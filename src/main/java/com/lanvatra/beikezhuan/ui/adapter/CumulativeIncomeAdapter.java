/*
 * Lists team income rows, one per entry in items, each using the same inflated layout. The holder
 * binds no entry data, so every row shows the layout exactly as inflated. Only the size of items
 * affects the list.
 */
package com.lanvatra.beikezhuan.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.TeamListBean;

import java.util.ArrayList;
import java.util.List;

public class CumulativeIncomeAdapter extends RecyclerView.Adapter {

    /**
     * Read only for the row count; no entry's fields are displayed.
     */
    public List<TeamListBean.ListBean.DataBean> items = new ArrayList<>();

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // bindEmpty does nothing, so position is not used and rows show no per-item content.
        IncomeViewHolder.bind((IncomeViewHolder) holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cumulative_income_recycler_item, parent, false);
        return new IncomeViewHolder(view);
    }

    public static class IncomeViewHolder extends RecyclerView.ViewHolder {

        public IncomeViewHolder(View itemView) {
            super(itemView);
        }

        public static void bind(IncomeViewHolder holder) {
            holder.bindEmpty();
        }

        public final void bindEmpty() {
        }
    }

}
