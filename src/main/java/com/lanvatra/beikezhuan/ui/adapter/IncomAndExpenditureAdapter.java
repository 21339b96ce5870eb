/*
 * Shows one list of income or spending records in a RecyclerView, where every row uses the same
 * layout and binder, chosen by the "type" string in the owning fragment's arguments. The fragment
 * fills dataList through addData and clearData. onCreateViewHolder and onBindViewHolder both
 * switch on that type: "1" and "2" give a picture row, "3" a plain income row, "4" a withdrawal
 * deduction row, and anything else an empty placeholder row. The inner holders read the shared
 * list, type, Glide options and fragment through the static getters at the end of the class.
 * Picture rows also get a click handler that opens an article or a video page for the record.
 */
package com.lanvatra.beikezhuan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.IncomAndExpenditureBean;
import com.lanvatra.beikezhuan.ui.activity.NewsDetailActivity;
import com.lanvatra.beikezhuan.ui.activity.VideoWebActivity;
import com.lanvatra.beikezhuan.ui.fragment.mine.IncomAndExpenditureFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import unnamed.ToastUtils;

public class IncomAndExpenditureAdapter extends RecyclerView.Adapter {

    public IncomAndExpenditureFragment fragment;
    /**
     * Only addData and clearData change this list, and neither notifies the adapter, so the caller
     * must call a notify method after changing it. Positions passed to the holders index straight
     * into it.
     */
    public List<IncomAndExpenditureBean.DataBean> dataList = new ArrayList<>();

    /**
     * Read once, in the constructor. It decides the layout for every row and, in picture rows,
     * whether priceView shows a creation time ("1") or a billing count ("2").
     */
    public String type;
    /**
     * Shared by all picture rows, so the same placeholder drawable shows while a cover loads and
     * when the load fails.
     */
    public RequestOptions options;

