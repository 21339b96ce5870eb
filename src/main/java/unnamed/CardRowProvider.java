/*
 * Builds and fills chat list rows that show a card with an icon, name, title and text parsed from
 * the message's card info. createView inflates the layout only when no recycled view is given, and
 * stores a CardViewHolder in the view's tag so later binds can reuse it. bindView casts that
 * holder back, loads the icon with Glide and makes the card open its url in a viewing activity. It
 * also tags the status view with a RowTag so the adapter's shared click listener can find the
 * message.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.doujia.myzq.R;
import com.m7.imkfsdk.chat.ChatActivity;
import com.moor.imkf.model.entity.CardInfo;
import com.moor.imkf.model.entity.FromToMessage;
import com.moor.imkf.model.parser.HttpParser;

public class CardRowProvider extends ChatRowBase {

	public CardRowProvider(int viewType) {
		super(viewType);
	}

	@Override
	public View createView(LayoutInflater inflater, View convertView) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.kf_chat_row_card, null);
	    	CardViewHolder holder = new CardViewHolder(this.rowType);
			holder.bindViews(convertView, true);
			convertView.setTag(holder);
		}
		return convertView;
	}


	@Override
	public void bindView(final Context context, ChatViewHolder holder, FromToMessage fromToMessage, int position) {
		CardViewHolder viewHolder =  (CardViewHolder) holder;
		if(fromToMessage != null) {
			final CardInfo cardInfo =  HttpParser.getCardInfo(fromToMessage.cardInfo, 0);
			Glide.with(context).load(cardInfo.icon).centerCrop().placeholder(R.drawable.kf_pic_thumb_bg).error(R.drawable.kf_image_download_fail_icon).into(viewHolder.getIconView());
			viewHolder.getNameView().setText(cardInfo.name);
			viewHolder.getTitleView().setText(cardInfo.title);
			viewHolder.getContentView().setText(cardInfo.concent);
			viewHolder.getCardLayout().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						Intent openUrlIntent = new Intent();
						openUrlIntent.setAction(Intent.ACTION_VIEW);
						Uri contentUrl = Uri.parse(cardInfo.url);
						openUrlIntent.setData(contentUrl);
						// Any failure, such as no activity able to handle the url, is swallowed,
						// so the tap just does nothing.
						context.startActivity(openUrlIntent);
					}catch(Exception e){}
				}
			});

			// The context must be the ChatActivity; any other context throws ClassCastException
			// here.
			View.OnClickListener onClickListener =
					((ChatActivity) context).getChatAdapter().getOnClickListener();
			RowTag rowTag =
					RowTag.create(fromToMessage, 7, position);
			viewHolder.getStatusView().setTag(rowTag);
			viewHolder.getStatusView().setOnClickListener(onClickListener);
		}

	}


	@Override
	public int getViewType() {
		return ChatRowType.CARDINFO_ROW_TRANSMIT.ordinal();
	}

}
