/*
 * Shows withdrawal records in a RecyclerView, one row per record, from a list that addItems
 * appends to and clear empties. Each bind first writes a title from the payout method and amount.
 * It then picks status text, colour, tip and time from the record's state, and finally chooses an
 * icon from its mode. Only states 0, 1 and 2 set status details; any other state leaves the status
 * text empty.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.WithdrawRecordListBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WithdrawRecordListAdapter extends RecyclerView.Adapter<WithdrawRecordListAdapter.WithdrawViewHolder> {

    /**
     * Backing list indexed by position in onBindViewHolder; a null entry is skipped by the
     * binding.
     */
    public List<WithdrawRecordListBean.ListBean.DataBean> items;

    public WithdrawRecordListAdapter(Context context) {
        items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull WithdrawViewHolder holder, int position) {
        // A null entry returns before any view is written.
        final WithdrawRecordListBean.ListBean.DataBean item = items.get(position);
        if (item == null) {
            return;
        }

        // The title is the mode title, then 提现, then the amount with 元. For example, mode title X
        // and amount 10 give X提现 金额:10元.
        holder.titleView.setText(item.getMode_title() + "提现 " + "金额:" + item.getAmount() + "元");

        final String dataStr = item.updated_at;

        String statusText = "";

        // State 0 means in progress (orange), 1 means failed (red) and 2 means succeeded (green,
        // with a fixed tip). States 0 and 1 show the record's remark as the tip, or a blank when
        // there is none. For any other state, colour, tip and time keep whatever the holder last
        // showed.
        switch (item.getState()) {
            case 0:
                holder.statusView.setTextColor(Color.parseColor("#FF5001"));
                holder.tipView.setText(TextUtils.isEmpty(item.getRemark()) ? "" : item.getRemark());
                statusText = "进行中…";

                if (!TextUtils.isEmpty(dataStr)) {
                    // updated_at is parsed as yyyy-MM-dd HH:mm:ss in the default locale and time
                    // zone, then shown as month/day plus hours and minutes. The year and seconds
                    // are dropped.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd HH:mm");

                    try {
                        Date date = inputFormat.parse(dataStr);
                        final String format = outputFormat.format(date);
                        holder.timeView.setText(format);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } else {
                    holder.timeView.setText("");
                }
                break;
            case 1:
                holder.statusView.setTextColor(Color.parseColor("#F54743"));
                holder.tipView.setText(TextUtils.isEmpty(item.getRemark()) ? "" : item.getRemark());
                statusText = "提现失败";

                if (!TextUtils.isEmpty(dataStr)) {
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd HH:mm");

                    try {
                        Date date = inputFormat.parse(dataStr);
                        final String format = outputFormat.format(date);
                        holder.timeView.setText(format);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } else {
                    holder.timeView.setText("");
                }
                break;
            case 2:
                holder.statusView.setTextColor(Color.parseColor("#10C303"));
                holder.tipView.setText("提现成功");
                statusText = "提现成功";

                if (!TextUtils.isEmpty(dataStr)) {
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd HH:mm");

                    try {
                        Date date = inputFormat.parse(dataStr);
                        final String format = outputFormat.format(date);
                        holder.timeView.setText(format);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } else {
                    holder.timeView.setText("");
                }
                break;
            default:
                break;
        }

        holder.statusView.setText(statusText);

        // A null mode returns before the icon is set, so the icon keeps its previous image. wechat
        // gets icon_weixin_unselected and every other mode gets zhifubao_logo.
        if (item.getMode() == null) {
            return;
        }

        if (item.getMode().equals("wechat")) {
            holder.typeIcon.setImageResource(R.drawable.icon_weixin_unselected);
        } else {
            holder.typeIcon.setImageResource(R.drawable.zhifubao_logo);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public WithdrawViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw_record_list, parent, false);
        return new WithdrawViewHolder(view);
    }

    /**
     * Empties the list in place. Like addItems, it sends no change notification, so the
     * RecyclerView only sees the change once the caller notifies it.
     */
    public void clear() {
        if (items.size() == 0){
            return;
        }

        items.clear();
    }

    /**
     * Appends to the end of the list and ignores null or empty input.
     */
    public void addItems(List<WithdrawRecordListBean.ListBean.DataBean> items) {
        if (items == null || items.size() == 0){
            return;
        }

        this.items.addAll(items);
    }

    public static class WithdrawViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView tipView;
        public TextView statusView;
        public ImageView typeIcon;
        public TextView timeView;

        public WithdrawViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_withdraw_title);
            tipView = itemView.findViewById(R.id.tv_withdraw_tip);
            statusView = itemView.findViewById(R.id.tv_withdraw_status);
            typeIcon = itemView.findViewById(R.id.iv_withdraw_type);
            timeView = itemView.findViewById(R.id.tv_withdraw_time);
        }
    }

}
