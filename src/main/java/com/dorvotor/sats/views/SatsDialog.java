/*
 * Builds a custom dialog whose content depends on a numeric mode: a single-select or multi-select
 * list, a message with one or two buttons and with or without a visible title, or a date picker.
 * Callers chain the setters to store the title, message, button texts, listeners and list adapter,
 * then call show(). Only the first show() inflates the layout, and setupHeaderAndContent and
 * setupButtons then read the stored values to choose which parts of the layout are visible and how
 * clicks are wired. After that, the selected positions and the picked date are read back through
 * getSelectedItems and getDate.
 */
package com.dorvotor.sats.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvotor.sats.R;
import com.dorvotor.sats.booking.adapters.PopUpListAdapter;
import com.dorvotor.sats.booking.adapters.PopUpListItem;

import java.util.ArrayList;
import java.util.Calendar;

public class SatsDialog extends Dialog {

	/**
	 * Mode values read by both setup switches. A value outside 0 to 6 reaches only the default
	 * branches, so nothing is shown or wired apart from the bottom padding.
	 */
	public static final int SINGLE_CHECKLIST_MODE = 0;
	public static final int MULTIPLE_CHECKLIST_MODE = 1;
	public static final int MESSAGE_MODE = 2;
	public static final int CALENDAR_MODE = 3;
	public static final int MESSAGE_MODE_ONE_BUTTON = 4;
	public static final int MESSAGE_MODE_NO_TITLE = 5;
	public static final int MESSAGE_MODE_ONE_BUTTON_NO_TITLE = 6;
	
	/**
	 * Each listener is called with this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE just before
	 * the dialog dismisses itself, and each may stay null.
	 */
	private OnClickListener mOnPositiveButtonClickListener;
	private OnClickListener mOnNegativeButtonClickListener;
	/**
	 * Handed straight to the list in SINGLE_CHECKLIST_MODE, which shows no buttons.
	 */
	private AdapterView.OnItemClickListener mOnSingleListItemClickListener;

	private PopUpListAdapter mListAdapter;
	/**
	 * Adapter positions that are currently selected in MULTIPLE_CHECKLIST_MODE, in the order they
	 * were clicked.
	 */
	private ArrayList<Integer> mSelectedItems = new ArrayList<Integer>();

	private String mMessage;
	private String mTitle;
	/**
	 * Defaults that the button setup uses unless a setter replaces them.
	 */
	private String mPositiveButtonText = new String("Ok");
	private String mNegativeButtonText = new String("Avbryt");

	/**
	 * As an int field it starts at 0, so a dialog with no mode set is built as
	 * SINGLE_CHECKLIST_MODE.
	 */
	int mMode;

	/**
	 * Both are created lazily in show(), and a non-null view marks the dialog as already built.
	 */
	private LayoutInflater inflater;
	private View view;
	/**
	 * Assigned only in CALENDAR_MODE during the first show(), and getDate reads it.
	 */
	private DatePicker mDatePicker;

	public SatsDialog(Context context) {
		super(context);
	}

	public SatsDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SatsDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Set the type of dialog you want to display
	 */
	public SatsDialog setContentMode(int mode) {
		// Only stored here. The mode is read once, when the first show() builds the view, so
		// changing it afterwards has no effect; the same holds for every setter.
		mMode = mode;
		return this;
	}

	/**
	 * Specify the title for the content
	 */
	public SatsDialog setTitle(String title) {
		// This overloads Dialog's setTitle(CharSequence) but does not override it: it only stores
		// text for the custom header, and show() removes the window title.
		mTitle = title;
		return this;
	}

	/**
	 * Specify the title for the content
	 */
	public SatsDialog setTitleResId(int titleResId) {
		mTitle = getContext().getString(titleResId);

		return this;
	}

	/**
	 * Sets the message body when the dialog is in one of the message modes,
	 * otherwise ignored
	 */
	public SatsDialog setMessage(String message) {
		mMessage = message;
		return this;
	}

	/**
	 * Sets the message body when the dialog is in one of the message modes,
	 * otherwise ignored
	 */
	public SatsDialog setMessageResId(int message) {
		mMessage = getContext().getString(message);
		return this;
	}

