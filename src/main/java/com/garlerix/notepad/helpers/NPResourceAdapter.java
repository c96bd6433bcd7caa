/*
 * Supplies rows for resource models, choosing an icon and text for each audio, image or event type
 * and tinting rows that are selected. Rows are recycled through convertView, and each row caches
 * its child views in a holder stored as the view's tag, so lookups happen once per inflated view.
 * Selection lives in a position-to-boolean map; every change to it calls notifyDataSetChanged so
 * visible rows are redrawn with the new tint. The three fallback bitmaps are decoded once in the
 * constructor and shared by every row.
 */
package com.garlerix.notepad.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlerix.notepad.model.NPResourceModel;
import com.garlerix.notepadfree.R;

import java.util.HashMap;
import java.util.Set;

public class NPResourceAdapter extends ArrayAdapter<NPResourceModel> {
	/**
	 * getView highlights a row only when its position maps to true, as isPositionChecked returns.
	 */
	private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();
	private final int NPItemLayoutResource;
	private Context mContext;
	private Bitmap mRecordImage;
	private Bitmap mEventImage;
	private Bitmap mImageMissing;
	/**
	 * Both colours share the same RGB; the deselected one has zero alpha, so unselected rows show
	 * no tint.
	 */
	private int SELECTED_COLOR = Color.parseColor("#9FFFE3F6");
	private int DESELECTED_COLOR = Color.parseColor("#00FFE3F6");
	public int BLUE = Color.parseColor("#E0050A42");
	
	private AbsListView.MultiChoiceModeListener mChoiceMode;
	
	private int ItemHeight = 100;

