/*
 * Lists one row per WeekIncomeBean, with the date text on the left and the amount text on the
 * right. setData replaces all rows at once, and null fields fall back to an empty date or "0".
 */
package com.lanvatra.beikezhuan.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.WeekIncomeBean;

import java.util.ArrayList;

/**
 * Per-day rows: the date on the left, that day's amount (or count) on the right.
 */
public class UserDetailsAdapter extends RecyclerView.Adapter<UserDetailsAdapter.DayViewHolder> {

    /**
     * The rows now shown. The list is owned by the adapter and only setData changes it.
     */
    public ArrayList<WeekIncomeBean> items = new ArrayList<>();

    /**
     * Replaces the rows and redraws the list.
     */
    public void setData(ArrayList<WeekIncomeBean> data) {
        // The entries are copied into items, so a later change to the caller's list does not alter
        // the rows until the next setData. A null argument gives an empty list.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_details, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
        WeekIncomeBean bean = items.get(position);
        // Missing values never show as "null": a null date becomes empty and a null amount becomes
        // "0".
        holder.dateView.setText(bean.mDate == null ? "" : bean.mDate);
        holder.valueView.setText(bean.mAmount == null ? "0" : bean.mAmount);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class DayViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView valueView;

        public DayViewHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_item_date);
            valueView = itemView.findViewById(R.id.tv_item_value);
        }
    }
}
