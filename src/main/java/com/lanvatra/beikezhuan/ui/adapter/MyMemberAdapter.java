/*
 * Shows members in a RecyclerView with one summary header row on top. Position 0 is inflated from
 * item_title and shows the member count and total. Every later position n binds members[n - 1]
 * from item_member. updateData fills the shared members list and the header values, and both
 * holder types read them at bind time. Tapping a row opens a user details screen, and a button
 * opens a contact dialog; both are hosted through the owning fragment.
 */
package com.lanvatra.beikezhuan.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.MyMemberBean;
import com.lanvatra.beikezhuan.ui.activity.UserDetailsActivity;
import com.lanvatra.beikezhuan.ui.fragment.home.UserInfoDialogFragment;
import com.lanvatra.beikezhuan.ui.fragment.organization.MyMemberFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class MyMemberAdapter extends RecyclerView.Adapter {

    /**
     * Holds only member rows. The header is not in this list, so adapter position p maps to index
     * p - 1.
     */
    public List<MyMemberBean.ListBean.DataBean> members = new ArrayList<>();
    public RequestOptions options;
    public MyMemberFragment fragment;
    /**
     * Header values read by MyMemberTitleHolder when it binds. They are replaced only by a refresh
     * call to updateData.
     */
    public String total = "0.00元";
    public int memberCount = 0;

    public MyMemberAdapter(MyMemberFragment fragment) {
        this.fragment = fragment;
        // One Glide option set shared by all rows: avatars are cropped to a circle, and
        // team_head_url shows while loading and on failure.
        options = RequestOptions.bitmapTransform(new CircleCrop())
                .placeholder(R.drawable.team_head_url)
                .error(R.drawable.team_head_url);
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header row, so zero members still gives a count of 1 and the
        // header stays visible.
        return members.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only position 0 has view type 1. For example, adapter position 3 binds members index 2.
        if (getItemViewType(position) == 1) {
            ((MyMemberTitleHolder) holder).bindTitle();
        } else {
            ((MyMemberViewHolder) holder).bindItem(position - 1);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            // title
            View titleView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_title, viewGroup, false);
            return new MyMemberTitleHolder(titleView);
        }
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_member, viewGroup, false);
        return new MyMemberViewHolder(view);
    }

    public void updateData(List<MyMemberBean.ListBean.DataBean> members, boolean refresh, String total, int memberCount) {
        // A null or empty page is ignored entirely, even with refresh set, so the old rows and
        // header values stay. Nothing here notifies the RecyclerView; the caller has to call
        // notifyDataSetChanged afterwards.
        if (members != null && members.size() != 0) {
            // A refresh replaces the header values and drops old rows before appending. Without
            // refresh, the page is appended after the existing rows.
            if (refresh) {
                this.total = total;
                this.memberCount = memberCount;
                this.members.clear();
            }
            this.members.addAll(members);
        }
    }

    /**
     * Leaves total and memberCount as they are and does not notify the view.
     */
    public void clearMembers() {
        if (members.size() != 0) {
            members.clear();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    public class MyMemberViewHolder extends RecyclerView.ViewHolder {


        public RelativeLayout iconLayout;
        public ImageView expIconView;
        public TextView titleView;
        public TextView contentView;
        public TextView incomeView;

        public MyMemberViewHolder(@NonNull View itemView) {
            super(itemView);
            iconLayout = itemView.findViewById(R.id.rl_icon);
            expIconView = itemView.findViewById(R.id.item_incomanddexp_exp_icon);
            titleView = itemView.findViewById(R.id.item_incomanddexp_exp_title);
            contentView = itemView.findViewById(R.id.item_incomanddexp_exp_content);
            incomeView = itemView.findViewById(R.id.item_incomanddexp_exp_incom);
        }

        /**
         * The position here is already the members index, not the adapter position.
         */
        public final void bindItem(int position) {
            MyMemberBean.ListBean.DataBean item = members.get(position);

            // The first three members get gold, silver and copper backgrounds. Resource 0 removes
            // the background, so a recycled row does not keep a medal.
            switch (position) {
                case 0:
                    iconLayout.setBackgroundResource(R.drawable.gold);
                    break;
                case 1:
                    iconLayout.setBackgroundResource(R.drawable.silver);
                    break;
                case 2:
                    iconLayout.setBackgroundResource(R.drawable.copper);
                    break;
                default:
                    iconLayout.setBackgroundResource(0);
                    break;
            }
            String headUrl = "";
            String memberName = "";
            String phoneNumber = "";
            // -1 marks a row without an id; the row tap then does nothing.
            int id = -1;
            if (item != null) {
                MyMemberBean.ListBean.DataBean.FishUserBean mFishUser = item.mFishUser;
                id = item.mFishId;
                    if (mFishUser != null) {

                         headUrl = mFishUser.mAvatar;
                        Glide.with(MyApplication.getContext()).load(headUrl).apply(options).into(expIconView);

                        // 姓名
                        String name = mFishUser.mName;
                        if (TextUtils.isEmpty(name)) {
                            titleView.setText("暂无姓名");
                        } else {
                            titleView.setText(name);
                        }
                        // 时间
                        String time = mFishUser.mLastLoginDate;
                        if (TextUtils.isEmpty(time)) {
                            contentView.setText("未知时间");
                        } else {

                            // Time text in the form yyyy-MM-dd HH:mm:ss is shown as MM/dd HH:mm,
                            // dropping the year and seconds. A ParseException falls back to 未知时间.
                            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            DateFormat outputFormat= new SimpleDateFormat("MM/dd HH:mm");

                           // 转换为新的日期格式
                            String newTime = null;
                            try {
                                newTime = outputFormat.format(inputFormat.parse(time));
                                contentView.setText(newTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                contentView.setText("未知时间");
                            }



                        }


                        phoneNumber = mFishUser.mMobile;
                        // The dialog gets the raw name, not the 暂无姓名 placeholder shown in the row.
                        memberName = name;
                    } else {
                        // Emptied so a recycled row does not show the member bound to it before.
                        Glide.with(MyApplication.getContext()).clear(expIconView);
                        titleView.setText("");
                        contentView.setText("");
                    }

                // Income comes from the member record, not its user, so it is set even when the
                // user is missing. It is shown without a unit.
                String income = item.mValidVisit;
                if (TextUtils.isEmpty(income)) {
                    incomeView.setText("");
                } else {
                    incomeView.setText(income);
                }

            }

            // These effectively final copies are needed for capture by the anonymous listeners.
            // New listeners are set on every bind, so a recycled row never keeps the previous
            // member's id.
            int finalId = id;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalId != -1) {
                        UserDetailsActivity.start(fragment.getContext(), finalId);
                    }
                }
            });

            String finalHeadUrl = headUrl;
            String finalMemberName = memberName;
            String finalPhoneNumber = phoneNumber;
            // When the item or its user is null, the dialog receives empty strings for avatar,
            // name and phone.
            itemView.findViewById(R.id.btn_open_wx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoDialogFragment dialogFragment = UserInfoDialogFragment.newInstance(finalHeadUrl, finalMemberName, finalPhoneNumber);
                    dialogFragment.show(fragment.getFragmentManager(), "userinfo");
                }
            });
        }
    }

    public class MyMemberTitleHolder extends RecyclerView.ViewHolder {

        public TextView totalCountView;
        public TextView priceSumView;

        public MyMemberTitleHolder(@NonNull View itemView) {
            super(itemView);
            totalCountView = itemView.findViewById(R.id.item_title_total);
            priceSumView = itemView.findViewById(R.id.price_sum);
        }

        /**
         * 填充数据
         */
        public final void bindTitle() {
            // Reads the adapter fields at bind time, so header changes appear only once the header
            // row is bound again.
            totalCountView.setText("共" + memberCount + "人");
            priceSumView.setText("总计: " + total);
        }

    }
}
