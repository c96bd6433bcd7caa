/*
 * Turns notes into list rows. Each row shows a shortened title, an optional date (relative or as
 * day and month), a background that depends on selection, and a colored shape marker. The
 * constructor builds the formatting helpers from preferences and fixes today's date as the
 * reference for relative dates. setDate_Format_Show computes mChars, the title character limit;
 * until it is called the limit stays 0. Checked state is kept in a map keyed by position, and each
 * change triggers notifyDataSetChanged so visible rows redraw. Recycled rows keep their child
 * views in a ViewHolder stored as the view tag.
 */
package com.garlerix.notepad.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlerix.notepad.model.NPNoteModel;
import com.garlerix.notepad.services.NPNoteManager;
import com.garlerix.notepad.services.NPPreferenceService;
import com.garlerix.notepadfree.R;
import com.ocpsoft.pretty.time.PrettyTime;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class NPListAdapterFrag extends ArrayAdapter<NPNoteModel> {

	private Context mContext;
	private NPFontFormat mFontFormat;
	private NPTextLength mTextLength;
	private NPMonthConverter mMonthConverter;
	private PrettyTime mPrettyTime;
	private NPPreferenceService mPreferences;
	private int mChars;
	/**
	 * Filled by reloadGroups with whatever listGroupsHash returns.
	 */
	private HashMap mGroupsHash;

	private boolean bDateFormat = true;
	private boolean bShowDate = true;
	private boolean bTitleFormat = true;

	private final int NPItemLayoutResource;

	/**
	 * Caches a row's child views so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		public TextView titleView;
		public LinearLayout listBox;
		public TextView dateView;
		public ImageView imageView;
	}

	/**
	 * Maps a list position to its checked flag. getView shows a row as selected only when it maps
	 * to true.
	 */
	private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();

	private int SELECTED_COLOR = Color.parseColor("#DFFFE3F6");

	private long mNoteToDelete = 0;
	private int mColor = 0;
	private long mNoteToColor = 0;
	private boolean bColor = false;

	private int FONT_SIZE_DATE = 15;
	private int LIST_HEIGHT = 44;
	private int PT_MODE = 0;

	public NPListAdapterFrag(Context context, int NPItemLayoutResource,
			int ptmode) {
		// The resource id 0 gives ArrayAdapter no layout; rows are inflated in getWorkingView from
		// NPItemLayoutResource instead.
		super(context, 0);
		this.NPItemLayoutResource = NPItemLayoutResource;
		mMonthConverter = new NPMonthConverter();

		this.PT_MODE = ptmode;
		mPreferences = new NPPreferenceService(context);
		mFontFormat = new NPFontFormat(mPreferences, context);
		mTextLength = new NPTextLength(context, mFontFormat.getFontSize());
		mContext = context;
		FONT_SIZE_DATE = mFontFormat.getFontSizeDate();
		LIST_HEIGHT = mFontFormat.getListHeight();

		// Prepare pretty time relative to today
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		// The reference date uses today's year, month and day without a time of day, and it is
		// fixed here; an adapter kept past midnight still measures from the day it was created.
		Date d = new Date(mYear, mMonth, mDay);
		mPrettyTime = new PrettyTime(d);
	}

	/**
	 * A new manager is created and started with the context before the groups are listed.
	 */
	public void reloadGroups() {
		NPNoteManager man = new NPNoteManager();
		man.doStart(mContext);
		mGroupsHash = man.listGroupsHash();
	}

	public void setNewSelection(int position, boolean value) {
		// put replaces any earlier value; a position set to false stays in the map.
		mSelection.put(position, value);
		notifyDataSetChanged();
	}

	public boolean isPositionChecked(int position) {
		Boolean result = mSelection.get(position);
		// A position with no entry counts as unchecked.
		return result == null ? false : result;
	}

	public Set<Integer> getCurrentCheckedPosition() {
		// Returns the map's key set, which also includes positions mapped to false.
		return mSelection.keySet();
	}

	public void removeSelection(int position) {
		mSelection.remove(position);
		notifyDataSetChanged();
	}

	public void clearSelection() {
		// A new map replaces the old one, so a set taken earlier from getCurrentCheckedPosition
		// keeps the old keys.
		mSelection = new HashMap<Integer, Boolean>();
		notifyDataSetChanged();
	}

	public void setDate_Format_Show(boolean dateformat, boolean showdate) {
		bDateFormat = dateformat;
		bShowDate = showdate;
		// The title length depends on the mode and on both date flags, so it is computed again
		// whenever either flag changes.
		mChars = mTextLength.getListItemTitleLength(PT_MODE, bDateFormat,
				bShowDate);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = getWorkingView(convertView);
		ViewHolder viewHolder = getViewHolder(view);
		NPNoteModel entry = getItem(position);

		// Set background
		if (isPositionChecked(position)) {
			mFontFormat.applyListSelectBackground(viewHolder.listBox);
		} else {
			mFontFormat.applyListBackground(viewHolder.listBox);
		}

		// Set text
		if (entry.getTitle().equals("")) {
			viewHolder.titleView.setText(mContext.getResources().getString(
					R.string.STR_untitled_note));
		} else {
			viewHolder.titleView.setText(mTextLength.getListItemTitle(entry
					.getTitle(), mChars));
		}

		if (bShowDate) {
			viewHolder.dateView.setVisibility(View.VISIBLE);
			// When the date is shown, it is either relative to the reference date or written as
			// the day number followed by the month name.
			if (bDateFormat) {
				Date d = new Date(entry.getYear(), entry.getMonth(), entry
						.getDay());
				viewHolder.dateView.setText(mPrettyTime.format(d));
			} else {
				viewHolder.dateView.setText(entry.getDay()
						+ " "
						+ mMonthConverter.getMonthString(mContext, entry
								.getMonth(), false));
			}
			mFontFormat.ApplyFontTheme(viewHolder.dateView, FONT_SIZE_DATE);
		} else {
			// A recycled row shown again with dates on is made visible in the branch above.
			viewHolder.dateView.setVisibility(View.GONE);
		}
		mFontFormat.ApplyFontThemeBold(viewHolder.titleView);

		// ImageView.setAlpha(int) takes a value from 0 to 255, so 100 is about 39% opacity.
		int alpha = 100;

		int hs = entry.getHShape();
		// Shapes 1 to 4 each get a drawable tinted by multiplying with the note's color; any other
		// value shows a transparent image.
		if (hs == 1) {
			viewHolder.imageView.setImageResource(R.drawable.drawable_shapea);
			viewHolder.imageView.setColorFilter(entry.getHColor(),
					PorterDuff.Mode.MULTIPLY);
			viewHolder.imageView.setAlpha(alpha);
		} else if (hs == 2) {
			viewHolder.imageView.setImageResource(R.drawable.drawable_shapeb);
			viewHolder.imageView.setColorFilter(entry.getHColor(),
					PorterDuff.Mode.MULTIPLY);
			viewHolder.imageView.setAlpha(alpha);
		} else if (hs == 3) {
			viewHolder.imageView.setImageResource(R.drawable.drawable_shapec);
			viewHolder.imageView.setColorFilter(entry.getHColor(),
					PorterDuff.Mode.MULTIPLY);
			viewHolder.imageView.setAlpha(alpha);
		} else if (hs == 4) {
			viewHolder.imageView.setImageResource(R.drawable.drawable_shaped);
			viewHolder.imageView.setColorFilter(entry.getHColor(),
					PorterDuff.Mode.MULTIPLY);
			viewHolder.imageView.setAlpha(alpha);
		} else {
			viewHolder.imageView
					.setImageResource(R.drawable.drawable_transparent);
		}

		return view;
	}

	private View getWorkingView(View convertView) {
		View workingView = null;

		if (null == convertView) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// When there is no recycled view, the row layout is inflated without a parent.
			workingView = inflater.inflate(NPItemLayoutResource, null);
		} else {
			workingView = convertView;
		}

		return workingView;
	}

	private ViewHolder getViewHolder(View workingView) {
		Object tag = workingView.getTag();
		ViewHolder viewHolder = null;

		// A missing tag, or a tag of another type, causes the child views to be looked up and
		// cached on the view.
		if (null == tag || !(tag instanceof ViewHolder)) {
			viewHolder = new ViewHolder();
			viewHolder.titleView = (TextView) workingView
					.findViewById(R.id.tv_title);
			viewHolder.dateView = (TextView) workingView
					.findViewById(R.id.addateb);
			viewHolder.imageView = (ImageView) workingView
					.findViewById(R.id.iv_color);
			viewHolder.listBox = (LinearLayout) workingView
					.findViewById(R.id.ll_listbox);
			workingView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) tag;
		}

		return viewHolder;
	}

	/**
	 * Removes the color of the note stored in mNoteToColor, using a newly started manager.
	 */
	private void removeColor() {
		NPNoteManager mNoteManager = new NPNoteManager();
		mNoteManager.doStart(mContext);

		// remove color for given ID
		mNoteManager.removeColor(mNoteToColor);
	}

	/**
	 * Saves the picked color for mNoteToColor. The dialog's remove button calls colorRemoved,
	 * which does nothing here.
	 */
	private NPColorPickerDialog.OnColorChangedListener mColorSetListener = new NPColorPickerDialog.OnColorChangedListener() {
		@Override
		public void colorRemoved() {

		}

		@Override
		public void colorChanged(int color) {
			NPNoteManager mNoteManager = new NPNoteManager();
			mNoteManager.doStart(mContext);
			mNoteManager.setColor(mNoteToColor, color);
		}
	};

	private void showColorDialog() {
		int initialColor = Color.RED;

		// The dialog starts from red and is scaled with the factor from
		// mTextLength.getDialogScale.
		NPColorPickerDialog cp = new NPColorPickerDialog(mContext,
				mColorSetListener, initialColor, mTextLength.getDialogScale());
		cp.show();
	}

	private void deleteData() {
		// Delete data

		NPNoteManager mNoteManager = new NPNoteManager();
		mNoteManager.doStart(mContext);

		// delete row for given ID
		int i = mNoteManager.deleteEntry(mNoteToDelete);

		// A nonzero result from deleteEntry shows a long toast.
		if (i != 0) {
			Toast.makeText(mContext,
					mContext.getResources().getString(
							R.string.STR_untitled_note), Toast.LENGTH_LONG)
					.show();
		}
	}
}
