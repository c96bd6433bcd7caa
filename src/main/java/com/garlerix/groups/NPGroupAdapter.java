/*
 * Binds group models to list rows, showing each group's name and count in the theme fonts from
 * NPFontFormat. Checked state lives in a map keyed by list position, not by group, so callers must
 * clear or rebuild it when rows are added, removed or reordered. Every change to the map calls
 * notifyDataSetChanged so the visible rows repaint.
 */
package com.garlerix.groups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlerix.notepad.helpers.NPFontFormat;
import com.garlerix.notepad.services.NPPreferenceService;
import com.garlerix.notepadfree.R;

import java.util.HashMap;
import java.util.Set;

/**
 * Group list adapter. Each row shows the group's name and note count; checked rows are tinted.
 * Selection is keyed by list position, as in NPListAdapterFrag.
 */
public class NPGroupAdapter extends ArrayAdapter<NPGroupModel> {

	private final int NPItemLayoutResource;
	private NPFontFormat mFontFormat;
	private int PT_MODE = 0;

	private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();

	public NPGroupAdapter(Context context, int NPItemLayoutResource, int ptmode) {
		super(context, 0);
		this.NPItemLayoutResource = NPItemLayoutResource;
		this.PT_MODE = ptmode;
		mFontFormat = new NPFontFormat(new NPPreferenceService(context), context);
	}

	public void setNewSelection(int position, boolean value) {
		mSelection.put(position, value);
		notifyDataSetChanged();
	}

	/**
	 * Returns the map's live key set, so later put and remove calls show through it.
	 * clearSelection swaps in a new map, though, so a set taken before that call keeps the old
	 * keys.
	 */
	public Set<Integer> getCurrentCheckedPosition() {
		return mSelection.keySet();
	}

	public void removeSelection(int position) {
		mSelection.remove(position);
		notifyDataSetChanged();
	}

	public void clearSelection() {
		mSelection = new HashMap<Integer, Boolean>();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(NPItemLayoutResource, parent, false);
		}
		NPGroupModel group = getItem(position);

		LinearLayout llTint = (LinearLayout) view.findViewById(R.id.ll_tint);
		TextView tvName = (TextView) view.findViewById(R.id.tv_groupname);
		TextView tvCount = (TextView) view.findViewById(R.id.tv_groupcount);

		// A row is tinted when its position has any entry, even one stored as false;
		// removeSelection or clearSelection is what untints it.
		mFontFormat.applyGroupSelectBackground(llTint, mSelection.get(position) != null);
		tvName.setText(group.getName());
		tvCount.setText("" + group.getGroupCount());
		mFontFormat.ApplyFontThemeBold(tvName);
		mFontFormat.ApplyFontTheme(tvCount);

		return view;
	}
}
