/*
 * Adapter for an AdapterViewFlipper that turns each withdrawal record into one line of text.
 * setData copies the given list into the adapter's own list and notifies the flipper, so later
 * changes to the caller's list do not show. Positions serve as item ids.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.WithdrawalList;

import java.util.ArrayList;
import java.util.List;

/**
 * One line per recent withdrawal, for the AdapterViewFlipper notices on the team tab.
 */
public class WithdrawalFlipperAdapter extends BaseAdapter {

    public Context context;
    public List<WithdrawalList.ListBean.DataBean> data = new ArrayList<>();

    public WithdrawalFlipperAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<WithdrawalList.ListBean.DataBean> list) {
        // Passing a null list clears all notices.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public WithdrawalList.ListBean.DataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view is reused, and only its text is reset.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_withdrawal_flipper, parent, false);
        }
        WithdrawalList.ListBean.DataBean item = data.get(position);
        // A null name or payout mode becomes empty text, so no "null" appears in the line.
        String name = item.mName == null ? "" : item.mName;
        String mode = item.mModeTitle == null ? "" : item.mModeTitle;
        // e.g. "张**  成功提现 10.00元 到支付宝"
        String text = name + "  成功提现 " + item.mAmount + "元";
        // Without a mode title the line ends after the amount, for example "张**  成功提现 10.00元".
        if (!mode.isEmpty()) {
            text += " 到" + mode;
        }
        ((TextView) convertView.findViewById(R.id.tv_withdrawal_flipper)).setText(text);
        return convertView;
    }
}
