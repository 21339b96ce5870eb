/*
 * Shows a single-choice grid of withdrawal amounts. The choice is stored in each bean's selected
 * flag. selectedId is updated when items are added and on each click. selectedAmount is updated
 * only while the selected row is being bound, so getSelectedAmount reflects the last drawn state.
 * Items are shown with a background and text colour that depend on whether they are selected.
 */
package com.lanvatra.beikezhuan.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.MoneyListBean;

import java.util.ArrayList;
import java.util.List;

public class MoneyListGridAdapter extends RecyclerView.Adapter<MoneyListGridAdapter.MoneyViewHolder> {

    public List<MoneyListBean.ListBean> items = new ArrayList<>();
    public Context context;
    /**
     * Set to the first item's id by addItems, then to the clicked item's id. clearItems does not
     * reset it.
     */
    public int selectedId;
    /**
     * Written only when a selected row is bound. It stays null after clearItems until the grid is
     * drawn again.
     */
    public String selectedAmount;

    public MoneyListGridAdapter(Context context) {
        this.context = context;
    }

    public String getSelectedAmount() {
        return selectedAmount;
    }

    public int getSelectedId() {
        return selectedId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public MoneyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_money_list, viewGroup, false);
        return new MoneyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MoneyViewHolder moneyViewHolder, int i) {

        MoneyListBean.ListBean boundItem = items.get(i);
        // Condition 2 shows the tip icon. Any other condition hides it, which also resets recycled
        // rows.
        if (boundItem.getCondition() == 2) {
            moneyViewHolder.tipView.setVisibility(View.VISIBLE);
        } else {
            moneyViewHolder.tipView.setVisibility(View.GONE);
        }
        moneyViewHolder.moneyView.setText(boundItem.getAmount());

        // Binding the selected row is what records its amount, so a selection is reported by
        // getSelectedAmount only after that row has been bound.
        if (boundItem.isSelected()) {
            selectedAmount = boundItem.getAmount();
            moneyViewHolder.container.setBackground(context.getResources().getDrawable(R.drawable.money_bt_shape_selected));
            moneyViewHolder.moneyView.setTextColor(Color.WHITE);
            moneyViewHolder.yuanView.setTextColor(Color.WHITE);
        } else {
            moneyViewHolder.container.setBackground(context.getResources().getDrawable(R.drawable.money_bt_shape_unselected));
            moneyViewHolder.moneyView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            moneyViewHolder.yuanView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        // Example: A is selected and B is tapped. A's flag is cleared and B's is set, selectedId
        // becomes B's id, and the full redraw rebinds B so selectedAmount becomes B's amount.
        moneyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (MoneyListBean.ListBean item : items) {
                    // Compared by reference, so beans with equal contents still count as separate
                    // items.
                    if (item != boundItem) {
                        if (item.isSelected()) {
                            item.setSelected(false);
                        }
                    }
                }

                if (!boundItem.isSelected()) {
                    boundItem.setSelected(true);
                }

                selectedId = boundItem.getId();
                // A full redraw is needed because the row that was selected before can be anywhere
                // in the grid.
                notifyDataSetChanged();
            }
        });
    }

    public static class MoneyViewHolder extends RecyclerView.ViewHolder {

        public TextView moneyView;
        public TextView yuanView;
        public ImageView tipView;
        public RelativeLayout container;

        public MoneyViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.rl_container);
            moneyView = itemView.findViewById(R.id.tv_money);
            yuanView = itemView.findViewById(R.id.tv_yuan);
            tipView = itemView.findViewById(R.id.iv_tip);
        }
    }

    /**
     * Resets selectedAmount but not selectedId, which keeps the last id until addItems or a click
     * sets it again.
     */
    public void clearItems() {
        if (items.size() != 0) {
            items.clear();
        }
        selectedAmount = null;
    }

    /**
     * A null or empty list is ignored. Otherwise the items are appended, and item 0 of the whole
     * list is marked selected and its id stored. When appending to a non-empty list, that is still
     * the old first item, and any flag set earlier by a click is left as it was.
     */
    public void addItems(List<MoneyListBean.ListBean> itemsDatas) {
        if (itemsDatas == null || itemsDatas.size() == 0) {
            return;
        }

        items.addAll(itemsDatas);
        items.get(0).setSelected(true);
        selectedId = items.get(0).getId();
    }

    public static List getItems(MoneyListGridAdapter adapter) {
        return adapter.items;
    }

    /**
     * Writes the adapter's selectedId and returns the value passed in.
     */
    public static int setSelectedId(MoneyListGridAdapter adapter, int selectedId) {
        adapter.selectedId = selectedId;
        return selectedId;
    }
}
