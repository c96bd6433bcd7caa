/*
 * Builds NPResourceModel records for note attachments: pictures and audio recordings. addPicture
 * resolves a picked image, or the camera image whose URI NPPreferenceService saved, to a file
 * path, reads its EXIF orientation, decodes a downsampled bitmap, rotates it if needed and writes
 * it as a JPEG next to the original under the path plus NPResourceModel.THUMB.
 * populateResourceBitmaps later reloads thumbnails from that same derived path. Both builders
 * return models marked DBSTATE_CREATE with sync disabled, leaving the database write to the
 * caller.
 */
package com.garlerix.notepad.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.garlerix.notepad.helpers.NPMonthConverter;
import com.garlerix.notepad.model.NPResourceModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class NPResourceService {

    /**
     * JPEG quality from 0 to 100 used when writing thumbnails in addPicture.
     */
    public static int THUMBNAIL_JPG_QUALITY = 80;

    public NPResourceService() {

    }


    /**
     * The error string records which branch each step took and only feeds the log lines and the
     * bug report; it never changes control flow.
     */
    public NPResourceModel addPicture(Intent data, Activity activity, long mMID) {
        NPResourceModel res = new NPResourceModel();
        Uri mNotePicedData;
        Bitmap mpic = null;
        String error = "crash";
        int mOrien = 0;
        String gp = "";


        if (data != null && data.getData() != null) {
            mNotePicedData = data.getData();
        } else {
            // No intent data: the picture came from the camera
            NPPreferenceService mPreferenceService = new NPPreferenceService(activity.getApplicationContext());
            // Relies on setCameraURI having been called before the capture started; an unset value
            // parses the stored default.
            mNotePicedData = Uri.parse(mPreferenceService.getCameraURI());
        }

        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        // Asks the content provider for the file path column; managedQuery ties the cursor's
        // lifetime to the activity, so it is not closed here.
        Cursor cursor = activity.managedQuery(mNotePicedData, filePathColumn, null, null, null);
        String picturePath;

        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            picturePath = cursor.getString(columnIndex);
            error = "picCursorOkay";
        } else {
            error = "picCursorNull";
            picturePath = getRealPathFromURI(mNotePicedData, activity);
        }

        // Path fallbacks in order: provider column, then getRealPathFromURI, then the URI's own
        // path when the result is empty; a null result becomes "" so that later file calls get a
        // string.
        if (picturePath != null){
            if (picturePath.equals("")){
                picturePath = mNotePicedData.getPath();
                error = "UsingGetPath";
            }
        }else{
            error = "ImgPathIsNull";
            picturePath = "";
        }

        gp = mNotePicedData.getPath();
        Log.w("ADD IMAGE", "GP IS : " + gp);
        Log.w("ADD IMAGE", "Image Path: " + picturePath);
        Log.w("ADD IMAGE", "Picked Uri: " + mNotePicedData);
        Log.w("ADD IMAGE", "E1 " + error);

        if (mNotePicedData != null) {

            // Check the Orientation Registry
            ExifInterface intf = null;
            try {
                // An unreadable file throws IOException, leaving intf null and the orientation at
                // 0, so no rotation is done.
                intf = new ExifInterface(picturePath);
                Log.v("NOTEPAD RESOURCE SERVICE", "EXIF TO STRING" + "\t");
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (intf != null) {
                mOrien = intf.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                Log.v("NOTEPAD RESOURCE SERVICE", "Oreintation = " + mOrien);
            }

            //Resize Picture
            final int ThumbWidth = 100;
            final int ThumbHeight = 75;


            // Get the dimensions of the bitmap
            boolean fixB = true;
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            // Bounds-only decode: fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            bmpFactoryOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, bmpFactoryOptions);
            int imageHeight = bmpFactoryOptions.outHeight;
            int imageWidth = bmpFactoryOptions.outWidth;


            // File could not be decoded from its path, read it through the content resolver
            if (imageHeight == 0 && imageWidth == 0) {
                error = "DOBUGFIX";
                try {
                    InputStream sd = activity.getContentResolver().openInputStream(mNotePicedData);
                    BitmapFactory.decodeStream(sd, null, bmpFactoryOptions);
                    imageHeight = bmpFactoryOptions.outHeight;
                    imageWidth = bmpFactoryOptions.outWidth;
                    fixB = false;
                    sd.close();
                } catch (IOException e) {
                    error = "DoBugFixFail";
                }
            }

            //Determine how much to scale down the image
            int scaleFactor = 1;

            // The shorter side is divided by the matching thumbnail side. A 4000x3000 landscape
            // gives round(3000/75) = 40; a 3000x4000 portrait gives round(3000/100) = 30; an image
            // no larger than 100x75 keeps 1.
            if (imageHeight > ThumbHeight|| imageWidth > ThumbWidth) {
                if (imageWidth > imageHeight) {
                    //landscape
                    scaleFactor = Math.round((float) imageHeight/ (float) ThumbHeight);
                } else {
                    // portrait
                    scaleFactor = Math.round((float) imageWidth / (float) ThumbWidth);
                }
            }

            // Decode the image file into a bitmap sized to fill the view
            bmpFactoryOptions.inSampleSize = scaleFactor;
            bmpFactoryOptions.inJustDecodeBounds = false;

            if (fixB) {
                mpic = BitmapFactory.decodeFile(picturePath, bmpFactoryOptions);
            }else{
                error = "2DOBUGFIX2";
                try {
                    InputStream sd = activity.getContentResolver().openInputStream(mNotePicedData);
                    mpic = BitmapFactory.decodeStream(sd, null, bmpFactoryOptions);
                    sd.close();
                } catch (IOException e) {
                    error = "2DoBugFixFail2";
                }
            }

            // Rotate bitmap
            if (mOrien > 5 && mpic != null) {
                Matrix matrix = new Matrix();
                matrix.postRotate(mOrien == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 90);
                Bitmap tmpbmp = Bitmap.createBitmap(mpic, 0, 0, mpic.getWidth(),
                        mpic.getHeight(), matrix, true);
                mpic = tmpbmp;
            }

            Log.w("AD IMAGE", error + "-" + "sampleSize" + scaleFactor + "-" +  "Orien-" + mOrien + "--" + "imgsize-"
                    + imageWidth + "x" + imageHeight);


            if (mpic != null) {
                try {
                    // The thumbnail sits beside the original at the same path plus THUMB, which is
                    // where populateResourceBitmaps reads it back.
                    OutputStream fOut = new FileOutputStream(picturePath
                            + NPResourceModel.THUMB);
                    mpic.compress(Bitmap.CompressFormat.JPEG, THUMBNAIL_JPG_QUALITY, fOut);
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Error Report
            else {

                // When decoding failed, the report records whether the file exists at the resolved
                // path, along with the branch string, sizes and orientation.
                File f = new File(picturePath);
                String filetrue="FileNotFound";
                if (f.exists()){
                    filetrue ="FileOkay";
                }
                Goo mGoo = new Goo();
                mGoo.reportBug("NPResourceService", "139-v44", "PicIsNull-" + "imgPath"
                        + picturePath + "-"
                        + "sampleSize" + scaleFactor + "-"
                        + "FileTrue"+filetrue+"-"
                        + "Error-" + error + "-"
                        + "gp-"  + gp + "-"
                        + "Orien-" + mOrien + "--"
                        + "imgsize-" + imageWidth + "x" + imageHeight);
          }

            // The model is filled even when decoding failed, so its thumbnail may be null while
            // the URI still points at the image path.
            res.setThumbnail(mpic);
            res.setUri(picturePath);
            res.setType(NPResourceModel.TYPE_IMAGE);
            res.setSyncEnabled(NPResourceModel.SYNC_DISABLED);
            res.setNoteID(mMID);
            res.setDBState(NPResourceModel.DBSTATE_CREATE);
        }
        else {
            Goo mGoo = new Goo();
            mGoo.reportBug("NPResourceService", "88", "PicUriIsNull");
        }
        return res;
    }

    /**
     * The title pairs the day of the month with the month name from NPMonthConverter;
     * Calendar.MONTH is zero-based, so a recording on 5 March passes 5 and month index 2.
     */
    public NPResourceModel addRecording(Context context, String filePath, String durationMili, long noteID)
    {
        NPResourceModel res = new NPResourceModel();
        res.setUri(filePath);
        res.setType(NPResourceModel.TYPE_AUDIO);
        res.setSyncEnabled(NPResourceModel.SYNC_DISABLED);
        res.setNoteID(noteID);
        res.setDBState(NPResourceModel.DBSTATE_CREATE);
        Calendar cal = Calendar.getInstance();
        res.setTitle(cal.get(Calendar.DATE) + " " + NPMonthConverter.getMonthString(context,cal.get(Calendar.MONTH), false));
        res.setLength(durationMili);
        return res;
    }


    /**
     * Fills each image model's thumbnail in place from its URI plus THUMB, the file addPicture
     * wrote; models of other types are left unchanged.
     */
    public void populateResourceBitmaps(ArrayList<NPResourceModel> resList){
        for (NPResourceModel res : resList){
            new NPResourceModel();
            if (res.getType() == NPResourceModel.TYPE_IMAGE){
                res.setThumbnail(BitmapFactory.decodeFile(res.getUri() + NPResourceModel.THUMB));
            }
        }
    }


    /**
     * Returns "" when the query yields no cursor or no rows; this cursor is not managed by the
     * activity, so it is closed here.
     */
    private String getRealPathFromURI(Uri contentUri, Activity mActivity) {
        String pictureSrc= "";
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = mActivity.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null){
            if (cursor.moveToFirst()){
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                pictureSrc = cursor.getString(column_index);
            }
            cursor.close();
        }
        return pictureSrc;
    }
}
