/*
 * Feeds a RecyclerView with article rows and an optional refresh bar that separates newly pushed
 * items from older ones. headerPosition is the row index of that bar. When it is 0 there is no bar
 * and each row maps straight to an item; rows after the bar map to item index row − 1.
 * getItemViewType and onBindViewHolder translate rows into item indexes, resolveViewType picks a
 * layout from the item's type and cover count, and each holder's bindItem takes the item index.
 * updateItems changes items, pinnedCount and headerPosition together, either pushing a page at the
 * top or appending one at the tail.
 */
package com.lanvatra.beikezhuan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.ArticleListBean;
import com.lanvatra.beikezhuan.ui.activity.NewsDetailActivity;
import com.lanvatra.beikezhuan.ui.activity.VideoWebActivity;
import com.lanvatra.beikezhuan.ui.fragment.home.ArticleListFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import unnamed.ToastUtils;
import com.bumptech.glide.request.RequestOptions;

/********************
 *
 *  recycleView 适配器子类型
 *  文章列表添加、刷新时刻追加文章列表数据
 *********************
 */
public class ArticleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate the refresh, video and unknown layouts, to start the detail activities and
     * as the Glide context for image loads.
     */
    public Context context;

    //控制置顶文章的item个数，置顶条目的最上方
    public int pinnedCount;
    //列表数据
    public List<ArticleListBean.ListBean> items = new ArrayList<>();
    // 刷新条
    public int headerPosition = 0;

    /**
     * Provides the RecyclerView that updateItems scrolls and the autoRefresh call made when the
     * refresh bar is tapped.
     */
    public ArticleListFragment fragment;
    /**
     * Shared by every image load, so the same placeholder drawable shows while loading and on
     * failure.
     */
    public RequestOptions imageOptions;

    public ArticleListAdapter(Context context, ArticleListFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        imageOptions = RequestOptions.placeholderOf(R.drawable.place_holder).error(R.drawable.place_holder);
    }

    @Override
    public int getItemCount() {
        // With a refresh bar there is one extra row that has no item behind it; e.g. 10 items and
        // headerPosition 4 give 11 rows.
        if (headerPosition > 0) {
            return items.size() + 1;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows before the bar map directly, the bar row gets type 3, and rows after it shift back
        // by one. With headerPosition 4, row 4 is the bar and row 6 shows item 5.
        if (position >= headerPosition && headerPosition != 0) {
            if (position == headerPosition) {
                return 3;
            } else {
                return resolveViewType(position - 1);
            }
        } else {
            return resolveViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // bindItem receives the row position; afterHeader tells it to shift the row back to an item
        // index.
        if (position >= headerPosition && headerPosition != 0) {
            if (position == headerPosition) {
                ((RefreshViewHolder) holder).bindRefresh();
            } else {
                bindItem(holder, position, true);
            }
        } else {
            bindItem(holder, position, false);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Type 2 (no covers) has no branch of its own, so it falls to the unknown layout like any
        // unmatched type.
        if (viewType == 0) {
            //一张图
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapter_list_single_pic, parent, false);
            return new SinglePicViewHolder(view);
        } else if (viewType == 1) {
            //三张图
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapter_list_three_pic, parent, false);
            return new ThreePicViewHolder(view);
        } else if (viewType == 3) {
            //更新条
            View view = LayoutInflater.from(context).inflate(R.layout.top_line_refresh, parent, false);
            return new RefreshViewHolder(view);
        } else if (viewType == 4) {
            // 视频+征稿
            View view = LayoutInflater.from(context).inflate(R.layout.item_video_wtih_essay, parent, false);
            return new VideoViewHolder(view);
        } else {
            //未知类型
            View view = LayoutInflater.from(context).inflate(R.layout.item_unknown, parent, false);
            return new UnknownViewHolder(view);
        }
    }

    /**
     * 绑定item 数据
     */
    public final void bindItem(@NonNull RecyclerView.ViewHolder holder, int position, boolean afterHeader) {

        // 位于刷新条之后的条目，数据下标减一
        int itemPosition = position;
        if (afterHeader) {
            itemPosition -= 1;
        }

        // The type is looked up by row, not by itemPosition, because getItemViewType does its own
        // row-to-item shift. Type 3 never reaches here, since onBindViewHolder binds the bar row
        // itself.
        if (getItemViewType(position) == 0) {
            ((SinglePicViewHolder) holder).bindItem(itemPosition);
        } else if (getItemViewType(position) == 1) {
            ((ThreePicViewHolder) holder).bindItem(itemPosition);
        } else if (getItemViewType(position) == 2) {
            UnknownViewHolder.bind((UnknownViewHolder) holder);
        } else if (getItemViewType(position) == 4) {
            ((VideoViewHolder) holder).bindItem(itemPosition);
        }
    }

    /**
     * 一个fragment 设置一个集合
     */
    public List<ArticleListBean.ListBean> getItemList() {
        // Returns the adapter's own list reference, so changes made through it change what the
        // adapter shows.
        return items;
    }

    public int getHeaderPosition() {
        return headerPosition;
    }

    public int getPinnedCount() {
        return pinnedCount;
    }


    /**
     * Takes an item index, not a row. Type 2 items use the video layout (4) whatever their covers
     * are. Other items map to 0 for 1–2 covers, 1 for 3 or more covers, and 2 for none, a null
     * cover list included.
     */
    public final int resolveViewType(int position) {
        //视频+征稿
        if (items.get(position).getType() == 2) {
            return 4;
        }

        // Checked before size so that a null cover list never reaches size(). An empty list passes
        // this check and ends in the final else.
        if (items.get(position).getCover() == null) {
            return 2;
        }
        if (1 <= items.get(position).getCover().size() && items.get(position).getCover().size() < 3) {
            return 0;
        } else if (items.get(position).getCover().size() >= 3) {
            return 1;
        } else {
            return 2;
        }
    }


    /**
     * 刷新条目
     *
     * @param pinnedCount    置顶条目数量
     * @param headerPosition 刷新条目所在位置
     * @param list           新数据
     * @param shouldPush     是否从头部插入
     * @param topStick       尾部追加时是否更新置顶条目数量
     */
    public void updateItems(int pinnedCount, int headerPosition, List<ArticleListBean.ListBean> list, boolean shouldPush, boolean topStick) {

        if (list == null || list.isEmpty()) {
            return;
        }

        // Push mode: the previous pinned items sit at the front of items, so they are dropped
        // before the new page is inserted at index 0 under the new pinnedCount.
        if (shouldPush) {
            //移除已有的置顶条目重新添加
            if (this.pinnedCount > 0) {
                // Removes this.pinnedCount items from the front and skips removal once the list is
                // empty, so a count larger than the list does not throw.
                for (int i = 0; i < this.pinnedCount; i++) {
                    if (!items.isEmpty()) {
                        items.remove(0);
                    }
                }
            }
            //重设置顶个数
            this.pinnedCount = pinnedCount;

            // E.g. 3 old pinned items out of 10 and a new page of 5: 7 items remain, there are 12
            // after the insert, and headerPosition becomes 5. Rows 0–4 are then new, row 5 is the
            // bar and getItemCount is 13. If no old items remained, no bar is shown.
            items.addAll(0, list);
            // 判断头部插入的集合是否是整个集合大小
            int size = list.size();
            if (items.size() > size) { //代表原有数据不为空
                //刷新条目头部
                this.headerPosition = list.size(); //添加刷新条目
            } else {
                this.headerPosition = 0;//不显示更新条
            }
            // Brings the new top of the list into view. Only the backing list and counters change
            // in this method; it calls no notify method.
            fragment.recyclerView.scrollToPosition(0);

        } else {
            // Append mode: headerPosition comes from the caller, so an existing bar can stay in
            // place, and pinnedCount changes only when topStick is true.
            if (topStick) {
                this.pinnedCount = pinnedCount;
            }
            this.headerPosition = headerPosition;
            items.addAll(list); //从尾部添加数据源
        }
    }


    /**
     * 清空列表数据
     */
    public void clearItems() {
        // Only the list is emptied. pinnedCount and headerPosition keep their values until the
        // next updateItems.
        if (items != null && !items.isEmpty()) {
            items.clear();
        }
    }


    /****************************************************
     * item ViewHolder
     ****************************************************
     */

    public class SinglePicViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView pic;
        public TextView priceView;
        public TextView browseNumber;
        public TextView topLabel;
        public TextView tagLabel;
        public LinearLayout givenOutLayout;


        public SinglePicViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_chapter_title);
            pic = itemView.findViewById(R.id.iv_single_pic); //一张图

            priceView = itemView.findViewById(R.id.tv_read_price);
            browseNumber = itemView.findViewById(R.id.tv_given_out_amount); //浏览量即分发量
            topLabel = itemView.findViewById(R.id.tv_top); //置顶标签
            tagLabel = itemView.findViewById(R.id.tv_tag); //文章标签
            givenOutLayout = itemView.findViewById(R.id.ll_given_out); //是否显示分发量
        }


        /**
         * position is an item index, not a row. The item is captured here, so the click handler
         * acts on the item that was bound at this time.
         */
        public final void bindItem(final int position) {

            final ArticleListBean.ListBean item = items.get(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        Intent intent = new Intent(context, NewsDetailActivity.class);

                        //If it is not read in the article, save it after reading
                        if (item.isRead() == false) {
                            // The read flag is set on the shared bean so that the rebind paints
                            // the title gray. The row to refresh is the item index plus one when
                            // the item sits after the bar; e.g. with headerPosition 5, item 5
                            // refreshes row 6.
                            item.setRead(true);
                            if (position >= headerPosition && headerPosition != 0) {
                                notifyItemChanged(position + 1); //just refresh item
                            } else {
                                notifyItemChanged(position);
                            }
                        }
                        // The detail screen gets the id plus two string flags: "userUp" when
                        // browseShow is 1 and "platform" when platform is 2, otherwise empty
                        // strings.
                        intent.putExtra("newsId", item.getId());
                        intent.putExtra("userUp", item.getBrowseShow() == 1 ? "userUp" : "");
                        intent.putExtra("isPlatform", item.getPlatform() == 2 ? "platform" : "");
                        context.startActivity(intent);
                    } else {
                        ToastUtils.showShortToast("获取详情失败");
                    }
                }
            });

            // 置顶或新闻标签显示
            if (item.getIs_top() == 1) {
                // Both labels are set on every bind so that a recycled row does not keep the
                // previous item's label state.
                topLabel.setVisibility(View.VISIBLE);
                tagLabel.setVisibility(View.GONE);
            } else {
                topLabel.setVisibility(View.GONE);
                tagLabel.setVisibility(View.VISIBLE);
            }

            //如果是本人上传的文章 不显示分发量
            if (item.getBrowseShow() == 1) {
                // INVISIBLE rather than GONE keeps the space that the given-out block occupies.
                givenOutLayout.setVisibility(View.INVISIBLE);
            } else {
                givenOutLayout.setVisibility(View.VISIBLE);
            }

            title.setText(item.getTitle());
            if (item.isRead() == true) {  //if read is true and font to gray and other is black
                title.setTextColor(Color.parseColor("#B6B6B6"));
            } else {
                title.setTextColor(Color.BLACK);
            }

            //价格乘以10，以毛显示
            BigDecimal multiply = new BigDecimal(item.getPrice()).multiply(new BigDecimal(10));
            // Multiplying by ten keeps BigDecimal's scale in toString, so a price of 0.5 displays
            // as 5.0毛/阅读.
            String price = multiply.toString();
            priceView.setText(price + "毛/阅读");
            browseNumber.setText(item.getBrowse_number() + "元");

            // resolveViewType routes only items with one or two covers to this holder, so this
            // check normally passes and only the first cover is shown.
            if (item.getCover() != null && item.getCover().size() != 0) {
                Glide.with(context).load(item.getCover().get(0).getPath()).apply(imageOptions).into(pic);
            }
        }
    }


    public class ThreePicViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView firstPic;
        public ImageView secondPic;
        public ImageView thirdPic;
        public TextView priceView;
        public TextView givenOutAmount;
        public TextView topLabel;
        public TextView tagLabel;
        public LinearLayout givenOutLayout;


        public ThreePicViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.tv_chapter_title);//title
            //三张图布局
            firstPic = itemView.findViewById(R.id.iv_first_pic);
            secondPic = itemView.findViewById(R.id.iv_second_pic);
            thirdPic = itemView.findViewById(R.id.iv_third_pic);
            priceView = itemView.findViewById(R.id.tv_read_price);  // 价格
            givenOutAmount = itemView.findViewById(R.id.tv_given_out_amount);//已发放金额即浏览量
            topLabel = itemView.findViewById(R.id.tv_top);//置顶标签
            tagLabel = itemView.findViewById(R.id.tv_tag);//文章标签
            givenOutLayout = itemView.findViewById(R.id.ll_given_out);
        }


        /**
         * Takes an item index, like the single-picture holder, and also captures the item for the
         * click handler.
         */
        public final void bindItem(final int position) {

            final ArticleListBean.ListBean item = items.get(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the single-picture row, a null item produces no toast here. The
                    // failure toast appears only for an id of -1.
                    if (item != null) {

                        Intent intent = new Intent(context, NewsDetailActivity.class);

                        if (item.getId() != -1) {
                            //If it is not read in the article, save it after reading
                            if (item.isRead() == false) {
                                item.setRead(true);
                                if (position >= headerPosition && headerPosition != 0) {
                                    notifyItemChanged(position + 1); //just refresh item
                                } else {
                                    notifyItemChanged(position);
                                }
                            }

                            intent.putExtra("newsId", item.getId());
                            intent.putExtra("userUp", item.getBrowseShow() == 1 ? "userUp" : "");
                            intent.putExtra("isPlatform", item.getPlatform() == 2 ? "platform" : "");
                            context.startActivity(intent);
                        } else {
                            ToastUtils.showShortToast("获取详情失败");
                        }
                    }
                }
            });

            // 置顶或文章标签
            if (item.getIs_top() == 1) {
                topLabel.setVisibility(View.VISIBLE);
                tagLabel.setVisibility(View.GONE);
            } else {
                topLabel.setVisibility(View.GONE);
                tagLabel.setVisibility(View.VISIBLE);
            }

            //分发量是否显示
            if (item.getBrowseShow() == 1) {
                givenOutLayout.setVisibility(View.INVISIBLE);
            } else {
                givenOutLayout.setVisibility(View.VISIBLE);
            }


            title.setText(item.getTitle());
            if (item.isRead() == true) {  //if read is true and font to gray and other is black
                title.setTextColor(Color.parseColor("#B6B6B6"));
            } else {
                title.setTextColor(Color.BLACK);
            }

            //价格乘以10，以毛显示
            BigDecimal multiply = new BigDecimal(item.getPrice()).multiply(new BigDecimal(10));
            String price = multiply.toString();
            priceView.setText(price + "毛/阅读");
            givenOutAmount.setText(item.getBrowse_number() + "元");

            List<ArticleListBean.ListBean.CoverBean> cover = item.getCover();

            //三张图覆盖
            if (cover != null && cover.size() >= 3) {
                // Type 1 is chosen only for three or more covers, and any covers beyond the third
                // are not shown.
                Glide.with(context).load(item.getCover().get(0).getPath()).apply(imageOptions).into(firstPic);
                Glide.with(context).load(item.getCover().get(1).getPath()).apply(imageOptions).into(secondPic);
                Glide.with(context).load(item.getCover().get(2).getPath()).apply(imageOptions).into(thirdPic);
            }
        }
    }


    /**
     * Holds rows with no covers and rows with unmatched view types. Nothing from the item is
     * displayed.
     */
    public static class UnknownViewHolder extends RecyclerView.ViewHolder {

        public UnknownViewHolder(View itemView) {
            super(itemView);
        }

        public static void bind(UnknownViewHolder holder) {

            holder.bindEmpty();
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public final void bindEmpty() {

            // The empty listener makes the row clickable, but a tap does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }


    /**
     * Row for the bar at headerPosition. It shows only its inflated layout and has no item behind
     * it.
     */
    public class RefreshViewHolder extends RecyclerView.ViewHolder {

        public RefreshViewHolder(View itemView) {
            super(itemView);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public final void bindRefresh() {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.autoRefresh();
                }
            });
        }
    }

    /**
     * 视频item
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView icon;
        public TextView description;
        public TextView money;
        public TextView topLabel;
        public TextView tagLabel;
        public TextView timeLabel;

        public VideoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_tv_video_with_essay_title);
            icon = itemView.findViewById(R.id.item_iv_video_with_essay_icon);
            description = itemView.findViewById(R.id.item_tv_video_with_essay_description);
            money = itemView.findViewById(R.id.item_tv_video_with_essay_money);
            topLabel = itemView.findViewById(R.id.tv_top);
            tagLabel = itemView.findViewById(R.id.tv_tag);
            //时间标签
            timeLabel = itemView.findViewById(R.id.item_video_tv_time);
        }

        /**
         * Bound for any item of type 2 whatever its covers are, so the cover list may be null or
         * empty here.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public final void bindItem(final int position) {

            final ArticleListBean.ListBean item = items.get(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 先校验字段 下面有使用
                    if (item != null) {
                        // 视频封面
                        List<ArticleListBean.ListBean.CoverBean> cover = item.getCover();
                        // Opening the video needs a non-null first cover, a non-empty title and an
                        // id other than -1. Failing any of these falls through to the toast below.
                        if (cover != null && !cover.isEmpty()) {
                            ArticleListBean.ListBean.CoverBean coverBean = cover.get(0);
                            if (coverBean != null) {
                                // 视频标题
                                String vTitle = item.getTitle();
                                // 视频id
                                int vId = item.getId();
                                if (!TextUtils.isEmpty(vTitle) && vId != -1) {

                                    //If it is not read in the article, save it after reading
                                    if (item.isRead() == false) {
                                        item.setRead(true);
                                        if (position >= headerPosition && headerPosition != 0) {
                                            notifyItemChanged(position + 1); //just refresh item
                                        } else {
                                            notifyItemChanged(position);
                                        }
                                    }
                                    //跳转
                                    VideoWebActivity.start(context, vId);

                                    // Returning here is what skips the failure toast after a
                                    // successful launch.
                                    return;
                                }
                            }
                        }
                    }
                    // 不满足上述条件提示获取信息失败
                    ToastUtils.showShortToast("获取详情失败");
                }
            });

            // 置顶或文章标签
            if (item.getIs_top() == 1) {
                topLabel.setVisibility(View.VISIBLE);
                tagLabel.setVisibility(View.GONE);
            } else {
                topLabel.setVisibility(View.GONE);
                tagLabel.setVisibility(View.VISIBLE);
            }

            //title label
            String itemTitle = item.getTitle();
            // An empty or null title is written as "" so that a recycled row does not keep the old
            // title.
            if (!TextUtils.isEmpty(itemTitle)) {
                title.setText(itemTitle);
            } else {
                title.setText("");
            }

            if (item.isRead() == true) {  //if read is true and font to gray and other is black
                title.setTextColor(Color.parseColor("#B6B6B6"));
            } else {
                title.setTextColor(Color.BLACK);
            }

            //价格乘以10，以毛显示
            BigDecimal multiply = new BigDecimal(item.getPrice()).multiply(new BigDecimal(10));
            // Uses the same price-times-ten formatting as the article rows; e.g. 0.5 shows as
            // 5.0毛/阅读.
            description.setText(multiply.toString() + "毛/阅读");
            money.setText(item.getBrowse_number() + "元");

            if (item.getCover() != null && item.getCover().size() != 0) {
                //Image View
                Glide.with(context)
                        .load(item.getCover().get(0).getPath())
                        .apply(imageOptions)
                        .into(icon);

                // The duration label is shown only when a cover exists. Without a duration it
                // shows a fixed placeholder.
                String time = item.getVideo_time();
                if (!TextUtils.isEmpty(time)) {
                    timeLabel.setText(time);
                } else {
                    timeLabel.setText("00: 00");
                }
            } else {
                // Clearing cancels the recycled row's earlier load and shows the placeholder.
                Glide.with(context).clear(icon);
                timeLabel.setText("");
            }
        }
    }
}
