/*
 * Fills navigation-drawer rows from NPGroupModel items and wires their clicks back to
 * NoteListActivity. Group rows show a dimmed icon and a note count, and filter the note list by
 * the group's ID. Link rows are told apart by link name: "edit" opens the groups screen and "all"
 * filters with NPNoteManager.NO_GROUPS. Because recycled rows keep their old state, getView resets
 * the alpha, the count text and the click listener for each handled row.
 */
package com.garlerix.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlerix.groups.NPGroupModel;
import com.garlerix.notepad.services.NPNoteManager;
import com.garlerix.notepad.services.NPPreferenceService;
import com.garlerix.notepadfree.NoteListActivity;
import com.garlerix.notepadfree.R;

import java.util.ArrayList;

public class DrawGroupAdapter extends ArrayAdapter<NPGroupModel> {
	private ArrayList<NPGroupModel> items;
	/**
	 * Child view IDs are fixed to R.id constants; the textViewResourceId argument only goes to the
	 * ArrayAdapter superclass.
	 */
	private int mTextView,mCountView,mIconView;
	private int mResource;
	private NoteListActivity mainActivity;
	/**
	 * Compared with NPGroupModel.getLinkName() to choose what a non-group row does.
	 */
	public static String DRAWLINK_EDITGROUP = "edit";
	public static String DRAWLINK_ALL = "all";
	
	private NPPreferenceService preferences;
	public DrawGroupAdapter(Context context, int resource, int textViewResourceId,
			ArrayList<NPGroupModel> objects, NoteListActivity main, NPPreferenceService p){
		super(context, resource,textViewResourceId,objects);
		this.items = objects;
		this.mTextView = R.id.tv_groupname;
		this.mCountView = R.id.tv_groupcount;
		this.mIconView = R.id.iv_listicon;
		this.mResource = resource;
		this.mainActivity = main;
		this.preferences = p;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		final NPGroupModel item = items.get(position);
		View view;
		// Inflates only when no recycled row is given; the mResource layout must contain ll_outer,
		// tv_groupname, tv_groupcount and iv_listicon.
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(getContext());
			view = inflater.inflate(mResource, parent,false);
		}
		else{
			view = convertView;
		}
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_outer);
		TextView tvTitle = (TextView) view.findViewById(mTextView);
		tvTitle.setText(item.getName());
		ImageView ivIcon = (ImageView) view.findViewById(mIconView);
		TextView tvCount = (TextView) view.findViewById(mCountView);
		if(item.isGroup()){
			// Group rows show the icon half transparent; link rows set it opaque again.
			ivIcon.setAlpha(.5f);
			// Concatenating with "" passes a string, because TextView.setText(int) would treat the
			// count as a resource ID.
			tvCount.setText(""+item.getGroupCount());
			// The listener goes on the outer layout, so a tap anywhere in the row triggers it.
			ll.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					mainActivity.filterByGroup(item.getID(), item.getName());
				}				
			});
		}
		else{
			ivIcon.setAlpha(1f);
			String type = item.getLinkName();
			if(type.equals(DRAWLINK_EDITGROUP)){
				tvCount.setText("");
				ll.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						mainActivity.groupsActivity();
					}
					
				});
			}
			// The two checks are independent, and the label passed on click is the row's own name.
			if(type.equals(DRAWLINK_ALL)){
				tvCount.setText("");
				ll.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						mainActivity.filterByGroup(NPNoteManager.NO_GROUPS, item.getName());
					}
					
				});
			}
		}
		
		return view;
	}
}