    /**
     * The arguments are read only here, so arguments set on the fragment after the adapter is
     * built do not change the row kind.
     */
    public IncomAndExpenditureAdapter(IncomAndExpenditureFragment fragment) {
        this.fragment = fragment;
        Bundle arguments = this.fragment.getArguments();
        if (arguments != null) {
            type = arguments.getString("type");
        }
        options = RequestOptions.placeholderOf(R.drawable.place_holder).error(R.drawable.place_holder);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The casts hold only because onCreateViewHolder switches on the same field with the same
        // cases. A new type value needs a matching case in both switches, or the cast throws
        // ClassCastException.
        switch (type) {
            case "1":
            case "2":
                ((SinglePicViewHolder) holder).bind(position);
                break;
            case "3":
                ((OtherViewHolder) holder).bind(position);
                break;
            case "4":
                ((ExpenditureViewHolder) holder).bind(position);
                break;
            default:
                // The placeholder row is bound without a position. It only installs a click
                // listener that does nothing, so taps on it have no effect.
                UnknownViewHolder.bind((UnknownViewHolder) holder);
                break;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // The view-type argument i is ignored. The adapter-wide type alone picks the layout, so a
        // single list never mixes row kinds.
        switch (type) {
            case "1":
            case "2":
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_incomeandexpenditure_list_single_pic, viewGroup, false);
                holder = new SinglePicViewHolder(view);
                break;
            case "3":
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_incomandexp_other, viewGroup, false);
                holder = new OtherViewHolder(view);
                break;
            case "4":   //提现申请扣款
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_incomandexp_expenditure, viewGroup, false);
                holder = new ExpenditureViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_unknown, viewGroup, false);
                holder = new UnknownViewHolder(view);
                break;
        }
        return holder;
    }


    /**
     * A null or empty list leaves dataList as it was. Other input is appended in order, duplicates
     * included.
     */
    public void addData(List<IncomAndExpenditureBean.DataBean> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        dataList.addAll(data);
    }

    /**
     * Clears the list without notifying the adapter. The caller refreshes the view, usually after
     * refilling the list with addData.
     */
    public void clearData() {
        if (dataList.size() != 0) {
            dataList.clear();
        }
    }

    /**
     * Holder for any type outside "1" to "4". It binds no data from the list.
     */
    public static class UnknownViewHolder extends RecyclerView.ViewHolder {


        public static void bind(UnknownViewHolder holder) {
            holder.setEmptyClickListener();
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public final void setEmptyClickListener() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        public UnknownViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * This and the static getters below give the inner holders access to the adapter's fields
     * through IncomAndExpenditureAdapter.this.
     */
    public static List<IncomAndExpenditureBean.DataBean> getDataList(IncomAndExpenditureAdapter adapter) {
        return adapter.dataList;
    }

    /**
     * Row for types "1" and "2": cover picture, tag, title, signed amount, an optional video
     * marker with its duration, and a time or billing-count line.
     */
    public class SinglePicViewHolder extends RecyclerView.ViewHolder {
        public ImageView picture;
        public TextView priceView;
        public TextView chapterTitle;
        public TextView videoView;
        public TextView timeView;
        public TextView amountView;
        public TextView tagView;

        public SinglePicViewHolder(View itemView) {
            super(itemView);

            picture = itemView.findViewById(R.id.iv_single_pic);
            timeView = itemView.findViewById(R.id.item_single_pic_tv_time_a);
            chapterTitle = itemView.findViewById(R.id.tv_chapter_title);
            videoView = itemView.findViewById(R.id.item_single_pic_tv_video_a);
            priceView = itemView.findViewById(R.id.tv_read_price);
            amountView = itemView.findViewById(R.id.tv_given_out_amount);
            tagView = itemView.findViewById(R.id.tv_tag);
        }

        public void bind(int position) {
            fillItem(position);
        }

        /**
         * Sets each view from the record at this position. It then installs a click listener that
         * uses only values captured during this bind.
         */
        public final void fillItem(int position) {
            IncomAndExpenditureBean.DataBean dataBean = getDataList(IncomAndExpenditureAdapter.this).get(position);
            //记录Id
            int recordId = -1;
            String time = null;
            if (dataBean != null) {

                recordId = dataBean.mRecordableId;

                //金额
                String amount = dataBean.mAmount;
                // Amount is shown as given, with a plus sign. "1.5" becomes "+1.5元", and an empty
                // or null amount becomes "+0.00元".
                if (TextUtils.isEmpty(amount)) {
                    amountView.setText("+0.00元");
                } else {
                    amountView.setText("+" + amount + "元");
                }

                IncomAndExpenditureBean.DataBean.RecordableBean mRecordable = dataBean.mRecordable;

                if (mRecordable != null) {

                    //标签
                    IncomAndExpenditureBean.DataBean.RecordableBean.TagBean tagBean = mRecordable.mTagBean;

                    // Tag visibility changes only when a tag object exists. An empty tag name
                    // hides the tag view, and any other name shows it.
                    if (tagBean != null) {
                        String tagName = tagBean.mTagName;
                        if (TextUtils.isEmpty(tagName)) {
                            tagView.setVisibility(View.GONE);
                        } else {
                            tagView.setVisibility(View.VISIBLE);
                            tagView.setText(tagName);
                        }
                    }


                    //标题
                    String title = mRecordable.mTitle;
                    if (!TextUtils.isEmpty(title)) {
                        chapterTitle.setText(title);
                    }

                    String createdTime = dataBean.mCreatedAt;
                    // time is set only from a non-null recordable. The click handler relies on
                    // this: a non-empty time means recordable is present.
                    time = mRecordable.mVideo_time;
                    String type = mRecordable.mType;

                    //类型为"2"时显示视频标记和时长
                    if (!TextUtils.isEmpty(type) && "2".equals(type)) {
                        videoView.setVisibility(View.VISIBLE);
                        if ("0".equals(time)) {
                            timeView.setVisibility(View.GONE);
                        } else {
                            timeView.setVisibility(View.VISIBLE);
                            timeView.setText(time);
                        }
                    } else {
                        videoView.setVisibility(View.GONE);
                        timeView.setVisibility(View.GONE);
                    }

                    // With adapter type "1", priceView shows the creation time reparsed from
                    // "yyyy-MM-dd HH:mm" to "MM-dd HH:mm". For example, a stamp with hour 14 and
                    // minute 30 becomes month-day followed by 14:30. A missing or unparsable time
                    // shows the unknown-time text.
                    if ("1".equals(getType(IncomAndExpenditureAdapter.this))) {
                        if (!TextUtils.isEmpty(createdTime)) {
                            // Both formatters use the default time zone, so parsing and formatting
                            // cancel out and the clock value is not shifted.
                            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            DateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
                            try {
                                Date date = sdf.parse(createdTime);
                                String dateTime = formatter.format(date);
                                priceView.setText(dateTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                priceView.setText("未知时间");
                            }
                        } else {
                            priceView.setText("未知时间");
                        }
                    } else if ("2".equals(getType(IncomAndExpenditureAdapter.this))) {
                        //计费次数
                        String bill_number = dataBean.mBill_number;
                        // With adapter type "2", the billing count is wrapped as text. "3" becomes
                        // "计费3次", and a missing count becomes "计费0次".
                        if (!TextUtils.isEmpty(bill_number)) {
                            priceView.setText("计费" + bill_number + "次");
                        } else {
                            priceView.setText("计费0次");
                        }
                    }

                    //封面图片
                    List<IncomAndExpenditureBean.DataBean.RecordableBean.CoverBean> coverBeans = mRecordable.mCover;
                    // Only the first cover is loaded. Glide is given the application context, so
                    // the request is not bound to the fragment's lifecycle.
                    if (coverBeans != null && !coverBeans.isEmpty()) {
                        IncomAndExpenditureBean.DataBean.RecordableBean.CoverBean coverBean = coverBeans.get(0);
                        if (coverBean != null && !TextUtils.isEmpty(coverBean.mPath)) {
                            Glide.with(MyApplication.getContext()).load(coverBean.mPath)
                                    .apply(getOptions(IncomAndExpenditureAdapter.this))
                                    .into(picture);
                        }
                    }
                }
            }
            // Final copies let the anonymous listener capture this bind's values. A recycled
            // holder gets a new listener on its next bind.
            final int recordId_final = recordId;
            IncomAndExpenditureBean.DataBean.RecordableBean recordable = dataBean != null ? dataBean.mRecordable : null;
            final String time_final = time;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = getFragment(IncomAndExpenditureAdapter.this).getContext();
                    // Routing: without a context or a record id, a toast is shown. Time "0" opens
                    // the article page, another non-empty time opens the video page, and an empty
                    // or null time opens the article page. Article pages get "userUp" as the
                    // userUp extra only when tag_id is 20, and an empty string otherwise.
                    if (context != null && recordId_final != -1) {
                        if (!TextUtils.isEmpty(time_final)) {
                            if (time_final.equals("0")) {
                                int tag_id = recordable.tag_id;
                                Intent intent = new Intent(context, NewsDetailActivity.class);
                                intent.putExtra("newsId", recordId_final);
                                intent.putExtra("userUp", tag_id == 20 ? "userUp" : "");
                                context.startActivity(intent);
                            } else {
                                VideoWebActivity.start(context, recordId_final);
                            }
                        } else {
                            // A record without its recordable object opens as a plain article.
                            int tag_id = recordable != null ? recordable.tag_id : 0;
                            Intent intent = new Intent(context, NewsDetailActivity.class);
                            intent.putExtra("newsId", recordId_final);
                            intent.putExtra("userUp", tag_id == 20 ? "userUp" : "");
                            context.startActivity(intent);
                        }
                    } else {
                        ToastUtils.showShortToast("页面跑丢了!");
                    }
                }
            });
        }
    }

    /**
     * Row for type "3": update time, signed income amount, and the gain type's name and remark.
     */
    public class OtherViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView content;
        public TextView time;
        public TextView income;

        public OtherViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_incomanddexp_title);
            content = itemView.findViewById(R.id.item_incomanddexp_content);
            income = itemView.findViewById(R.id.item_incomanddexp_incom);
            time = itemView.findViewById(R.id.item_incomanddexp_time);
        }

        public void bind(int position) {
            fillItem(position);
        }

        public final void fillItem(int position) {

            IncomAndExpenditureBean.DataBean dataBean = getDataList(IncomAndExpenditureAdapter.this).get(position);

            if (dataBean != null) {

                String updatedAt = dataBean.mUpdatedAt;
                if (TextUtils.isEmpty(updatedAt)) {
                    time.setText("");
                } else {
                    time.setText(updatedAt);
                }

                //获取收入金额
                String amount = dataBean.mAmount;
                // One decimal here, unlike the picture row: an empty or null amount shows "+0.0元",
                // and "2" shows "+2元".
                if (TextUtils.isEmpty(amount)) {
                    income.setText("+0.0元");
                } else {
                    income.setText("+" + amount + "元");
                }

                //标题，类型
                IncomAndExpenditureBean.DataBean.GainTypeBean gainType = dataBean.mGainType;
                // Title and content are written only when a gain type object exists.
                if (gainType != null) {
                    //类型
                    String name = gainType.mName;
                    if (TextUtils.isEmpty(name)) {
                        title.setText("");
                    } else {
                        title.setText(name);
                    }

                    //内容描述
                    String remark = gainType.mRemark;
                    if (TextUtils.isEmpty(remark)) {
                        content.setText("");
                    } else {
                        content.setText(remark);
                    }

                }

            }

        }
    }

    /**
     * Row for type "4": a withdrawal deduction showing the channel icon and title, the state text,
     * a negative amount and the update time.
     */
    public class ExpenditureViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView content;
        public TextView time;
        public TextView income;

        public ExpenditureViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.item_incomanddexp_exp_icon);
            title = itemView.findViewById(R.id.item_incomanddexp_exp_title);
            content = itemView.findViewById(R.id.item_incomanddexp_exp_content);
            income = itemView.findViewById(R.id.item_incomanddexp_exp_incom);
            time = itemView.findViewById(R.id.item_incomanddexp_exp_time);

        }

        public void bind(int position) {
            fillItem(position);
        }

        public final void fillItem(int position) {
            IncomAndExpenditureBean.DataBean dataBean = getDataList(IncomAndExpenditureAdapter.this).get(position);
            if (dataBean != null) {
                //提现类型：alipay表示支付宝提现
                String mode = dataBean.mMode;

                //提现状态：2表示已提现
                String state = dataBean.mState;

                //获取提现金额
                String amount = dataBean.mAmount;

                //获取更新时间
                String updated_at = dataBean.mUpdatedAt;
                // Only the exact string "alipay" picks the Alipay icon and title. Any other mode,
                // null included, shows the WeChat versions.
                if ("alipay".equals(mode)) {
                    icon.setImageResource(R.drawable.alipay_expenditure);
                    title.setText("支付宝提现申请扣款");
                } else {
                    icon.setImageResource(R.drawable.icon_weixin_expenditure);
                    title.setText("微信提现申请扣款");
                }

                // Only state "2" shows the success text. Every other state clears the line, so a
                // recycled row keeps no stale text.
                if ("2".equals(state)) {
                    content.setText("已提现成功");
                } else {
                    content.setText("");
                }

                // The amount gets a minus sign. "10" becomes "-10元", and an empty or null amount
                // becomes "-0.00元".
                if (TextUtils.isEmpty(amount)) {
                    income.setText("-0.00元");
                } else {
                    income.setText("-" + amount + "元");
                }

                if (TextUtils.isEmpty(updated_at)) {
                    time.setText("");
                } else {
                    time.setText(updated_at);
                }
            }
        }
    }

    public static String getType(IncomAndExpenditureAdapter adapter) {
        return adapter.type;
    }

    public static RequestOptions getOptions(IncomAndExpenditureAdapter adapter) {
        return adapter.options;
    }

    public static IncomAndExpenditureFragment getFragment(IncomAndExpenditureAdapter adapter) {
        return adapter.fragment;
    }
}
