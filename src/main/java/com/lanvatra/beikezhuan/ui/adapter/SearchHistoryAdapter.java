/*
 * Shows the stored search keywords as a list hosted by SearchAppArticleActivity. setData copies
 * the host's history into the adapter's own list. A tap on a row hands its keyword back to the
 * activity. A tap on the cross removes the row here first and then asks the activity to drop the
 * keyword from storage, so the list and the stored history change together.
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
import com.lanvatra.beikezhuan.ui.activity.SearchAppArticleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history of SearchAppArticleActivity: a tap searches the keyword again, the cross deletes
 * it from the stored history.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.HistoryViewHolder> {

    public Context context;
    /**
     * The adapter's own copy of the keywords, in display order. setData replaces it and the delete
     * click removes from it.
     */
    public List<String> items = new ArrayList<>();

    public SearchHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given entries into items instead of keeping the caller's list. A null argument
     * leaves the list empty rather than failing.
     */
    public void setData(List<String> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final HistoryViewHolder holder, int position) {
        // Both click listeners capture this keyword, so they always act on the word shown when the
        // row was bound.
        final String keyword = items.get(position);
        holder.keywordView.setText(keyword);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a SearchAppArticleActivity host reacts. Under any other context the tap
                // does nothing.
                if (context instanceof SearchAppArticleActivity) {
                    ((SearchAppArticleActivity) context).setSearchQuery(keyword);
                }
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of using the bind-time position.
                // After an earlier delete the rows below shift without being rebound, so the
                // bind-time value would name the wrong row.
                int index = holder.getAdapterPosition();
                // NO_POSITION means the row is already being removed or its layout is pending. A
                // second tap in that moment must not remove a different row.
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                // removeSearchHistory redraws the screen only when the history becomes empty, so
                // the row is taken out here
                items.remove(index);
                // Notifying a single removal keeps the other rows' holders and animates the gap
                // closed, instead of rebuilding the whole list.
                notifyItemRemoved(index);
                if (context instanceof SearchAppArticleActivity) {
                    ((SearchAppArticleActivity) context).removeSearchHistory(keyword);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView keywordView;
        public ImageView deleteView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            keywordView = itemView.findViewById(R.id.tv_search_history);
            deleteView = itemView.findViewById(R.id.iv_search_history_delete);
        }
    }
}
