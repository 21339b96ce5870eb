/*
 * Lists the red-packet tasks, built from the mList of a TaskInfoBean. setData replaces the rows
 * each time. onBindViewHolder formats the reward and picks the state line from mState: a green
 * done label, or a red progress/target count.
 */
package com.lanvatra.beikezhuan.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.TaskInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Red-packet tasks: title, description, reward and progress ("已完成" once done).
 */
public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {

    public Context context;
    /**
     * The tasks now shown. It is replaced as a whole by setData and never edited row by row.
     */
    public List<TaskInfoBean.ListBean> items = new ArrayList<>();

    public TaskAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows with the tasks of the bean and redraws the list.
     */
    public void setData(TaskInfoBean taskInfoBean) {
        items.clear();
        // A null bean or a null mList gives an empty list instead of an exception.
        if (taskInfoBean != null && taskInfoBean.mList != null) {
            items.addAll(taskInfoBean.mList);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
        TaskInfoBean.ListBean task = items.get(position);
        holder.titleView.setText(task.mTitle);
        holder.descView.setText(task.mDesc);
        // An empty amount shows as zero. For example, "" becomes "+0.00元", and "1.5" becomes
        // "+1.5元".
        holder.rewardView.setText("+" + (TextUtils.isEmpty(task.mAmount) ? "0.00" : task.mAmount) + "元");
        // Only state 1 counts as done. Any other value shows the counters, so progress 3 and
        // target 5 give "3/5". Both branches set the colour because a recycled row may still carry
        // the other state's colour.
        if (task.mState == 1) {
            holder.stateView.setTextColor(Color.parseColor("#10C303"));
            holder.stateView.setText("已完成");
        } else {
            holder.stateView.setTextColor(Color.parseColor("#E53935"));
            holder.stateView.setText(task.mProgress + "/" + task.mTarget);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descView;
        public TextView rewardView;
        public TextView stateView;

        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_task_title);
            descView = itemView.findViewById(R.id.tv_task_desc);
            rewardView = itemView.findViewById(R.id.tv_task_reward);
            stateView = itemView.findViewById(R.id.tv_task_state);
        }
    }
}
