/*
 * Shows a friend list behind one summary header row: position 0 is always the header and every
 * later position maps to the friend at index position - 1. updateData fills the list and the
 * header totals, and onBindViewHolder sends each position to the matching holder. The header
 * holder reads the adapter's totalCount and totalAmount fields, and the friend holder reads items
 * and the fragment. Tapping a friend row opens a user-info dialog on the fragment's
 * FragmentManager, or shows a toast when the row has no user id.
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
import com.lanvatra.beikezhuan.presenter.bean.FriendInfo;
import com.lanvatra.beikezhuan.ui.fragment.home.UserInfoDialogFissionFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import unnamed.ToastUtils;

/**
 * The raw RecyclerView.Adapter type lets both holder classes be returned, so onBindViewHolder
 * casts by view type. That cast relies on getItemViewType and onCreateViewHolder using the same
 * mapping.
 */
public class FissionFragmentAdapter extends RecyclerView.Adapter {
    public List<FriendInfo.ListBean.DataBean> items = new ArrayList<>();
    /**
     * Avatars are cropped to a circle, and the same drawable is used while loading and on load
     * failure.
     */
    public RequestOptions requestOptions;
    public Fragment fragment;
    /**
     * Header totals keep their defaults, 0 people and "0.00", until a clearing updateData call
     * brings non-empty data.
     */
    public int totalCount = 0;
    public String totalAmount = "0.00";


    public FissionFragmentAdapter(Fragment fragment) {
        this.fragment = fragment;
        requestOptions = RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.team_head_url).error(R.drawable.team_head_url);
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still shows one row.
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_TITLE) {
            //增加标题/即total的显示
            ((TitleViewHolder) holder).bindTexts();
        } else {
            //绑定item/即显示每一个好友信息及奖励金额
            ((FriendViewHolder) holder).bindItem(position - 1);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false);
            TitleViewHolder titleViewHolder = new TitleViewHolder(view);
            return titleViewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend, parent, false);
            FriendViewHolder friendViewHolder = new FriendViewHolder(view);
            return friendViewHolder;
        }
    }

    /**
     * Null or empty data changes nothing, not even the totals. With clear false the rows are
     * appended and the header totals stay as they were.
     */
    public void updateData(List<FriendInfo.ListBean.DataBean> data, boolean clear, int totalCount, String totalAmount) {
        if (data != null && data.size() != 0) {
            if (clear) {
                this.totalCount = totalCount;
                // An empty amount keeps the previous total rather than blanking the header.
                if (!TextUtils.isEmpty(totalAmount)) {
                    this.totalAmount = totalAmount;
                }
                // Clearing happens after the totals are set but before addAll, so a refresh
                // replaces the list instead of growing it.
                items.clear();
            }
            this.items.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Counts friends only, so it is one less than getItemCount.
     */
    public int getDataCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TITLE;
        }
        return TYPE_FRIEND;
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView totalText;
        public TextView amountText;

        public TitleViewHolder(View itemView) {
            super(itemView);

            totalText = itemView.findViewById(R.id.item_title_total);
            amountText = itemView.findViewById(R.id.price_sum);
        }

        /**
         * Reads the adapter's fields when the row is bound, so new totals appear after
         * updateData's notifyDataSetChanged rebinds the header.
         */
        public final void bindTexts() {
            totalText.setText("共" + totalCount + "人");
            amountText.setText("总计: " + totalAmount + "元");
        }

    }

    public class FriendViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public ImageView avatar;
        public TextView nameText;
        public TextView relationText;
        public TextView amountText;

        public FriendViewHolder(View viewItem) {
            super(viewItem);

            container = viewItem.findViewById(R.id.rl_icon);
            avatar = viewItem.findViewById(R.id.item_incomanddexp_exp_icon);
            nameText = viewItem.findViewById(R.id.item_incomanddexp_exp_title);
            relationText = viewItem.findViewById(R.id.item_incomanddexp_exp_content);
            amountText = viewItem.findViewById(R.id.item_incomanddexp_exp_incom);
        }

        /**
         * position is a data index, not an adapter position. The first three friends get gold,
         * silver and copper backgrounds, and resource 0 removes the background so a recycled row
         * loses its medal.
         */
        public final void bindItem(int position) {
            final FriendInfo.ListBean.DataBean bean = items.get(position);
            switch (position) {
                case 0:
                    container.setBackgroundResource(R.drawable.gold);
                    break;
                case 1:
                    container.setBackgroundResource(R.drawable.silver);
                    break;
                case 2:
                    container.setBackgroundResource(R.drawable.copper);
                    break;
                default:
                    container.setBackgroundResource(0);
                    break;
            }


            // -1 marks the case with no user id, either a null bean or a null user, and the click
            // handler checks for it.
            int userId = -1;
            String relationType = "0";

            if (bean != null) {
                //关系
                relationType = bean.mRelationType;
                // Cleared first so an empty or unknown relation does not keep a recycled row's text.
                relationText.setText("");
                if (!TextUtils.isEmpty(relationType)) {
                    switch (relationType) {
                        case "1":
                            relationText.setText("一级好友");
                            break;
                        case "2":
                            relationText.setText("二级好友");
                            break;
                    }
                }

                //用户相关/头像/昵称
                FriendInfo.ListBean.DataBean.UserBean userBean = bean.mUser;
                if (userBean != null) {
                    userId = userBean.mId;

                    String userAvatar = userBean.mAvatar;
                    if (!TextUtils.isEmpty(userAvatar)) {
                        // Uses the application context, so the load is not tied to the fragment's
                        // lifecycle.
                        Glide.with(MyApplication.getContext()).load(userAvatar).apply(requestOptions).into(avatar);
                    } else {
                        // Clearing cancels the recycled row's earlier load and shows the placeholder.
                        Glide.with(MyApplication.getContext()).clear(avatar);
                    }

                    String userName = userBean.mName;
                    if (!TextUtils.isEmpty(userName)) {
                        nameText.setText(userName);
                    } else {
                        nameText.setText("昵称未知");
                    }
                }

                //奖励收益
                if (Objects.requireNonNull(fragment.getContext()).getApplicationInfo().packageName.equals("com.doujia.myzq")) {
                    amountText.setText("查看详情");
                } else {
                    String totalAmount = bean.mTotalAmount;
                    if (!TextUtils.isEmpty(totalAmount)) {
                        amountText.setText(totalAmount + "元");
                    } else {
                        // A missing amount is shown as zero rather than a bare unit.
                        amountText.setText("0.00元");
                    }
                }


            }

            // Copies the values into final locals so the anonymous listener can capture them.
            final int clickUserId = userId;
            final String clickRelationType = relationType;


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking the id first also guards bean: the id stays -1 whenever bean is
                    // null, so bean.isSwitch is only read for a non-null bean.
                    if (clickUserId != -1) {
                        // The switch state is read when the row is tapped, not when it is bound,
                        // so a change to the bean before the tap is seen.
                        String switchState = bean.isSwitch;
                        UserInfoDialogFissionFragment
                                .newInstance(String.valueOf(clickUserId), clickRelationType, switchState)
                                .show(fragment.getFragmentManager(), "userinfo");
                    } else {
                        ToastUtils.showShortToast("获取详情失败");
                    }
                }
            });

        }


    }

    private static final int TYPE_TITLE = 1;
    private static final int TYPE_FRIEND = 2;
}
