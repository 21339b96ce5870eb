/*
 * Lists article search results. setData replaces or appends rows and always notifies.
 * onBindViewHolder fills every view of the row from its SearchArticleBean and installs a click
 * listener bound to that row's item. Type 2 items are shown as videos and open VideoWebActivity.
 * All others open NewsDetailActivity with "newsId" and, for items with mBrowseShow 1, the "userUp"
 * flag that page turns into user_up=1.
 */
package com.lanvatra.beikezhuan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.SearchArticleBean;
import com.lanvatra.beikezhuan.ui.activity.NewsDetailActivity;
import com.lanvatra.beikezhuan.ui.activity.VideoWebActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtils;

/**
 * Results of the article search. A tap opens the article (NewsDetailActivity) or the video
 * (VideoWebActivity).
 */
public class SearchArticleAdapter extends RecyclerView.Adapter<SearchArticleAdapter.ArticleViewHolder> {

    /**
     * context is used for inflating rows, loading covers with Glide and starting the detail
     * screens.
     */
    public Context context;
    public List<SearchArticleBean> items = new ArrayList<>();
    /**
     * imageOptions is built once and shared by all cover loads: the same placeholder while loading
     * and on error.
     */
    public RequestOptions imageOptions;

    public SearchArticleAdapter(Context context) {
        this.context = context;
        imageOptions = RequestOptions.placeholderOf(R.drawable.place_holder).error(R.drawable.place_holder);
    }

    /**
     * Unlike PartnerAdapter, clear() and setData() notify the RecyclerView themselves.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * A new search replaces the rows, a further page is appended.
     */
    public void setData(ArrayList<SearchArticleBean> data, boolean isLoadMore) {
        // A null page on a fresh search still clears, leaving the list empty. On load-more a null
        // page changes nothing.
        if (!isLoadMore) {
            items.clear();
        }
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chapter_list_single_pic, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleViewHolder holder, int position) {
        final SearchArticleBean item = items.get(position);
        holder.titleView.setText(item.mTitle);
        // The colour is reset on every bind so recycled rows never carry another colour.
        holder.titleView.setTextColor(Color.BLACK);
        holder.tagView.setText(item.mType == 2 ? "视频" : "资讯");
        if (!TextUtils.isEmpty(item.mPrice)) {
            //价格乘以10，以毛显示
            holder.priceView.setText(new BigDecimal(item.mPrice).multiply(new BigDecimal(10)).toString() + "毛/阅读");
        } else {
            holder.priceView.setText("");
        }
        holder.browseNumberView.setText(item.mBrowseNumber + "元");
        // INVISIBLE hides the given-out amount but keeps its space, so rows line up whether or not
        // it shows.
        holder.givenOutLayout.setVisibility(item.mBrowseShow == 1 ? View.INVISIBLE : View.VISIBLE);
        // Only the first cover is shown. A null, empty or null-first cover list falls back to the
        // placeholder, set directly so a recycled row loses its old image.
        if (item.mCover != null && !item.mCover.isEmpty() && item.mCover.get(0) != null) {
            Glide.with(context).load(item.mCover.get(0).mPath).apply(imageOptions).into(holder.coverView);
        } else {
            holder.coverView.setImageResource(R.drawable.place_holder);
        }
        // A new listener is set on each bind and captures this row's item, so recycled rows always
        // open their current article.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An id of 0 or below opens nothing and only shows a toast.
                if (item.mId <= 0) {
                    ToastUtils.showShortToast("获取详情失败");
                    return;
                }
                if (item.mType == 2) {
                    VideoWebActivity.start(context, item.mId);
                } else {
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("newsId", item.mId);
                    // An empty string is passed for ordinary articles, which NewsDetailActivity
                    // does not treat as a user upload.
                    intent.putExtra("userUp", item.mBrowseShow == 1 ? "userUp" : "");
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The holder looks up its six views once, so each bind only sets their content.
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView coverView;
        public TextView priceView;
        public TextView browseNumberView;
        public TextView tagView;
        public LinearLayout givenOutLayout;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_chapter_title);
            coverView = itemView.findViewById(R.id.iv_single_pic);
            priceView = itemView.findViewById(R.id.tv_read_price);
            browseNumberView = itemView.findViewById(R.id.tv_given_out_amount);
            tagView = itemView.findViewById(R.id.tv_tag);
            givenOutLayout = itemView.findViewById(R.id.ll_given_out);
        }
    }
}