	/**
	 * Sets the text for the positive button, ignored in
	 * {@link #SINGLE_CHECKLIST_MODE}
	 */
	public SatsDialog setPositiveButtonText(String positiveButtonText) {
		mPositiveButtonText = positiveButtonText;
		return this;
	}

	/**
	 * Sets the text for the negative button, only used in the modes that
	 * show two buttons
	 */
	public SatsDialog setNegativeButtonText(String negativeButtonText) {
		mNegativeButtonText = negativeButtonText;
		return this;
	}

	public SatsDialog setPositiveButtonText(int positiveButtonTextResId) {
		setPositiveButtonText(getContext().getResources().getString(positiveButtonTextResId));
		return this;
	}

	public SatsDialog setNegativeButtonText(int negativeButtonTextResId) {
		setNegativeButtonText(getContext().getResources().getString(negativeButtonTextResId));
		return this;
	}

	public SatsDialog setOnPositiveButtonClickListener(OnClickListener onPositiveButtonClickListener) {
		mOnPositiveButtonClickListener = onPositiveButtonClickListener;
		return this;
	}

	public SatsDialog setOnNegativeButtonClickListener(OnClickListener onNegativeButtonClickListener) {
		mOnNegativeButtonClickListener = onNegativeButtonClickListener;
		return this;
	}

	public SatsDialog setOnSingleItemClickListener(AdapterView.OnItemClickListener onSingleListItemClickListener) {
		mOnSingleListItemClickListener = onSingleListItemClickListener;
		return this;
	}

	/**
	 * For checklists
	 */
	public SatsDialog setListAdapter(PopUpListAdapter adapter) {
		mListAdapter = adapter;
		return this;
	}

	@Override
	public void show() {
		// The window background is made transparent, so only the inflated layout draws around the
		// content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		if (inflater == null) {
			inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// Built on the first call only. A dialog that is shown, dismissed and shown again reuses
		// the same view and wiring, so setters called in between change nothing.
		if (view == null) {
			view = inflater.inflate(R.layout.dialog_sats, null);
			// The Android framework requires this before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(view);
			// Content first, then buttons. Both switch on mMode and fill the view inflated just
			// above.
			setupHeaderAndContent();
			setupButtons();
		}
		
		super.show();
	}

