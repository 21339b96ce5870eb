/*
 * Shows an apprentice list with a summary header at position 0 and one row per entry after it,
 * with rows inflated from item_apprentice. updateData maintains the shared members list and header
 * values and then notifies the view itself. Each row shows a medal background for the top three,
 * an avatar, a name, an optional ID, a reformatted time, a relation count and income. Tapping a
 * row opens the user details screen, and a button opens a contact dialog through the hosting
 * fragment.
 */
package com.lanvatra.beikezhuan.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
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
import com.lanvatra.beikezhuan.presenter.bean.OwnerListBean;
import com.lanvatra.beikezhuan.ui.activity.UserDetailsActivity;
import com.lanvatra.beikezhuan.ui.fragment.home.UserInfoDialogFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class OwnerFragmentAdapter extends RecyclerView.Adapter {


    public List<OwnerListBean.ListBean.DataBean> members = new ArrayList<>();
    /**
     * Supplies the Context for the details screen and the FragmentManager for the dialog.
     */
    public Fragment fragment;
    public RequestOptions options;
    /**
     * Header values. On a refresh that sends an empty total, total keeps its previous or default
     * value.
     */
    public String total = "0.00元";
    public int memberCount = 0;

    public OwnerFragmentAdapter(Fragment fragment) {
        this.fragment = fragment;
        options = RequestOptions.bitmapTransform(new CircleCrop())
                .placeholder(R.drawable.team_head_url)
                .error(R.drawable.team_head_url);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header row, so 10 apprentices give 11 items.
        return members.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            ((OwnerTitleHolder) holder).bindTitle();
        } else {
            ((OwnerApprenticeHolder) holder).bindItem(position - 1);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            // title
            View titleView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_title, viewGroup, false);
            return new OwnerTitleHolder(titleView);
        }
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_apprentice, viewGroup, false);
        return new OwnerApprenticeHolder(view);
    }

    public void updateData(List<OwnerListBean.ListBean.DataBean> list, boolean refresh, String total, int memberCount) {
        // A null or empty page returns before anything changes, so a refresh with no rows keeps
        // the old rows, count and total.
        if (list == null || list.size() == 0) {
            return;
        }
        if (refresh) {
            // Only a non-empty total replaces the shown one, while memberCount is replaced on
            // every refresh that reaches this point.
            if (!TextUtils.isEmpty(total)) {
                this.total = total;
            }
            this.memberCount = memberCount;
            members.clear();
        }

        members.addAll(list);

        // Notifies the whole list, which also rebinds the header with the new values.
        notifyDataSetChanged();

    }

    /**
     * Counts apprentice entries only, excluding the header row.
     */
    public int getMemberSize() {
        return members.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return 1;
        else return 2;
    }

    public class OwnerApprenticeHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView titleView;
        public TextView idView;
        public TextView timeView;
        public TextView peopleCountView;
        public TextView incomeView;
        public RelativeLayout iconLayout;

        public OwnerApprenticeHolder(@NonNull View itemView) {
            super(itemView);
            iconLayout = itemView.findViewById(R.id.rl_icon);
            iconView = itemView.findViewById(R.id.item_incomanddexp_exp_icon);
            titleView = itemView.findViewById(R.id.item_incomanddexp_exp_title);
            timeView = itemView.findViewById(R.id.item_incomanddexp_exp_time);
            incomeView = itemView.findViewById(R.id.item_incomanddexp_exp_incom);
            peopleCountView = itemView.findViewById(R.id.item_incomanddexp_exp_number_of_people);
            idView = itemView.findViewById(R.id.item_incomanddexp_exp_id);
        }

        /**
         * 填充 item
         */
        public final void bindItem(int position) {
            // The position is the list index, already shifted past the header.
            OwnerListBean.ListBean.DataBean item = members.get(position);
            //学徒列表的前3都有不同的勋章，要设置不同的背景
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
                    // Resource 0 clears any medal left from an earlier binding of this recycled
                    // view.
                    iconLayout.setBackgroundResource(0);
                    break;
            }

            String headUrl = "";
            String memberName = "";
            String phoneNumber = "";
            // -1 means no id, and the row tap is then ignored.
            int id = -1;
            if (item != null) {
                OwnerListBean.ListBean.DataBean.FishUserBean mFishUser = item.mFishUser;
                id = item.mFishId;
                if (mFishUser != null) {

                    headUrl = mFishUser.mAvatar;
                    Glide.with(MyApplication.getContext()).load(headUrl).apply(options).into(iconView);

                    // 姓名
                    String name = mFishUser.mName;
                    if (TextUtils.isEmpty(name)) {
                        titleView.setText("暂无姓名");
                    } else {
                        titleView.setText(name);
                    }

                    //ID
                    String uid = mFishUser.mUid;
                    // An empty uid hides the ID line. Otherwise it shows "ID:" plus the uid, so a
                    // reused row never keeps another entry's ID.
                    if (!TextUtils.isEmpty(uid)) {

                        idView.setVisibility(View.VISIBLE);
                        idView.setText("ID:" + uid);
                    } else {
                        idView.setVisibility(View.GONE);
                    }

                    // 时间
                    String time = mFishUser.mUpdatedAt;
                    if (TextUtils.isEmpty(time)) {
                        timeView.setText("未知时间");
                    } else {

                        // Text in the form yyyy-MM-dd HH:mm:ss becomes MM/dd HH:mm. A
                        // ParseException shows 未知时间 instead.
                        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        DateFormat outputFormat = new SimpleDateFormat("MM/dd HH:mm");

                        // 转换为新的日期格式
                        String newTime = null;
                        try {
                            newTime = outputFormat.format(inputFormat.parse(time));
                            timeView.setText(newTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            timeView.setText("未知时间");
                        }

                    }

                    //人数
                    int relationCount = mFishUser.mMasterRelationsCount;
                    // The count is an int, so an apprentice with zero relations shows "人数: 0".
                    peopleCountView.setText("人数: " + relationCount);
                    phoneNumber = mFishUser.mMobile;
                    // The dialog gets the raw name, not the 暂无姓名 placeholder shown in the row.
                    memberName = name;
                } else {
                    // Emptied so a recycled row does not show the apprentice bound to it before.
                    Glide.with(MyApplication.getContext()).clear(iconView);
                    titleView.setText("");
                    idView.setVisibility(View.GONE);
                    timeView.setText("");
                    peopleCountView.setText("");
                }

                // Income is read from the entry, not its user, so it is set even when the user is
                // missing. An empty value shows 0元.
                String income = item.mValidVisit;
                if (TextUtils.isEmpty(income)) {
                    incomeView.setText("0元");
                } else {
                    incomeView.setText(income);
                }

            }

            // Effectively final copies for the listeners. New listeners are set on every bind,
            // replacing those of the entry this view showed before.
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
            // With no item or user, the dialog receives empty strings for avatar, name and phone.
            itemView.findViewById(R.id.btn_open_wx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoDialogFragment dialogFragment = UserInfoDialogFragment.newInstance(finalHeadUrl, finalMemberName, finalPhoneNumber);
                    dialogFragment.show(fragment.getFragmentManager(), "userinfo");
                }
            });

        }
    }

    public class OwnerTitleHolder extends RecyclerView.ViewHolder {

        public TextView countView;
        public TextView priceSumView;

        public OwnerTitleHolder(@NonNull View itemView) {
            super(itemView);
            countView = itemView.findViewById(R.id.item_title_total);
            priceSumView = itemView.findViewById(R.id.price_sum);
        }

        /**
         * 填充数据
         */
        public final void bindTitle() {
            // memberCount and total are read when the header binds, and the notifyDataSetChanged
            // in updateData binds it again.
            countView.setText("共" + memberCount + "人");
            priceSumView.setText("总计: " + total);
        }
    }
}
