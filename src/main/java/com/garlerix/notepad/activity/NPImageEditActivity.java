/*
 * Shows one image file full screen with pinch zoom and rotation, and uses its EXIF data for a date
 * caption and the starting orientation. onCreate decodes the file named by the "URI" extra. If
 * decoding fails, a placeholder is shown and bValid stays false, which turns off the attacher,
 * scale fitting, rotation and sharing. When the file decodes, a PhotoViewAttacher wraps the image
 * view, and a layout listener added in onResume sets its minimum scale once the view has its real
 * size. onDestroy releases the attacher and recycles the bitmap.
 */
package com.garlerix.notepad.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlerix.notepad.helpers.NPFontFormat;
import com.garlerix.notepad.helpers.NPMonthConverter;
import com.garlerix.notepad.services.NPFileService;
import com.garlerix.notepad.services.NPPreferenceService;
import com.garlerix.notepadfree.R;

import java.io.IOException;

import uk.co.senab.photoview.PhotoViewAttacher;

public class NPImageEditActivity extends Activity {

	private Uri mUri;
	private long mID;
	private int mKey;
	private Bitmap mBitmap;
	private ImageView vImage;
	private String sUri;
	private PhotoViewAttacher mAttacher;
	private String mDate = "";
	private int mOrien = ExifInterface.ORIENTATION_NORMAL;
	/**
	 * Set once in onCreate and true only when the file decoded. mAttacher exists only in that
	 * case, so every attacher call below checks this flag first.
	 */
	private boolean bValid = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_showimage);
		vImage = (ImageView) findViewById(R.id.iv_image);
		sUri = getIntent().getStringExtra("URI"); 
		mUri = NPFileService.getUriFromPath(sUri);
		mKey = getIntent().getIntExtra("KEY", 0);
		mID = getIntent().getLongExtra("MID", 0);
		// decodeFile returns null for a missing or undecodable file, and that null selects the
		// placeholder branch.
		mBitmap = BitmapFactory.decodeFile(sUri);
		if(mBitmap == null){
			mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nopic);
			bValid = false;
		}else{
			bValid = true;
		}
		if(bValid){
			ExifInterface intf = null;
			// An unreadable EXIF block only prints a stack trace, so the date stays empty and the
			// orientation stays normal.
			try {
				intf = new ExifInterface(sUri);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(intf != null){
				try{
					mDate = intf.getAttribute(ExifInterface.TAG_DATETIME);
					if(mDate != null){
						mDate = new NPMonthConverter().formatEXIFString(getApplicationContext(), mDate);
					}	
					// A file with no orientation tag gets ORIENTATION_NORMAL (1) here, so it is not
					// pre-rotated below.
					mOrien = intf.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					Log.v("NOTEPAD", "Oreintation = "+mOrien);
				}catch(Exception e){
	
				}
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			vImage.setImageBitmap(mBitmap);
			vImage.setScaleType(ImageView.ScaleType.MATRIX);
			vImage.setImageMatrix(matrix);
	
			mAttacher = new PhotoViewAttacher(vImage);
			mAttacher.setZoomable(true);
			mAttacher.setMinScale(1.0f);
	
			// EXIF orientation tags 6, 7 and 8 are the values above 5. For these the attacher is
			// pre-rotated, and onResume later gives them a different minimum scale.
			if (mOrien > 5){
				mAttacher.preRotate();
			}
		}else{
			vImage.setImageBitmap(mBitmap);
			 
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		ViewTreeObserver observer = vImage.getViewTreeObserver();
		// The listener runs on each layout pass, after the view has the real size that onCreate
		// cannot yet read.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if(bValid){
					if(mOrien > 5){
						float height = vImage.getHeight();
						float width = vImage.getWidth();
						// For a quarter-turned image the minimum scale is the view's height over
						// its width. For example, a 1080x1920 view gives 1920/1080 ≈ 1.78.
						float ratio = height/width;
	
						mAttacher.setMinScale(ratio);
						Log.v("NOTEPAD ", "Ratio: "+mAttacher.getMinScale()+" Mid: "+mAttacher.getMidScale()+" Max: "+mAttacher.getMaxScale());
					}else{
						mAttacher.setMinScale(1.0f);
					}
					// Zooming about the centre of the displayed rectangle resets the image to the
					// minimum scale just chosen.
					mAttacher.zoomTo(mAttacher.getMinScale(), mAttacher.getDisplayRect().centerX(), mAttacher.getDisplayRect().centerY());	
				}
			}
		});
	}

	private void setShareIntent(){
		if(bValid){
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
			shareIntent.setType("image/jpeg");
			startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.STR_Send_To)));
		}
	}

	public boolean onCreateOptionsMenu(Menu menu){
		ActionBar actionBar = getActionBar(); 
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false); 
		actionBar.setDisplayShowCustomEnabled(true);

		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate( 
				R.layout.layout_actionbar_date, null); 
		actionBar.setCustomView(actionBarLayout); 
		TextView vDate = (TextView) actionBar.getCustomView().findViewById(R.id.tv_date);

		Context c = getApplicationContext();
		NPFontFormat ff = new NPFontFormat(new NPPreferenceService(c), c);
		// When no image was decoded, a fixed message replaces the caption text.
		if(!bValid){
			mDate = "Image Not Found";
		}
		vDate.setText(mDate); 
		ff.ApplyFontTheme(vDate, 18);
		
		getMenuInflater().inflate(R.menu.imagemenu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		case R.id.menuitem_share:
			setShareIntent();
			break;
		case R.id.menuitem_rotate:
			if(bValid){
				// Each tap turns the image a further 90 degrees through the attacher.
				mAttacher.rotate(90);
			}
			break;
		}
		return true;
	}

	public void onDestroy(){
		super.onDestroy();
		if(bValid){
			// The attacher is cleaned up before the bitmap it shows is recycled. The placeholder
			// bitmap is recycled too.
			mAttacher.cleanup();
		}
		mBitmap.recycle();
		mBitmap = null;
		vImage.clearAnimation();

	}

}
