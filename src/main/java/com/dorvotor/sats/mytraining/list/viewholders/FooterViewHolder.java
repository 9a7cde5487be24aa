/*
 * Builds the footer row of the training list and wires its two buttons. inflate must run before
 * setData, because it stores the context and looks up the message text and both buttons that
 * setData and the click listeners later use. setData hides the message unless the item is a
 * FooterViewHolderItem whose displayText returns true. Each button parses a URI from a string
 * resource and asks the application to turn it into an intent. It then starts that intent for a
 * result with its own MyTrainingActivity request code and records an analytics event.
 */
package com.dorvotor.sats.mytraining.list.viewholders;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvotor.sats.GAAction;
import com.dorvotor.sats.GACategory;
import com.dorvotor.sats.R;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.mytraining.MyTrainingActivity;

public class FooterViewHolder implements ViewHolder{

	// UI Components
	TextView mMessageTextView;
	Button mBookButton;
	Button mOwnTrainingButton;
	/**
	 * Set by inflate and read by both click listeners to resolve their URI string resources.
	 */
	Context mContext;

	@Override
	public View inflate(Context context) {
		View convertView;
		mContext = context;

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = layoutInflater.inflate(
				R.layout.mytraining_list_item_footer, null, true);

		// Get messageTextView
		mMessageTextView = (TextView) convertView
				.findViewById(R.id.mytraining_list_item_header_text);
		mBookButton = (Button) convertView.findViewById(R.id.mytraining_list_footer_book_button);
		mOwnTrainingButton = (Button) convertView.findViewById(R.id.mytraining_list_footer_add_training_button);

		
		mBookButton.setOnClickListener(new BookButtonOnClickListener());
		mOwnTrainingButton.setOnClickListener(new OwnButtonOnClickListener());
		
		// Stores this holder as the view's tag so the caller can fetch it from a reused row with
		// getTag.
		convertView.setTag(this);

		return convertView;
	}

	@Override
	public void setData(ViewHolderItem item) {

		// Set it invisible as default
		mMessageTextView.setVisibility(View.INVISIBLE);

		// Any other item type leaves the message hidden and only logs.
		if (item instanceof FooterViewHolderItem) {

			if (((FooterViewHolderItem) item).displayText()) {
				mMessageTextView.setVisibility(View.VISIBLE);
			} else {
				SATSLog.d("TS", "Don't display Text");
			}

		} else {
			SATSLog.d("TS", "Not a footer");
		}

	}
	
	/**
	 * The book and own-training listeners differ only in the URI resource, the request code and
	 * the analytics action.
	 */
	class BookButtonOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
		
			Uri uri = Uri.parse(mContext
					.getString(R.string.main_menu_booking_uri));

			Intent intent = SatsApplication.get().getIntentFromUri(uri);

			SatsApplication
					.get()
					.getActivityManager()
					.startActivityForResultAsSub(intent, MyTrainingActivity.RESULT_MYTRAINING_BOOKING);
			
			SatsApplication.get().getAnalytics().trackEvent(GACategory.MyTraining, GAAction.MyTrainingBook);

		}
		
	}
	
	class OwnButtonOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
		
			Uri uri = Uri.parse(mContext
					.getString(R.string.main_menu_booking_training_uri));

			Intent intent = SatsApplication.get().getIntentFromUri(uri);

			SatsApplication
					.get()
					.getActivityManager()
					.startActivityForResultAsSub(intent, MyTrainingActivity.RESULT_MYTRAINING_OWNTRAINING);
			
			SatsApplication.get().getAnalytics().trackEvent(GACategory.MyTraining, GAAction.MyTrainingAddOwn);

		}
		
	}

}
