/*
 * Shows each friend's relation level, avatar, name and amount in a single row layout, with no
 * header. addItems appends and clearItems empties the public items list, but neither notifies the
 * RecyclerView. A caller has to call a notify method afterwards for the rows to change. Binding
 * resets every per-friend view before filling it in, so recycled rows do not show an earlier
 * friend's data.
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
import com.lanvatra.beikezhuan.presenter.bean.FriendInfo;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class FriendAdapter extends RecyclerView.Adapter {
    public List<FriendInfo.ListBean.DataBean> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        // One row per friend; an empty list shows nothing.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bindItem(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teammemberadapter_recycler_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * A null or empty list is ignored, and the new items are appended after the existing ones.
     */
    public void addItems(List<FriendInfo.ListBean.DataBean> data) {
        if (data != null && data.size() > 0) {
            items.addAll(data);
        }
    }

    public void clearItems() {
        if (items.size() != 0) {
            items.clear();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView nameText;
        public TextView relationText;
        public TextView amountText;
        public TextView timeText;
        public ImageView arrowIcon;

        public ViewHolder(View viewItem) {
            super(viewItem);
            avatar = viewItem.findViewById(R.id.iv_teammemberadapterrecycleritem_icon);
            nameText = viewItem.findViewById(R.id.tv_teammemberadapterrecycleritem_nickname);
            relationText = viewItem.findViewById(R.id.tv_teammemberadapterrecycleritem_number);
            amountText = viewItem.findViewById(R.id.tv_teammemberadapterrecycleritem_sum);
            timeText = viewItem.findViewById(R.id.tv_teammemberadapterrecycleritem_time);
            arrowIcon = viewItem.findViewById(R.id.iv_teammemberadapterrecycleritem_enter);
        }

        public final void bindItem(int position) {
            // The shared row layout has an arrow and a time field; here the arrow is hidden and
            // the time field always shows the same fixed caption.
            arrowIcon.setVisibility(View.GONE);
            timeText.setText("今日贡献");
            // Cleared on every bind so a recycled row never keeps an earlier friend's relation, name
            // or avatar when this friend has none.
            relationText.setText("");
            nameText.setText("");
            Glide.with(MyApplication.getContext()).clear(avatar);

            FriendInfo.ListBean.DataBean bean = items.get(position);

            //关系
            String relationType = bean.mRelationType;
            // Only relation "1" and "2" get a label. Any other value leaves the text cleared by
            // the reset above.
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

            FriendInfo.ListBean.DataBean.UserBean user = bean.mUser;
            if (user != null) {
                String avatarIcon = user.mAvatar;
                if (!TextUtils.isEmpty(avatarIcon)) {
                    Glide
                            .with(MyApplication.getContext()).load(avatarIcon)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.team_head_url))
                            .into(avatar);
                }

                String name = user.mName;
                if (!TextUtils.isEmpty(name)) {
                    nameText.setText(name);
                }
            }

            String totalAmount = bean.mTotalAmount;
            if (!TextUtils.isEmpty(totalAmount)) {
                amountText.setText(totalAmount + "元");
            } else {
                // A missing amount shows "0元", while FissionFragmentAdapter shows "0.00元".
                amountText.setText("0元");
            }
        }
    }
}
