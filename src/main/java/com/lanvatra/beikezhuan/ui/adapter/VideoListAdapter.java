/*
 * Feeds a RecyclerView from a list of article beans. Each bean of type 2 is drawn as a video row
 * and every other bean as a blank placeholder row. addItems fills the list and clear empties it.
 * getItemViewType, onCreateViewHolder and onBindViewHolder share one numbering of view types (0
 * for video, 2 for unknown), so the cast made while binding matches the holder that was created. A
 * video row shows title, duration, price per read, browse count and first cover. Tapping it opens
 * VideoWebActivity with the item's id, but only if the row's data passes a few checks.
 */
package com.lanvatra.beikezhuan.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.ArticleListBean;
import com.lanvatra.beikezhuan.ui.activity.VideoWebActivity;
import com.lanvatra.beikezhuan.ui.fragment.video.VideoListFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import unnamed.ToastUtils;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list read by position in every adapter callback. clear and addItems change it in
     * place, so the reference handed out by getItems stays the one the adapter draws from.
     */
    public List<ArticleListBean.ListBean> items;
    public Context context;
    /**
     * Glide options built once in the constructor and reused for every cover load. The same
     * place_holder drawable shows while a cover loads and again if the load fails.
     */
    public RequestOptions requestOptions;

    public VideoListAdapter(Context context, VideoListFragment videoListFragment) {
        items = new ArrayList<>();
        this.context = context;
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.place_holder)
                .error(R.drawable.place_holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Items of type 2 are shown as videos, everything else as an unknown item
        if (items.get(position).getType() == 2) {
            return 0;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the item, so the cast matches the holder
        // onCreateViewHolder built for that type. Type 0 gets the full video binding and type 2
        // gets only a click listener.
        if (getItemViewType(position) == 0) {
            ((VideoViewHolder) holder).bindItem(position);
        } else if (getItemViewType(position) == 2) {
            EmptyViewHolder.bind((EmptyViewHolder)holder);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Video rows inflate with the parent's context and the other layouts with the adapter's
        // stored context. All use attachToRoot false because RecyclerView attaches rows itself.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
            return new VideoViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.top_line_refresh, parent, false);
            return new TopLineViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_unknown, parent, false);
            return new EmptyViewHolder(view);
        }
    }

    /**
     * Empties the list in place and leaves a null or already empty list alone. No change
     * notification is sent here, so the RecyclerView redraws only after the caller notifies it.
     */
    public void clear() {
        if (items == null || items.isEmpty()) {
            return;
        }

        items.clear();
    }

    /**
     * Returns the live list, not a copy, so edits made through it change what the adapter shows.
     */
    public List<ArticleListBean.ListBean> getItems() {
        return items;
    }

    /**
     * Appends to the end of the list and ignores null or empty input. As with clear, no change
     * notification is sent.
     */
    public void addItems(List<ArticleListBean.ListBean> items, boolean loadMore) {
        if (items == null || items.isEmpty()) {
            return;
        }
        this.items.addAll(items);
    }

    public static class TopLineViewHolder extends RecyclerView.ViewHolder {
        public TopLineViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Sets a click listener whose onClick does nothing. Setting any listener also makes the
         * row clickable, so taps on unknown items have no effect.
         */
        public static void bind(EmptyViewHolder holder) {
            holder.setupClick();
        }


        public final void setupClick() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;
        public TextView titleView;
        public TextView timeView;
        public TextView descriptionView;
        public TextView moneyView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.item_video_iv_bg);
            titleView = itemView.findViewById(R.id.item_video_tv_title);
            timeView = itemView.findViewById(R.id.item_video_tv_time);
            descriptionView = itemView.findViewById(R.id.item_video_tv_description);
            moneyView = itemView.findViewById(R.id.item_video_tv_money);
        }

        /**
         * Fills every view from the item at position and writes a fallback wherever data is
         * missing. This way a recycled holder does not keep the previous row's title, duration or
         * cover.
         */
        public final void bindItem(int position) {
            final ArticleListBean.ListBean item = items.get(position);

            final String title = item.getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setText("");
            }

            // A missing duration shows the fixed text 00: 00 rather than a blank.
            final String videoTime = item.getVideo_time();
            if (!TextUtils.isEmpty(videoTime)) {
                timeView.setText(videoTime);
            } else {
                timeView.setText("00: 00");
            }

            // Price is multiplied by 10 and shown per read in 毛, a tenth of a yuan. For example, a
            // price of 2 becomes 20 and the text 20毛/阅读.
            String price = new BigDecimal(item.getPrice()).multiply(new BigDecimal(10)).toString();
            if (!TextUtils.isEmpty(price)) {
                descriptionView.setText(price + "毛" + "/阅读");
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.GONE);
            }

            // The browse count goes straight into moneyView with a 元 suffix, so 35 shows as 35元.
            int browseNumber = item.getBrowse_number();
            moneyView.setText(browseNumber + "元");

            // Only the first cover is used. With no covers, or a null first cover, the local
            // video_title_bg image is set instead of loading through Glide.
            final List<ArticleListBean.ListBean.CoverBean> covers = item.getCover();
            if (covers == null || covers.isEmpty()) {
                coverImage.setImageResource(R.drawable.video_title_bg);
            } else {
                ArticleListBean.ListBean.CoverBean coverBean = covers.get(0);
                if (coverBean != null) {
                    final String imageUrl = coverBean.getPath();
                    Glide.with(VideoListAdapter.this.context)
                            .load(imageUrl)
                            .apply(requestOptions)
                            .into(coverImage);
                } else {
                    coverImage.setImageResource(R.drawable.video_title_bg);
                }
            }

            // The listener closes over the item, title and covers from this bind, so each rebind
            // replaces it with one for the new row. A tap opens the video page only when there is
            // a non-null first cover, a non-empty title and an id other than -1. If any check
            // fails, the same short toast appears and nothing opens.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (covers == null || covers.isEmpty()) {
                        ToastUtils.showShortToast("暂时无法获取新闻详情!");
                        return;
                    }

                    ArticleListBean.ListBean.CoverBean cover = covers.get(0);
                    if (cover == null) {
                        ToastUtils.showShortToast("暂时无法获取新闻详情!");
                        return;
                    }

                    int videoId = item.getId();

                    if (TextUtils.isEmpty(title) || videoId == -1) {
                        ToastUtils.showShortToast("暂时无法获取新闻详情!");
                        return;
                    }

                    VideoWebActivity.start(context, videoId);
                }
            });
        }
    }

}