	  public NPResourceAdapter(Context context, int NPItemLayoutResource ) {
	    // The layout id passed to the superclass is 0 because getView is overridden and inflates
	    // the layout kept in NPItemLayoutResource instead.
	    super(context, 0);
	    this.NPItemLayoutResource = NPItemLayoutResource;
		mContext = context;
		this.mRecordImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cassette);
		this.mEventImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.event);
		this.mImageMissing = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.nopic);
	  }
	  
	  public void setNewSelection(int position, boolean value) {
		    mSelection.put(position, value);
		    notifyDataSetChanged();
	  }

	  public boolean isPositionChecked(int position) {
		    Boolean result = mSelection.get(position);
		    return result == null ? false : result;
	  }

	   /**
	    * Keys include positions explicitly set to false, so callers must check the value or use
	    * isPositionChecked; the returned set is a live view of the current map.
	    */
	   public Set<Integer> getCurrentCheckedPosition() {
		    return mSelection.keySet();
	   }

	   public void removeSelection(int position) {
		    mSelection.remove(position);
		    notifyDataSetChanged();
	   }

	   public void clearSelection() {
		    // A fresh map is installed rather than cleared, so a set obtained earlier from
		    // getCurrentCheckedPosition keeps the old entries.
		    mSelection = new HashMap<Integer, Boolean>();
		    notifyDataSetChanged();
	   }
	   
	   public void setSquareHeight(int height) {
		   this.ItemHeight =  height;
	   }
	   
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    View view = getWorkingView(convertView);

		ViewHolder viewHolder = getViewHolder(view);
		
		NPResourceModel resource = getItem(position);
		
		// Sync icon visibility is set first for every type; the event branch below then hides it
		// with GONE whatever the sync state.
		if (resource.getSyncEnabled() == NPResourceModel.SYNC_DISABLED) {
			viewHolder.imageResSync.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.imageResSync.setVisibility(View.VISIBLE);
		}
		
		if (resource.getType() == NPResourceModel.TYPE_AUDIO) {
			viewHolder.imageView.setImageBitmap(mRecordImage);	
			// Audio rows show the title and length together in the top text and leave the title
			// view empty.
			viewHolder.topTextView.setText(resource.getTitle() + " " +  resource.getLength());
			viewHolder.topTextView.setVisibility(View.VISIBLE);
			viewHolder.spaceView.setVisibility(View.VISIBLE);
			viewHolder.topTextView.setTextColor(BLUE);
			viewHolder.titleView.setText("");
			viewHolder.titleView.setBackgroundColor(Color.TRANSPARENT);
		} else if (resource.getType() == NPResourceModel.TYPE_IMAGE) {			
			Bitmap thumbnail = resource.getThumbnail();
			if (thumbnail != null) {
				viewHolder.imageView.setImageBitmap(thumbnail);
			} else {
				viewHolder.imageView.setImageBitmap(mImageMissing);
			}
			
			viewHolder.titleView.setText("");
			viewHolder.titleView.setBackgroundColor(Color.TRANSPARENT);
			
			viewHolder.topTextView.setText("");
			viewHolder.topTextView.setVisibility(View.GONE);
			viewHolder.spaceView.setVisibility(View.VISIBLE);
		} else if (resource.getType() == NPResourceModel.TYPE_EVENT) {
			viewHolder.imageView.setImageBitmap(mEventImage);
			viewHolder.titleView.setText(resource.getTitle());
			viewHolder.titleView.setBackgroundColor(Color.TRANSPARENT);
			
			viewHolder.topTextView.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.topTextView.setTextColor(Color.WHITE);
			viewHolder.imageResSync.setVisibility(View.GONE);
			
			viewHolder.topTextView.setVisibility(View.VISIBLE);
			viewHolder.topTextView.setText(resource.getLength());
			
			viewHolder.spaceView.setVisibility(View.GONE);
		}
		// Tint is applied after the type branches on every call, since a recycled view may still
		// carry a previous row's colour.
		if (isPositionChecked(position)) {
			viewHolder.colorView.setBackgroundColor(SELECTED_COLOR);
		}  else {
			viewHolder.colorView.setBackgroundColor(DESELECTED_COLOR);
		}
	
	    return view;
	  }
	  
	  public void setChoiceObjects(AbsListView.MultiChoiceModeListener c) {
		 this.mChoiceMode = c;
	  }

	  private View getWorkingView(View convertView) {
		    View workingView = null;

		    if (null == convertView) {
		      Context context = getContext();
		      LayoutInflater inflater = (LayoutInflater) context
		          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		      // Inflating without a parent means the root's layout parameters from the XML are not
		      // applied.
		      workingView = inflater.inflate(NPItemLayoutResource, null);
		    } else {
		      workingView = convertView;
		    }

		    return workingView;
		  }
	  
	  private ViewHolder getViewHolder(View workingView) {
		    Object tag = workingView.getTag();
		    ViewHolder viewHolder = null;

		    // A view whose tag is absent or of another type gets a new holder, which is then
		    // stored as its tag for later reuse.
		    if (null == tag || !(tag instanceof ViewHolder)) {
		      viewHolder = new ViewHolder();
		      viewHolder.imageView = (ImageView) workingView.findViewById(R.id.imageview_resource);
		      viewHolder.colorView = (LinearLayout) workingView.findViewById(R.id.ll_res_colour);
		      viewHolder.topTextView = (TextView) workingView.findViewById(R.id.tv_toptext);
		      viewHolder.imageResSync = (ImageView) workingView.findViewById(R.id.iv_res_sync);
		      viewHolder.titleView = (TextView) workingView.findViewById(R.id.tv_restitle);
		      viewHolder.spaceView = (FrameLayout) workingView.findViewById(R.id.fr_space);
		      viewHolder.container = (NPLinearLayout) workingView.findViewById(R.id.ll_res_container);
		      workingView.setTag(viewHolder);
		    } else {
		      viewHolder = (ViewHolder) tag;
		    }

		    return viewHolder;
		  }
	  
	  private static class ViewHolder {
		    public ImageView imageView;
		    public LinearLayout colorView;
		    public NPLinearLayout container;
		    public TextView  topTextView;
		    public ImageView imageResSync;  
		    public TextView titleView;
		    public FrameLayout spaceView;
	  }
	
}
