/*
 * Shows one page after another of a member's subordinates inside TeamMemberFragment. The fragment
 * appends each loaded page with addMembers, or empties the list with clearMembers, and does its
 * own change notification. Each row shows the avatar, name, subordinate count, amount and join
 * time. When the member has subordinates of their own, the row gets an arrow and a click that
 * opens TeamActivity for that member's id, so the team tree can be walked level by level.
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
import com.lanvatra.beikezhuan.presenter.bean.TeamMemberInfo;
import com.lanvatra.beikezhuan.ui.activity.TeamActivity;
import com.lanvatra.beikezhuan.ui.fragment.organization.TeamMemberFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The subordinates of one member. A row whose member has a team of their own shows the arrow and
 * opens that team in a new TeamActivity.
 */
public class TeamMemberAdapter extends RecyclerView.Adapter<TeamMemberAdapter.TeamMemberViewHolder> {

    public TeamMemberFragment fragment;
    /**
     * All pages loaded so far, in load order. Rows index straight into this list.
     */
    public List<TeamMemberInfo.ListBean.DataBean> members = new ArrayList<>();

    public TeamMemberAdapter(TeamMemberFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Appends a page; the caller notifies the view.
     */
    public void addMembers(List<TeamMemberInfo.ListBean.DataBean> list) {
        // A null or empty page leaves the list as it was. The caller must still call notify itself
        // after a real append.
        if (list != null && !list.isEmpty()) {
            members.addAll(list);
        }
    }

    /**
     * Empties the list without notifying. The caller must refresh the view, for example before
     * reloading from the first page.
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
    public TeamMemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teammemberadapter_recycler_item, parent, false);
        return new TeamMemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TeamMemberViewHolder holder, int position) {
        holder.bindItem(members.get(position));
    }

    /**
     * An inner, non-static class, so the row click can reach the adapter's fragment to get the
     * activity to start from.
     */
    public class TeamMemberViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView nameText;
        public TextView numberText;
        public TextView sumText;
        public TextView timeText;
        public ImageView arrowIcon;

        public TeamMemberViewHolder(View viewItem) {
            super(viewItem);
            avatar = viewItem.findViewById(R.id.iv_teammemberadapterrecycleritem_icon);
            nameText = viewItem.findViewById(R.id.tv_teammemberadapterrecycleritem_nickname);
            numberText = viewItem.findViewById(R.id.tv_teammemberadapterrecycleritem_number);
            sumText = viewItem.findViewById(R.id.tv_teammemberadapterrecycleritem_sum);
            timeText = viewItem.findViewById(R.id.tv_teammemberadapterrecycleritem_time);
            arrowIcon = viewItem.findViewById(R.id.iv_teammemberadapterrecycleritem_enter);
        }

        public final void bindItem(final TeamMemberInfo.ListBean.DataBean member) {
            // The avatar is circle-cropped. The same team_head_url drawable shows while loading
            // and when the load fails, so a missing or broken avatar still gives a round head.
            Glide.with(itemView.getContext()).load(member.mAvatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.team_head_url).error(R.drawable.team_head_url))
                    .into(avatar);
            nameText.setText(TextUtils.isEmpty(member.mName) ? "暂无姓名" : member.mName);
            // Example: mTeamNumber 3 gives "下属: 3人".
            numberText.setText("下属: " + member.mTeamNumber + "人");
            // An empty amount shows as "0.00元".
            sumText.setText((TextUtils.isEmpty(member.mTotalValidVisit) ? "0.00" : member.mTotalValidVisit) + "元");
            timeText.setText(TextUtils.isEmpty(member.mCreatedAt) ? "" : member.mCreatedAt);
            // The arrow and the listener are both set or cleared on every bind. Holders are
            // recycled, so a member with no team could otherwise keep the click of an earlier
            // member.
            if (member.mTeamNumber > 0) {
                arrowIcon.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The numeric member id is passed as text, e.g. 42 becomes "42".
                        TeamActivity.start(fragment.getActivity(), String.valueOf(member.mId));
                    }
                });
            } else {
                arrowIcon.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
            }
        }
    }
}
