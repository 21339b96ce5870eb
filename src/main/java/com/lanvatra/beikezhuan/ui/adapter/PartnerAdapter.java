/*
 * Shows the partner's team list in a RecyclerView. The caller fills members page by page through
 * addMembers, or empties it with clearMembers, and must notify the adapter itself.
 * onBindViewHolder hands each row's DataBean to the view holder, which sets every view on every
 * bind. That matters because holders are recycled and would otherwise keep the previous row's text
 * or image.
 */
package com.lanvatra.beikezhuan.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.TeamListBean;
import com.lanvatra.beikezhuan.ui.fragment.organization.PartnerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The partner's direct subordinates, one row each: avatar, name, last update and contribution.
 */
public class PartnerAdapter extends RecyclerView.Adapter<PartnerAdapter.PartnerViewHolder> {

    public PartnerFragment fragment;
    /**
     * members starts empty and grows by whole pages in the order they are added.
     */
    public List<TeamListBean.ListBean.DataBean> members = new ArrayList<>();

    public PartnerAdapter(PartnerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Appends a page; the caller notifies the view.
     */
    public void addMembers(List<TeamListBean.ListBean.DataBean> list) {
        // A null or empty page leaves the rows untouched.
        if (list != null && !list.isEmpty()) {
            members.addAll(list);
        }
    }

    /**
     * Like addMembers, this does not notify the RecyclerView.
     */
    public void clearMembers() {
        members.clear();
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @NonNull
    @Override
    public PartnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.organizationmemberadapter_recycler_item, parent, false);
        return new PartnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PartnerViewHolder holder, int position) {
        holder.bindItem(members.get(position));
    }

    public class PartnerViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public TextView timeView;
        public TextView fundsView;
        public TextView tipView;

        public PartnerViewHolder(View item) {
            super(item);
            iconView = item.findViewById(R.id.iv_organizationmemberadapterrecycleritem_icon);
            nameView = item.findViewById(R.id.tv_organizationmemberadapterrecycleritem_name);
            timeView = item.findViewById(R.id.tv_organizationmemberadapterrecycleritem_time);
            fundsView = item.findViewById(R.id.tv_organizationmemberadapterrecycleritem_funds);
            tipView = item.findViewById(R.id.tv_organizationmemberadapterrecycleritem_tip);
        }

        public final void bindItem(TeamListBean.ListBean.DataBean data) {
            // The tip is made visible on each bind so a recycled holder never keeps an earlier
            // state.
            tipView.setVisibility(View.VISIBLE);
            // The contribution is not reformatted: "3.5" shows as "3.5元", and only an empty or
            // null value becomes "0.00元".
            fundsView.setText(TextUtils.isEmpty(data.mValidVisit) ? "0.00元" : data.mValidVisit + "元");
            TeamListBean.ListBean.DataBean.FishUserBean user = data.mFishUser;
            // A missing fish user gives a null avatar, name and time. Each is then replaced below
            // by the default head image, the no-name text or an empty time.
            String avatar = user == null ? null : user.mAvatar;
            // Placeholder and error are the same default head, so a null or broken avatar URL
            // still shows it, cropped to a circle like real avatars.
            Glide.with(itemView.getContext()).load(avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.team_head_url).error(R.drawable.team_head_url))
                    .into(iconView);
            String name = user == null ? null : user.mName;
            nameView.setText(TextUtils.isEmpty(name) ? "暂无姓名" : name);
            String time = user == null ? null : user.mUpdated_at;
            // The time is set even when empty so a recycled row does not show the previous
            // member's time.
            timeView.setText(TextUtils.isEmpty(time) ? "" : time);
        }
    }
}
