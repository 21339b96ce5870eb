/*
 * Shows the user's uploaded articles in a single-layout list, each with its review state. addItems
 * appends pages to items and clearItems empties it; neither one calls a notify method. Each bind
 * reads the item's mState both for the status label and for what a tap does, and only state 1
 * opens the detail screen.
 */
package com.lanvatra.beikezhuan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.ArtivleUpdataBean;
import com.lanvatra.beikezhuan.ui.activity.NewsDetailActivity;
import com.lanvatra.beikezhuan.ui.fragment.mine.ArticleUpLoadFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import unnamed.ToastUtils;
import com.bumptech.glide.request.RequestOptions;

/**
 *   我的文章列表
 */
public class ArtivleUpdataAdapter extends RecyclerView.Adapter{

    public Context context;
    public List<ArtivleUpdataBean.ListBean> items = new ArrayList<>();

    /**
     * Passed to Glide.with, which ties the image loads to this fragment's lifecycle.
     */
    public ArticleUpLoadFragment fragment;
    public RequestOptions imageOptions;

    public ArtivleUpdataAdapter(ArticleUpLoadFragment fragment, Context context) {

        this.context = context;
        this.fragment = fragment;
        imageOptions = RequestOptions.placeholderOf(R.drawable.place_holder).error(R.drawable.place_holder);
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    /**
     * onCreateViewHolder always returns an UploadViewHolder, so this cast always holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ((UploadViewHolder) holder).bindItem(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            //一张图
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_list_single_pic, parent, false);
            return new UploadViewHolder(view);
    }

    public class UploadViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView priceView;
        public TextView browseNumber;
        public ImageView pic;
        public TextView uploadState;

        public UploadViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_chapter_title);
            priceView = itemView.findViewById(R.id.tv_read_price);
            browseNumber = itemView.findViewById(R.id.tv_given_out_amount); //浏览量即阅读量
            pic = itemView.findViewById(R.id.iv_single_pic);
            // Hidden once at creation, since no row of this adapter shows the given-out block.
            LinearLayout givenOutLayout = itemView.findViewById(R.id.ll_given_out);
            //我的文章 隐藏分发量
            givenOutLayout.setVisibility(View.INVISIBLE);
            //审核状态
            uploadState = itemView.findViewById(R.id.tv_upload_state);
        }

        public final void bindItem(final int position) {

            final ArtivleUpdataBean.ListBean item = items.get(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null){

                        //文章已上架时跳转详情 否则弹吐司
                        switch (item.mState){
                            case 0: //未上架
                                ToastUtils.showShortToast("该文章未上架!");
                                break;
                            case 1: //已上架
                                Intent intent = new Intent(context, NewsDetailActivity.class);
                                intent.putExtra("newsId", item.mId);
                                context.startActivity(intent);
                                break;
                            case 2: //已拒绝
                                ToastUtils.showShortToast("该文章被拒绝!");
                                break;
                            default:
                                ToastUtils.showShortToast("哎呀!出错了!");
                                break;
                        }
                    }else {
                        ToastUtils.showShortToast("获取详情失败");
                    }
                }
            });
           //show data
            if (item != null){

                String mTitle = item.mTitle;

                // A null or empty title falls back to a placeholder text.
                if (TextUtils.isEmpty(mTitle)){
                    title.setText("暂无标题");
                }else {
                    title.setText(mTitle);
                }

                // The price is shown times ten, keeping its scale; e.g. 0.5 becomes 5.0毛/阅读.
                BigDecimal multiply = new BigDecimal(item.mPrice).multiply(new BigDecimal(10));
                String price = multiply.toString();
                priceView.setText(price + "毛/阅读");
                browseNumber.setText(item.mBrowseNumber + "元");

                List<ArtivleUpdataBean.ListBean.CoverBean> cover = item.mCover;
                // Starting from an empty string means Glide is called on every bind, whether or
                // not the item has a cover.
                String coverUrl = "";
                if (cover != null && cover.size() != 0){
                    coverUrl = item.mCover.get(0).mPath;
                }
                Glide.with(fragment).load(coverUrl).apply(imageOptions).into(pic);

                // The label is reset to disabled first so that a recycled row that showed state 1
                // does not stay enabled; only state 1 enables it.
                uploadState.setEnabled(false);//不点击
                switch (item.mState){
                    case 0: //审核中
                        uploadState.setText("审核中");
                        break;
                    case 1: //已发布
                        uploadState.setEnabled(true);//可点击
                        uploadState.setText("已发布");
                        break;
                    case 2: //已拒绝
                        uploadState.setText("已拒绝");
                        break;
                    default:
                        uploadState.setText("未知状态");
                        break;
                }
            }

        }
    }


    /******************************************************************
     *
     *  加载更多
     *******************************************************************
     */
    public void addItems(List<ArtivleUpdataBean.ListBean> list){
        // Null or empty pages are ignored.
        if (list != null && list.size() != 0){
            items.addAll(list);
        }
    }

    public void clearItems() {
        if (items.size() != 0){
            items.clear();
        }
    }

}
