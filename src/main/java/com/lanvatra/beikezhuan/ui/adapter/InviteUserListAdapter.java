/*
 * Lists invited users, showing each one's name, mobile number, registration day and a round avatar
 * loaded with Glide. Callers fill items with clearItems and addItems and refresh the adapter
 * themselves, because neither method notifies it. The context given to the constructor is the one
 * Glide loads avatars with.
 */
package com.lanvatra.beikezhuan.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.InviteUserBean;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class InviteUserListAdapter extends RecyclerView.Adapter<InviteUserListAdapter.InviteUserViewHolder> {
    /**
     * Passed to Glide.with, which ties avatar requests to this context's lifecycle.
     */
    public Context context;
    public List<InviteUserBean.ListBean.DataBean> items = new ArrayList<>();

    public InviteUserListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull InviteUserViewHolder inviteUserViewHolder, int i) {
        InviteUserBean.ListBean.DataBean dataBean = items.get(i);
        inviteUserViewHolder.nameView.setText(dataBean.getName());
        inviteUserViewHolder.phoneView.setText(dataBean.getMobile());
        // Only the day part of the creation stamp is shown; see formatDate.
        inviteUserViewHolder.dateView.setText(formatDate(dataBean.getCreated_at()));

        // CircleCrop cuts the avatar to a circle. The placeholder shows until the image arrives.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.team_head_url);
        Glide.with(context).load(dataBean.getAvatar())
                .apply(options)
                .into(inviteUserViewHolder.avatar);
    }

    /**
     * Keeps the first ten characters, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd". Input shorter
     * than ten characters throws StringIndexOutOfBoundsException, and null throws
     * NullPointerException.
     */
    public final String formatDate(String createdTime) {
        return createdTime.substring(0, 10);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public InviteUserViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_invite_detail_list, viewGroup, false);
        return new InviteUserViewHolder(view);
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
    public void addItems(List<InviteUserBean.ListBean.DataBean> mDataBeanList) {
        if (mDataBeanList == null || mDataBeanList.size() == 0) {
            return;
        }
        items.addAll(mDataBeanList);
    }

    public static class InviteUserViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView nameView;
        public TextView phoneView;
        public TextView dateView;

        public InviteUserViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_portrait);
            nameView = itemView.findViewById(R.id.tv_user_name);
            phoneView = itemView.findViewById(R.id.tv_phone_number);
            dateView = itemView.findViewById(R.id.tv_register_date);
        }
    }
}
