/*
 * Holds the views of a file message row in chat: name, size, status text and download progress,
 * plus either a download icon or an upload progress bar. bindViews looks them up from the row's
 * root view after the base holder is set up. Each getter looks its view up again from the base
 * view while its field is still null, so a holder whose views weren't all bound still returns
 * them.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.doujia.myzq.R;

public class ChatFileViewHolder extends ChatViewHolder{
	public ProgressBar progressBar;
	public ImageView   downloadIcon;
	public TextView    nameView;
	public TextView    sizeView;
	public TextView    statusView;
	public ChatFileViewHolder(int type) {
		super(type);
	}

	/**
	 * isReceive binds either the download icon, type 8, or the upload progress bar, type 9; the
	 * other view stays unbound.
	 */
	public ChatViewHolder bindViews(View convertView,boolean isReceive) {
		super.initBaseHolder(convertView);
		nameView = convertView.findViewById(R.id.chat_content_tv_name);
		sizeView = convertView.findViewById(R.id.chat_content_tv_size);
		statusView = convertView
				.findViewById(R.id.chat_content_tv_status);
		progressBar = convertView
				.findViewById(R.id.chat_content_pb_progress);
		if(isReceive){
			downloadIcon=convertView.findViewById(R.id.chat_content_iv_download);
			type=8;
		}else{
			uploadProgressBar= convertView.findViewById(R.id.uploading_pb);
			type=9;
		}
		return this;
	}

	/**
	 * Looked up on demand because a row bound with isReceive false never sets this field.
	 */
	public ImageView getDownloadIcon() {
		if(downloadIcon==null){
			downloadIcon =getBaseView().findViewById(R.id.chat_content_iv_download);
		}
		return downloadIcon;
	}
	public ProgressBar getProgressBar() {
		if(progressBar==null){
			progressBar =getBaseView().findViewById(R.id.chat_content_pb_progress);
		}
		return progressBar;
	}

	public TextView getNameView() {
		if(nameView==null){
			nameView =getBaseView().findViewById(R.id.chat_content_tv_name);
		}
		return nameView;
	}

	public TextView getSizeView() {
		if(sizeView==null){
			sizeView =getBaseView().findViewById(R.id.chat_content_tv_size);
		}
		return sizeView;
	}

	public TextView getStatusView() {
		if(statusView==null){
			statusView =getBaseView().findViewById(R.id.chat_content_tv_status);
		}
		return statusView;
	}
}
