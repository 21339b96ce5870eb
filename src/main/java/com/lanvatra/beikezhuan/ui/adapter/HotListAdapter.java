/*
 * Lists hot articles and videos in rows chosen by cover count: one cover, three covers, or an
 * empty row for any other count. updateItems and clearItems change the items list without
 * notifying, so callers trigger the redraw themselves. Each bound row ranks the first three
 * entries, greys titles already read, and shows the reading price and paid-out amount. Tapping
 * opens the news detail screen or the video page; marking the bean read and calling
 * notifyItemChanged before opening makes the title grey when the row is redrawn.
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
import com.lanvatra.beikezhuan.presenter.bean.HotListBean;
import com.lanvatra.beikezhuan.ui.activity.NewsDetailActivity;
import com.lanvatra.beikezhuan.ui.activity.VideoWebActivity;
import com.lanvatra.beikezhuan.ui.fragment.hotlist.HotListFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import unnamed.ToastUtils;

public class HotListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<HotListBean.ListBean.DataBean> items = new ArrayList<>();
    /**
     * Used to inflate two of the row types, to run Glide loads and to start the detail activities.
     */
    public Context context;
    /**
     * The same place_holder drawable is shown while a cover loads and when it fails.
     */
    public final RequestOptions requestOptions;


    private static final int VIEW_TYPE_SINGLE_PIC = 0; // 单图
    private static final int VIEW_TYPE_THREE_PIC = 1; // 三图
    private static final int VIEW_TYPE_UNKNOWN = 2;
    private static final int VIEW_TYPE_TOP_LINE = 3;

    public HotListAdapter(Context context, HotListFragment hotListFragment) {
        this.context = context;
        requestOptions = RequestOptions
                .placeholderOf(R.drawable.place_holder)
                .error(R.drawable.place_holder);
    }


    @Override
    public int getItemViewType(int position) {
        // The type depends only on how many covers there are. For example, 2 or 0 covers give
        // VIEW_TYPE_UNKNOWN and a blank row.
        int coverSize = items.get(position).getCover().size();
        if (coverSize == 1) {
            return VIEW_TYPE_SINGLE_PIC;
        } else if (coverSize == 3) {
            return VIEW_TYPE_THREE_PIC;
        } else {
            return VIEW_TYPE_UNKNOWN;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again here so each cast matches the holder that
        // onCreateViewHolder built for this position.
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_SINGLE_PIC) {
            ((SinglePicViewHolder) holder).bindItem(position);
        } else if (type == VIEW_TYPE_THREE_PIC) {
            ((ThreePicViewHolder) holder).bindItem(position);
        } else if (type == VIEW_TYPE_UNKNOWN) {
            UnknownViewHolder.bind((UnknownViewHolder) holder);
        }
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_SINGLE_PIC) {
            return new SinglePicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_list_item_single_pic, parent, false));
        } else if (viewType == VIEW_TYPE_THREE_PIC) {
            return new ThreePicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_list_item_three_pic, parent, false));
        } else if (viewType == VIEW_TYPE_TOP_LINE) {

            return new TopLineViewHolder(LayoutInflater.from(context).inflate(R.layout.top_line_refresh, parent, false));
        } else {
            return new UnknownViewHolder(LayoutInflater.from(context).inflate(R.layout.item_unknown, parent, false));
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Does not notify the RecyclerView; the caller must refresh the list after clearing it.
     */
    public void clearItems() {
        if (items != null && !items.isEmpty()) {
            items.clear();
        }
    }

    /**
     * Null or empty data is ignored, even when refresh is true, so the old rows stay. Otherwise
     * refresh replaces the list and false appends to it.
     */
    public void updateItems(List<HotListBean.ListBean.DataBean> data, boolean refresh) {
        if (data != null && !data.isEmpty()) {
            if (refresh) {
                items.clear();
            }
            items.addAll(data);
        }
    }

    public class SinglePicViewHolder extends RecyclerView.ViewHolder {
        public TextView labelText;
        public TextView titleText;
        public ImageView picView;
        public LinearLayout layout;
        public TextView priceText;
        public TextView amountText;
        public TextView videoTag;
        public TextView videoTime;


        public SinglePicViewHolder(View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.tv_hot_list_label);
            titleText = itemView.findViewById(R.id.tv_chapter_title);
            picView = itemView.findViewById(R.id.iv_single_pic);
            priceText = itemView.findViewById(R.id.tv_read_price);
            amountText = itemView.findViewById(R.id.tv_given_out_amount);
            videoTag = itemView.findViewById(R.id.item_single_pic_tv_video_a);
            videoTime = itemView.findViewById(R.id.item_single_pic_tv_time_a);
            layout = itemView.findViewById(R.id.ll_given_out);

        }

        public final void bindItem(int position) {
            // Only the first three positions show a rank, position 0 shown as "1". INVISIBLE hides
            // the label for later rows but keeps its space, so titles stay aligned.
            if (position < 3) {
                labelText.setVisibility(View.VISIBLE);
                labelText.setText(String.valueOf(position + 1));
            } else {
                labelText.setVisibility(View.INVISIBLE);
            }

            final HotListBean.ListBean.DataBean bean = items.get(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null) {
                        Intent intent = new Intent(context, NewsDetailActivity.class);
                        // Type 1 opens the news detail screen and type 2 opens the video page.
                        // Each successful path returns early, so the toast at the end only shows
                        // when no screen was opened.
                        switch (bean.getType()) {
                            case 1:
                                if (bean.getId() != -1) {
                                    if (!bean.isRead()) {
                                        bean.setRead(true);
                                        // Marks the bean read before leaving, so on return the
                                        // title is redrawn in gray.
                                        notifyItemChanged(position);
                                    }
                                    intent.putExtra("newsId", bean.getId());
                                    // The extra is "userUp" only when browse_show is 1, and an
                                    // empty string otherwise.
                                    intent.putExtra("userUp", (bean.getBrowse_show() == 1) ? "userUp" : "");
                                    context.startActivity(intent);
                                    return;
                                }
                                break;
                            case 2:
                                List<HotListBean.ListBean.DataBean.CoverBean> cover = bean.getCover();
                                // A video also needs a first cover that is not null and a
                                // non-empty title, as well as a valid id.
                                if (cover != null && !cover.isEmpty() && cover.get(0) != null) {
                                    String title = bean.getTitle();
                                    int id = bean.getId();
                                    if (!TextUtils.isEmpty(title) && id != -1) {
                                        if (!bean.isRead()) {
                                            bean.setRead(true);
                                            notifyItemChanged(position);
                                        }
                                        VideoWebActivity.start(context, id);
                                        return;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    ToastUtils.showShortToast("获取详情失败");
                }
            });
            if (bean.getBrowse_show() == 1) {
                // When browse_show is 1 the payout row is hidden but keeps its space; any other
                // value shows it.
                layout.setVisibility(View.INVISIBLE);
            } else {
                layout.setVisibility(View.VISIBLE);
            }

            titleText.setText(bean.getTitle());
            if (bean.isRead()) {
                titleText.setTextColor(Color.GRAY);
            } else {
                titleText.setTextColor(Color.BLACK);
            }
            // Multiplies the price by ten to express it in 毛 (tenths of a yuan). For example, a
            // price of 3 is shown as "30毛/阅读". BigDecimal keeps the result free of binary
            // floating-point rounding from the multiply.
            String price = new BigDecimal(bean.getPrice()).multiply(new BigDecimal(10)).toString();
            priceText.setText(price + "毛/阅读");
            amountText.setText(bean.getBrowse_number() + "元");


            final String length = bean.getVideo_time();
            if (bean.getType() == 2) {
                videoTag.setVisibility(View.VISIBLE);
                // Only type 2 shows the video tag. A length of exactly "0" hides the duration, and
                // a null length does not, because "0".equals(null) is false.
                if ("0".equals(length)) {
                    videoTime.setVisibility(View.GONE);
                } else {
                    videoTime.setText(length);
                    videoTime.setVisibility(View.VISIBLE);
                }
            } else {
                videoTag.setVisibility(View.GONE);
                videoTime.setVisibility(View.GONE);
            }

            // With no cover the method returns before loading, so picView keeps what it was last
            // given.
            if (bean.getCover() == null || bean.getCover().size() == 0) {
                return;
            }
            Glide.with(context).load(bean.getCover().get(0).getPath()).apply(requestOptions).into(picView);

        }
    }


    public class ThreePicViewHolder extends RecyclerView.ViewHolder {
        public TextView labelText;
        public TextView titleText;
        public ImageView firstPic;
        public LinearLayout layout;
        public ImageView secondPic;
        public ImageView thirdPic;
        public TextView priceText;
        public TextView amountText;

        public ThreePicViewHolder(View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.tv_hot_list_label);
            titleText = itemView.findViewById(R.id.tv_chapter_title);
            firstPic = itemView.findViewById(R.id.iv_first_pic);
            secondPic = itemView.findViewById(R.id.iv_second_pic);
            thirdPic = itemView.findViewById(R.id.iv_third_pic);
            priceText = itemView.findViewById(R.id.tv_read_price);
            amountText = itemView.findViewById(R.id.tv_given_out_amount);
            layout = itemView.findViewById(R.id.ll_given_out);

        }

        public final void bindItem(int position) {
            if (position < 3) {
                labelText.setVisibility(View.VISIBLE);
                labelText.setText(String.valueOf(position + 1));
            } else {
                labelText.setVisibility(View.INVISIBLE);
            }
            final HotListBean.ListBean.DataBean bean = items.get(position);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (bean != null) {
                        Intent intent = new Intent(context, NewsDetailActivity.class);
                        // Unlike the single-picture row, this one does not check the bean's type:
                        // any id other than -1 opens the news detail screen.
                        if (bean.getId() != -1) {
                            if (!bean.isRead()) {
                                bean.setRead(true);
                                notifyItemChanged(position);
                            }
                            intent.putExtra("newsId", bean.getId());
                            intent.putExtra("userUp", (bean.getBrowse_show() == 1) ? "userUp" : "");
                            context.startActivity(intent);
                        } else {
                            ToastUtils.showShortToast("获取详情失败");
                        }
                    }
                }
            });


            if (bean.getBrowse_show() == 1) {
                layout.setVisibility(View.INVISIBLE);
            } else {
                layout.setVisibility(View.VISIBLE);
            }

            titleText.setText(bean.getTitle());

            if (bean.isRead()) {
                titleText.setTextColor(Color.GRAY);
            } else {
                titleText.setTextColor(Color.BLACK);
            }

            String price = new BigDecimal(bean.getPrice()).multiply(new BigDecimal(10)).toString();
            priceText.setText(price + "毛/阅读");
            amountText.setText(bean.getBrowse_number() + "元");


            List<HotListBean.ListBean.DataBean.CoverBean> cover = bean.getCover();

            // With fewer than three covers none of the three images is loaded.
            if (cover == null || cover.size() < 3) {
                return;
            }

            Glide.with(context).load(bean.getCover().get(0).getPath()).apply(requestOptions).into(firstPic);
            Glide.with(context).load(bean.getCover().get(1).getPath()).apply(requestOptions).into(secondPic);
            Glide.with(context).load(bean.getCover().get(2).getPath()).apply(requestOptions).into(thirdPic);

        }
    }

    /**
     * Static, so it holds no reference to the adapter. It is bound for any cover count other than
     * 1 or 3.
     */
    public static class UnknownViewHolder extends RecyclerView.ViewHolder {

        public UnknownViewHolder(View itemView) {
            super(itemView);
        }

        public static void bind(UnknownViewHolder holder) {
            holder.bindClick();
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public final void bindClick() {
            // The listener does nothing, so taps on the row are consumed with no effect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Created for VIEW_TYPE_TOP_LINE from the top_line_refresh layout and holds no views of its
     * own.
     */
    public static class TopLineViewHolder extends RecyclerView.ViewHolder {

        public TopLineViewHolder(View itemView) {
            super(itemView);
        }
    }


}
