/*
 * Lists note groups from NPNoteManager, lets the user add a group from a text field, and renames
 * or deletes groups chosen through a multi-choice action mode. Both the ListView and
 * NPGroupAdapter track checked rows. When an action is tapped, the adapter's positions are saved
 * into a field that the delete confirmation and the rename dialog read after the mode has ended.
 * Every change and each resume rebuild the adapter with resetList, and NPNoteManager.DEFAULT_GROUP
 * is skipped by both delete and rename.
 */
package com.garlerix.groups;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlerix.notepad.helpers.NPFontFormat;
import com.garlerix.notepad.services.NPNoteManager;
import com.garlerix.notepad.services.NPPreferenceService;
import com.garlerix.notepadfree.R;

import java.util.ArrayList;
import java.util.Set;

/** Activity to create, delete, and rename groups */
public class NPGroupActivity extends Activity {
	
	private NPFontFormat ff;	
	private ImageButton vAdd;
	private ListView mListView;
	private EditText vNewGroupName;
	private NPNoteManager mNoteManager;
	private Activity activity;
	private NPPreferenceService mPreferences;
	private ArrayList<NPGroupModel>mGroups;
	/**
	 * Adapter positions saved when an action item is clicked; they stay valid only until resetList
	 * reorders the list.
	 */
	private Set<Integer>positions;
	private NPGroupAdapter mAdapter;
	private Dialog dialogRename;
	/**
	 * ID of the group shown in the rename dialog, set by renameDialog and read by rename.
	 */
	private int renameID = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.activity_groups);
		mPreferences = new NPPreferenceService(getApplicationContext());
		activity = this;
		mNoteManager = new NPNoteManager();
		mNoteManager.doStart(getApplicationContext());
		
		mListView = (ListView) findViewById(R.id.lv_groups);
		
		// Created empty; onResume fills it through resetList.
		mAdapter = new NPGroupAdapter(getApplicationContext(), R.layout.listitem_group,NPPreferenceService.PT_MODE_PHONE);
		mListView.setAdapter(mAdapter);
		
		
		ff = new NPFontFormat(new NPPreferenceService(getApplicationContext()),getApplicationContext());
		vNewGroupName = (EditText) findViewById(R.id.et_newgroup);
		RelativeLayout vBackground = (RelativeLayout) findViewById(R.id.rl_groups);
		
		ff.ApplyBackground(vBackground);
		ff.ApplyFontThemeBold(vNewGroupName);
		
		vAdd = (ImageButton) findViewById(R.id.ib_newgroup);
		vAdd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only an exactly empty field is ignored, so a name made of spaces is still
				// created.
				if(!vNewGroupName.getText().toString().equals("")){
					mNoteManager.createGroup(vNewGroupName.getText().toString());
					vNewGroupName.setText("");
					resetList();
				}		
			}
		});
		// A long press starts the contextual action mode that getNewMultiChoice handles.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		mListView.setMultiChoiceModeListener(getNewMultiChoice());
		
		
	}
	/**
	 * Each listener keeps its own count of checked rows (nr), so one is replaced after every
	 * action to start counting from zero.
	 */
	private android.widget.AbsListView.MultiChoiceModeListener getNewMultiChoice(){
		return new AbsListView.MultiChoiceModeListener(){
			private int nr = 0;
			private Menu menu;
			private MenuItem itemRename;
			private boolean dialogCalled = false;
			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				mAdapter.clearSelection();
				itemRename = menu.findItem(R.id.item_rename);
				// Returning false tells the framework the menu was not changed here.
				return false;
			}
			
			@Override
			public void onDestroyActionMode(ActionMode mode) {
				mAdapter.clearSelection();
				nr = 0;
			}
			
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				getMenuInflater().inflate(R.menu.group_select_menu, menu);
				this.menu = menu;
				
				
				return  true;
			}
			
			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

				// Saved before mode.finish(), because onDestroyActionMode clears the adapter's
				// selection while the dialogs still need these positions.
				positions = mAdapter.getCurrentCheckedPosition();
				switch(item.getItemId()){
					case R.id.item_rename:
						renameDialog();
						dialogRename.show();
						dialogCalled = true;
						break;
					case R.id.item_delete:
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						String msg = "";
						
						// One row gets its own message; otherwise it is composed from the count,
						// e.g. 3 rows give the Delete, "3" and Groups strings joined and ending in
						// "?".
						if(positions.size()==1){
							msg+=getResources().getString(R.string.STR_Delete_This_Group);
						}
						else{
							msg+=getResources().getString(R.string.STR_Delete)+" "+
								positions.size()+" "+getResources().getString(R.string.STR_Groups)+"?";
						}
						builder.setMessage(msg)
							.setCancelable(false)
							.setPositiveButton(getResources().getString(R.string.STR_Yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int id) {
										deleteGroups();
									}
								})
							.setNegativeButton(getResources().getString(R.string.STR_No),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int id) {
											dialog.cancel();
									}
								});
							dialogCalled = true;
							builder.create().show();
							break;
					default:
						break;
				}
				
				// The mode ends right after the dialog opens; the dialog keeps working on the
				// saved positions.
				mode.finish();
				this.nr = 0;
				mListView.setMultiChoiceModeListener(getNewMultiChoice());
				return false;
			}
			
			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
					boolean checked) {
				// make sure the rename menu item has been looked up
				if(itemRename==null){
					mAdapter.clearSelection();
					itemRename = menu.findItem(R.id.item_rename);
				}
							
				if (checked) {
					this.nr++;
					mAdapter.setNewSelection(position, checked);
				}
				else {
					this.nr--;
					mAdapter.removeSelection(position);
				}
				// Renaming works on one group, so the item shows only when exactly one row is
				// checked; with 0 or 2 it is hidden.
				if(this.nr!=1){
					itemRename.setVisible(false);
				}
				else{
					itemRename.setVisible(true);
				}
				mode.setTitle(this.nr +" "+ getResources().getString(R.string.STR_selected));
				
			}			
		};
	}
	@Override
	protected void onResume() {
		super.onResume();
		resetList();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		// Theme "0" uses one action-bar drawable and every other theme value uses the yellow
		// variant.
		if(mPreferences.getTheme().equals("0")){
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.paperimage_actionbar));
		}
		else{
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.paperimage_actionbaryel));
		}
		actionBar.setCustomView(R.layout.layout_actionbar_group);
		
		TextView vTitle = (TextView) actionBar.getCustomView().findViewById(R.id.addateb);
		ff.ApplyDateFontTheme(vTitle);
		vTitle.setText(R.string.STR_Groups);
		
		return true;
	}
	/**
	 * Groups are deleted by ID while the adapter still holds them, and the list is rebuilt once
	 * afterwards.
	 */
	private void deleteGroups(){
		for(Integer pos:positions){
			NPGroupModel g = mAdapter.getItem(pos);
			if (g.getID() != NPNoteManager.DEFAULT_GROUP){
				mNoteManager.deleteGroup(g.getID());
			}
		}
		resetList();
	}
	/**
	 * Clearing the selection along with the items keeps old checked positions from matching new
	 * rows.
	 */
	private void resetList(){
		mAdapter.clear();
		mAdapter.clearSelection();
		
		mGroups = mNoteManager.listGroups();
		for(NPGroupModel g:mGroups){
			mAdapter.add(g);
		}
	}
	private void rename(String name){
		
		// The rename is skipped for the default group, but the list is still rebuilt.
		if(renameID != NPNoteManager.DEFAULT_GROUP){
			mNoteManager.updateGroup(renameID, name);
		}
		resetList();
	}
	private void renameDialog(){
		dialogRename = new Dialog(this);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_renamegroup, null, false);
		dialogRename.setContentView(v);
		dialogRename.setCancelable(true);
		dialogRename.setCanceledOnTouchOutside(true);
		
		// Save and cancel come from the layout's b_picture and b_color views.
		Button bSave = (Button) v.findViewById(R.id.b_picture);
		Button bCancel = (Button) v.findViewById(R.id.b_color);
		final EditText vRename = (EditText) v.findViewById(R.id.et_renamegroup);
		// Starts as an empty model (ID 0); the loop leaves the last saved position's group, which
		// is the only one when the rename item was visible.
		NPGroupModel g = new NPGroupModel();
		for(Integer pos:positions){
			g = mAdapter.getItem(pos);	
		}
		renameID = g.getID();
		vRename.setText(g.getName());
		
		bSave.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				rename(vRename.getText().toString());
				dialogRename.dismiss();
			}		
		});
		bCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialogRename.dismiss();
			}
		});
	}
}
