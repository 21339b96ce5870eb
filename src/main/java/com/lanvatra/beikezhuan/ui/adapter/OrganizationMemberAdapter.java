/*
 * Lists team members in a RecyclerView with one row per entry and no header. Pages are appended
 * through addMembers and dropped with clearMembers. Neither method notifies the view, so the
 * caller has to call notifyDataSetChanged. Each row shows a circular avatar, a name, a raw time
 * string and an amount in 元, and it blanks itself when the entry has no user data.
 */
package com.lanvatra.beikezhuan.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.TeamListBean;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class OrganizationMemberAdapter extends RecyclerView.Adapter {

    /**
     * With no header row, adapter position and list index are the same.
     */
    public List<TeamListBean.ListBean.DataBean> members = new ArrayList<>();

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OrganizationMemberViewHolder) holder).bindItem(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.organizationmemberadapter_recycler_item,parent,false);
        return new OrganizationMemberViewHolder(view);
    }

    public void addMembers(List<TeamListBean.ListBean.DataBean> listDatas) {
        // Null or empty pages are skipped, and entries are appended without any duplicate check.
        if (listDatas != null && listDatas.size()!=0) {
            members.addAll(listDatas);
        }
    }

    public void clearMembers() {
        if (members.size() != 0) {
            members.clear();
        }
    }

    public class OrganizationMemberViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public TextView timeView;
        public TextView fundsView;
        public TextView tipView;

        public OrganizationMemberViewHolder(View item) {
            super(item);
            iconView = item.findViewById(R.id.iv_organizationmemberadapterrecycleritem_icon);
            nameView = item.findViewById(R.id.tv_organizationmemberadapterrecycleritem_name);
            timeView = item.findViewById(R.id.tv_organizationmemberadapterrecycleritem_time);
            fundsView = item.findViewById(R.id.tv_organizationmemberadapterrecycleritem_funds);
            tipView = item.findViewById(R.id.tv_organizationmemberadapterrecycleritem_tip);
        }

        public final void bindItem(int position) {
            // The entry itself is dereferenced directly; only its user part is checked for null.
            TeamListBean.ListBean.DataBean data = members.get(position);
            TeamListBean.ListBean.DataBean.FishUserBean fishUserData = data.mFishUser;
            if (fishUserData != null){
                // tipView is visible only for entries with user data; the else branch hides it.
                tipView.setVisibility(View.VISIBLE);
                // The amount gets 元 appended, so "12.5" shows as 12.5元. An empty value shows
                // 0.00元.
                String money = data.mValidVisit;
                if (TextUtils.isEmpty(money)) {
                    fundsView.setText("0.00元");
                }else {
                    fundsView.setText(money+"元");
                }
                String headUrl = fishUserData.mAvatar;
                // Circle-crop options with a placeholder are built again on each bind.
                Glide.with(MyApplication.getContext()).load(headUrl)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.team_head_url))
                        .into(iconView);
                String name = fishUserData.mName;
                if (TextUtils.isEmpty(name)) {
                    // An empty name shows the app_name string followed by 用户.
                    nameView.setText(MyApplication.getContext().getResources().getString(R.string.app_name)+"用户");
                }else {
                    nameView.setText(name);
                }

                String time = fishUserData.mUpdated_at;
                // mUpdated_at is shown exactly as received, without reformatting.
                if (TextUtils.isEmpty(time)){
                    timeView.setText("");
                }else {
                    timeView.setText(time);
                }
            } else {
                // Emptied so a recycled row does not show the member bound to it before.
                tipView.setVisibility(View.GONE);
                fundsView.setText("");
                // Clearing cancels any pending load into this view and empties it, so a late load
                // cannot fill a row that now shows another entry.
                Glide.with(MyApplication.getContext()).clear(iconView);
                nameView.setText("");
                timeView.setText("");
            }
        }

    }
}
