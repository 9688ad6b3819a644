package kr.co.selvovan.pg.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.network.dto.PushMessageListDto.MessageDto;
import kr.co.selvovan.pg.util.AppUtils;

@SuppressLint("ViewHolder")
public class MessageListAdapter extends BaseAdapter {

	List<MessageDto> messages = null;

	/**
	 * The list is used in place, not copied, and every item's checked flag is reset; a null list
	 * throws here.
	 */
	public MessageListAdapter(List<MessageDto> messages) {
		this.messages = messages;

		for (MessageDto message : messages) {
			message.setChecked(false);
		}
	}

	public int getUnreadCount() {
		int count = 0;
		for (MessageDto message : messages) {
			// Anything other than "Y" in any case, null included, counts as unread.
			if (!"Y".equalsIgnoreCase(message.getReadYn())) {
				count++;
			}
		}
		return count;
	}

	public MessageDto getMessage(int position) {
		return messages.get(position);
	}

	public List<MessageDto> getMessages() {
		return messages;
	}

	public String getPushIdAt(int position) {
		return messages.get(position).getPushId();
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	/**
	 * getItem and getItemId return placeholders; callers use getMessage or getPushIdAt instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Context context = parent.getContext();
		// Row views are reused, so every field below is set on each call to clear values left from
		// an earlier row.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView	= inflater.inflate(R.layout.layout_message_list_item, parent, false);
		}

		final RelativeLayout rlCheck	= (RelativeLayout) convertView.findViewById(R.id.rl_message_item_check);
		final LinearLayout llItem = (LinearLayout) convertView.findViewById(R.id.ll_message_item);
		final TextView tvTime = (TextView) convertView.findViewById(R.id.tv_message_item_time);
		final TextView tvType = (TextView) convertView.findViewById(R.id.tv_message_item_type);
		final TextView tvBody = (TextView) convertView.findViewById(R.id.tv_message_item_body);
		final ImageView ivArrow = (ImageView) convertView.findViewById(R.id.iv_message_item_arrow);

		final MessageDto message = messages.get(position);


		rlCheck.setSelected(message.getChecked());

		// The listener reads the item again by position and flips the view and the item together
		// so they stay in step.
		rlCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageDto message = messages.get(position);
				v.setSelected(!message.getChecked());
				message.setChecked(!message.getChecked());
			}
		});

		if ("Y".equalsIgnoreCase(message.getReadYn())) {
			tvType.setTextColor(Color.parseColor("#2c8396"));
			tvTime.setTextColor(Color.parseColor("#757b8d"));
			tvBody.setTextColor(Color.parseColor("#757b8d"));
		} else {
			tvType.setTextColor(Color.parseColor("#50d6d6"));
			tvTime.setTextColor(Color.parseColor("#ffffff"));
			tvBody.setTextColor(Color.parseColor("#ffffff"));
		}

		if (TextUtils.isEmpty(message.getTitle())) {
			tvType.setVisibility(View.GONE);
		} else {
			tvType.setText(message.getTitle());
			tvType.setVisibility(View.VISIBLE);
		}

		tvTime.setText(AppUtils.formatDate(message.getSendingTime()));
		tvBody.setText(message.getMessage());

		//두줄이상 컨텐츠를 담고 있는지 확인
		{
			// Multi-line mode is set before measuring so the previous row's single-line state does
			// not affect the result.
			tvBody.setSingleLine(false);
		    tvBody.measure(0, 0);
			ivArrow.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llItem.getLayoutParams();

			tvBody.measure(0, 0);

			int nWidthOfTextView = tvBody.getWidth();
	        int nText = tvBody.getMeasuredWidth();
	        int nLienCount = tvBody.getLineCount();
			// Text wider than the view or spread over several lines is cut to one line and shows
			// the arrow; before the first layout getWidth() is 0.
			if (nWidthOfTextView < nText || nLienCount > 1){
				ivArrow.setVisibility(View.VISIBLE);
				tvBody.setSingleLine(true);
			}
		}

		return convertView;
	}

}