	private void setupButtons() {
		Button positiveButton;
		Button negativeButton;

		// Some extra padding for pop up top tab below
		float popUpTabHeight = getContext().getResources().getDimensionPixelSize(R.dimen.actionbar_compat_height);

		// Example: SINGLE_CHECKLIST_MODE hides the button row and sets the padding to zero, while
		// every other mode keeps a bottom padding of actionbar_compat_height in pixels.
		switch (mMode) {
		case SINGLE_CHECKLIST_MODE:
			view.findViewById(R.id.buttons).setVisibility(View.GONE);
			popUpTabHeight = 0;
			break;
			
		case MULTIPLE_CHECKLIST_MODE:
		case MESSAGE_MODE:
		case CALENDAR_MODE:
			// The alpha byte is zero, so the row background is fully transparent.
			view.findViewById(R.id.buttons).setBackgroundColor(0x00FF0000);
			view.findViewById(R.id.buttons).setVisibility(View.VISIBLE);
			view.findViewById(R.id.dialogOneButtonHolder).setVisibility(View.GONE);
			view.findViewById(R.id.dialogTwoButtonsHolder).setVisibility(View.VISIBLE);

			// Each click handler reports to the stored listener if there is one and then
			// dismisses, so the dialog closes even when no listener was set.
			positiveButton = (Button) view.findViewById(R.id.dialogPositiveButton);
			positiveButton.setText(mPositiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnPositiveButtonClickListener != null) mOnPositiveButtonClickListener.onClick(SatsDialog.this,
							DialogInterface.BUTTON_POSITIVE);
					SatsDialog.this.dismiss();
				}
			});

			negativeButton = (Button) view.findViewById(R.id.dialogNegativeButton);
			negativeButton.setText(mNegativeButtonText);
			negativeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnNegativeButtonClickListener != null) mOnNegativeButtonClickListener.onClick(SatsDialog.this,
							DialogInterface.BUTTON_NEGATIVE);
					SatsDialog.this.dismiss();
				}
			});
			break;
			
		// The one-button modes use a separate holder and a separate button id, and the negative
		// text and listener go unused.
		case MESSAGE_MODE_ONE_BUTTON:
			view.findViewById(R.id.buttons).setVisibility(View.VISIBLE);
			view.findViewById(R.id.dialogOneButtonHolder).setVisibility(View.VISIBLE);
			view.findViewById(R.id.dialogTwoButtonsHolder).setVisibility(View.GONE);

			positiveButton = (Button) view.findViewById(R.id.dialogPositiveOneButton);
			positiveButton.setText(mPositiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnPositiveButtonClickListener != null) mOnPositiveButtonClickListener.onClick(SatsDialog.this,
							DialogInterface.BUTTON_POSITIVE);
					SatsDialog.this.dismiss();
				}
			});
			break;

		// Button wiring is the same as in the two-button modes above; this mode differs only in
		// its header setup.
		case MESSAGE_MODE_NO_TITLE:
			view.findViewById(R.id.buttons).setVisibility(View.VISIBLE);
			view.findViewById(R.id.dialogOneButtonHolder).setVisibility(View.GONE);
			view.findViewById(R.id.dialogTwoButtonsHolder).setVisibility(View.VISIBLE);

			positiveButton = (Button) view.findViewById(R.id.dialogPositiveButton);
			positiveButton.setText(mPositiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnPositiveButtonClickListener != null) mOnPositiveButtonClickListener.onClick(SatsDialog.this,
							DialogInterface.BUTTON_POSITIVE);
					SatsDialog.this.dismiss();
				}
			});

			negativeButton = (Button) view.findViewById(R.id.dialogNegativeButton);
			negativeButton.setText(mNegativeButtonText);
			negativeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnNegativeButtonClickListener != null) mOnNegativeButtonClickListener.onClick(SatsDialog.this,
							DialogInterface.BUTTON_NEGATIVE);
					SatsDialog.this.dismiss();
				}
			});
			break;
		
		// Button wiring is the same as in MESSAGE_MODE_ONE_BUTTON.
		case MESSAGE_MODE_ONE_BUTTON_NO_TITLE:
			view.findViewById(R.id.buttons).setVisibility(View.VISIBLE);
			view.findViewById(R.id.dialogOneButtonHolder).setVisibility(View.VISIBLE);
			view.findViewById(R.id.dialogTwoButtonsHolder).setVisibility(View.GONE);

			positiveButton = (Button) view.findViewById(R.id.dialogPositiveOneButton);
			positiveButton.setText(mPositiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnPositiveButtonClickListener != null) mOnPositiveButtonClickListener.onClick(SatsDialog.this,
							DialogInterface.BUTTON_POSITIVE);
					SatsDialog.this.dismiss();
				}
			});
			break;
			
		default:
			break;
		}
		// The pixel size is truncated to an int and applied as bottom padding only.
		int extraPadding = (int) popUpTabHeight;

		view.findViewById(R.id.popup_content_holder).setPadding(0, 0, 0, extraPadding);
	}

	/**
	 * Shows the header and body parts that the current mode needs. Parts not made visible here
	 * keep the visibility that the layout file gives them.
	 */
	private void setupHeaderAndContent() {
		LinearLayout headerHolder;
		TextView title, messageView;
		ListView listView;

		switch (mMode) {
		case SINGLE_CHECKLIST_MODE:
			listView = setupListView();
			// The caller's listener is set as is; if none was set it is null and the list gets no
			// click handling.
			listView.setOnItemClickListener(mOnSingleListItemClickListener);
			break;
			
		case MULTIPLE_CHECKLIST_MODE:
			listView = setupListView();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
					// Toggles the item's flag, refreshes the rows, then mirrors the new state in
					// mSelectedItems. Example: clicking position 3 twice first adds 3 and then
					// removes the value 3, because Integer.valueOf makes remove match by value
					// rather than remove the element at index 3.
					PopUpListItem item = (PopUpListItem) mListAdapter.getItem(position);
					item.setSelected(!item.isSelected());
					mListAdapter.notifyDataSetChanged();
					if (item.isSelected()) mSelectedItems.add(position);
					else mSelectedItems.remove(Integer.valueOf(position));
				}
			});
			break;
			
		case MESSAGE_MODE:
			headerHolder = (LinearLayout) view.findViewById(R.id.dialog_simple_header);
			headerHolder.setVisibility(View.VISIBLE);
			title = (TextView) headerHolder.findViewById(R.id.title_text);
			title.setText(mTitle);
			title.setVisibility(View.VISIBLE);
			messageView = (TextView) view.findViewById(R.id.dialog_simple_content);
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(mMessage);
			break;
			
		case CALENDAR_MODE:
			headerHolder = (LinearLayout) view.findViewById(R.id.dialog_simple_header);
			headerHolder.setVisibility(View.VISIBLE);
			title = (TextView) headerHolder.findViewById(R.id.title_text);
			title.setText(mTitle);
			title.setVisibility(View.VISIBLE);
			// Kept in a field so getDate can read the chosen date after the dialog has closed.
			mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
			mDatePicker.setVisibility(View.VISIBLE);
			break;
			
		case MESSAGE_MODE_ONE_BUTTON:
			headerHolder = (LinearLayout) view.findViewById(R.id.dialog_simple_header);
			headerHolder.setVisibility(View.VISIBLE);
			title = (TextView) headerHolder.findViewById(R.id.title_text);
			title.setText(mTitle);
			title.setVisibility(View.VISIBLE);
			messageView = (TextView) view.findViewById(R.id.dialog_simple_content);
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(mMessage);
			break;
			
		// The header holder stays visible while its title text is hidden.
		case MESSAGE_MODE_NO_TITLE:
			headerHolder = (LinearLayout) view.findViewById(R.id.dialog_simple_header);
			headerHolder.setVisibility(View.VISIBLE);
			title = (TextView) headerHolder.findViewById(R.id.title_text);
			title.setText(mTitle);
			title.setVisibility(View.GONE);
			messageView = (TextView) view.findViewById(R.id.dialog_simple_content);
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(mMessage);
			break;
			
		case MESSAGE_MODE_ONE_BUTTON_NO_TITLE:
			headerHolder = (LinearLayout) view.findViewById(R.id.dialog_simple_header);
			headerHolder.setVisibility(View.VISIBLE);
			title = (TextView) headerHolder.findViewById(R.id.title_text);
			title.setText(mTitle);
			title.setVisibility(View.VISIBLE);
			messageView = (TextView) view.findViewById(R.id.dialog_simple_content);
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(mMessage);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Used by both checklist modes to show the list header and list area and attach mListAdapter.
	 * mTitle must be set before show(), because it is upper-cased here.
	 */
	private ListView setupListView() {
		LinearLayout listHeaderHolder = (LinearLayout) view.findViewById(R.id.dialog_list_header);
		listHeaderHolder.setVisibility(View.VISIBLE);
		TextView title = (TextView) listHeaderHolder.findViewById(R.id.title_text);
		title.setText(mTitle.toUpperCase());

		RelativeLayout listHolder = (RelativeLayout) view.findViewById(R.id.dialog_list_content);
		listHolder.setVisibility(View.VISIBLE);
		ListView listView = (ListView) listHolder.findViewById(R.id.dialog_list);

		listView.setAdapter(mListAdapter);
		return listView;
	}

	/**
	 * Returns the live list, so later clicks keep changing the list the caller holds.
	 */
	public ArrayList<Integer> getSelectedItems() {
		return mSelectedItems;
	}

	/**
	 * Replaces the list reference. Later clicks in multiple mode add to and remove from the list
	 * passed in here.
	 */
	public void setSelectedItems(ArrayList<Integer> selectedItems) {
		mSelectedItems = selectedItems;
	}

	public Calendar getDate() {
		// Starts from the current date and time, so the time-of-day fields keep their current
		// values and only the date fields come from the picker. DatePicker months are zero-based
		// like Calendar.MONTH, so that value is passed unchanged. It needs CALENDAR_MODE and an
		// earlier show(), since mDatePicker is only assigned then.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, mDatePicker.getDayOfMonth());
		c.set(Calendar.YEAR, mDatePicker.getYear());
		c.set(Calendar.MONTH, mDatePicker.getMonth());

		return c;
	}
}
