/*
 * Shows income detail entries, each with its gain type name and remark, its creation time and a
 * signed, coloured amount. Callers replace the contents with clearItems and addItems, then refresh
 * the adapter themselves, because neither method notifies it.
 */
package com.lanvatra.beikezhuan.ui.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.IncomeDetailBean;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetailListAdapter extends RecyclerView.Adapter<IncomeDetailListAdapter.IncomeDetailViewHolder> {

    /**
     * Bound by position in onBindViewHolder. Only clearItems and addItems change it here.
     */
    public List<IncomeDetailBean.ListBean.DataBean> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull IncomeDetailViewHolder holder, int i) {
        IncomeDetailBean.ListBean.DataBean dataBean = items.get(i);
        holder.titleView.setText(dataBean.getGain_type().getName());
        holder.descView.setText(dataBean.getGain_type().getRemark());
        holder.dateView.setText(dataBean.getCreated_at());

        // 类型为1时显示为收入，其余显示为支出
        if (dataBean.getType() == 1) {
            holder.amountView.setTextColor(Color.parseColor("#FF5001"));
            holder.amountView.setText("+" + dataBean.getAmount() + "元");
        } else {
            holder.amountView.setTextColor(Color.parseColor("#2A2A2A"));
            holder.amountView.setText("-" + dataBean.getAmount() + "元");
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public IncomeDetailViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_income_detail_list, viewGroup, false);
        return new IncomeDetailViewHolder(view);
    }

    public void clearItems() {
        // Clears the list without notifying the adapter, so the caller must refresh the view.
        if (items.size() != 0) {
            items.clear();
        }
    }

    /**
     * A null or empty list is ignored. Anything else is appended in order after the current items.
     */
    public void addItems(List<IncomeDetailBean.ListBean.DataBean> mDataBeanList) {
        if (mDataBeanList == null || mDataBeanList.size() == 0) {
            return;
        }
        items.addAll(mDataBeanList);
    }

    /**
     * Caches the four text views of the income detail row layout so binding does not look them up
     * again.
     */
    public static class IncomeDetailViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView descView;
        public TextView dateView;
        public TextView amountView;

        public IncomeDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
            amountView = itemView.findViewById(R.id.tv_amount);
            dateView = itemView.findViewById(R.id.tv_date_and_time);
        }
    }
}
