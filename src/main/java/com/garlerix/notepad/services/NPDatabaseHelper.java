/*
 * Owns the app's SQLite database: it creates the version 12 schema of notes and related tables,
 * upgrades older versions step by step, and copies the database file to and from external storage.
 * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is below
 * the one given to the constructor. backupDatabase and restoreDatabase move the file between the
 * data directory and a fixed backup path. getDBfile writes a separate copy, and overwriteDB
 * replaces the live file from a given URI. Outcomes are reported by toast or return value, and
 * caught exceptions are not rethrown.
 */
package com.garlerix.notepad.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.widget.Toast;

import com.garlerix.android.notepadshared.sync.SyncTextParser;
import com.garlerix.notepad.helpers.NPSyncTime;
import com.garlerix.notepad.licence.NPLicenceIAP;
import com.garlerix.notepad.model.NPNoteModel;
import com.garlerix.notepadfree.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;

public class NPDatabaseHelper extends SQLiteOpenHelper
{

	/**
	 * Resolved once, when the class loads, and appended to the data directory to locate the
	 * database file; getDBfile and overwriteDB call NPLicenceIAP.getDBPath() again instead.
	 */
	private static String 		DB_PATH			= 	NPLicenceIAP.getDBPath();
	private static String 		DB_NAME			= 	"npdatabase";
	/**
	 * Relative to external storage; the backup file, the transfer copy and their directory all
	 * derive from it.
	 */
	private static String		BKUP_PATH		=	"/nSnotePad/";
	private static String		BKUP_NAME		=	"bkupdb.db";
	/**
	 * The FTS3 virtual table holding note text and date fields; the other tables store per-note
	 * extras, notebooks, trash, groups and attached resources.
	 */
	private static String 		TABLE_NAME 		= 	"main";
    private static String		TABLE_MORE 		        = 	"more";
    private static String		TABLE_NOTEBOOKS         = 	"notebooks";
    private static String		TABLE_TRASH             = 	"trash";
    private static String		TABLE_GROUPS            = 	"grpstable";
	private static String		TABLE_RESOURCES         = 	"resources";
	/**
	 * Used both on external storage by getDBfile and beside the live database by overwriteDB.
	 */
	static private String COPY_NAME			    = 	"dpxfer.db";

	private SQLiteDatabase 	myDataBase;
	private final Context 	myContext;

	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 */
	public NPDatabaseHelper(Context context)
	{
		// Version 12 must match the highest step in onUpgrade and the schema built in onCreate. If
		// the number is raised without a matching upgrade block, older databases never get the new
		// columns.
		super(context, DB_NAME, null, 12);	//DATABASE VERSION HERE
		this.myContext = context;
	}
		
	/**
	 * Copies the database file byte for byte to the backup path on external storage and toasts the
	 * outcome. When external storage is not writable, nothing is copied and no toast is shown.
	 */
	public void backupDatabase() 
	{
	    try 
	    {
	        File 			sd = Environment.getExternalStorageDirectory();
	        File 			data = Environment.getDataDirectory();

	        if (sd.canWrite()) 
	        {
	            String 	currentDBPath 	= DB_PATH + DB_NAME;
	            String 	backupDBPath 	= BKUP_PATH + BKUP_NAME;
	            File 	currentDB 		= new File(data, currentDBPath);
	            File	backupDBDir		= new File(sd, BKUP_PATH);
	            File 	backupDB 		= new File(sd, backupDBPath);

	            // The directory is created first because FileOutputStream cannot create a file
	            // whose parent directory does not exist.
	            backupDBDir.mkdirs();
	            
	            if (currentDB.exists()) 
	            {
	            	FileChannel src 		= new FileInputStream(currentDB).getChannel();
	            	FileChannel dst 		= null;
	            	try
	            	{
	            		dst 				= new FileOutputStream(backupDB).getChannel();
	                            // transferFrom copies from position 0 up to the source size in a
	                            // single call.
	                            dst.transferFrom(src, 0, src.size());
	            	}
	            	finally
	            	{
	                            src.close();
	                            if (dst != null) dst.close();
	            	}
	                            
                Toast.makeText(this.myContext, this.myContext.getResources().getString(R.string.STR_Notes_Backed_Up_To_SD_Card), Toast.LENGTH_LONG).show();
	            } 
	            else
	            {
                	Toast.makeText(this.myContext, this.myContext.getResources().getString(R.string.STR_Back_Up_Failed), Toast.LENGTH_LONG).show();
	            }
	            
	        }
	    } catch (Exception e) {  Toast.makeText(this.myContext, this.myContext.getResources().getString(R.string.STR_Back_Up_Failed), Toast.LENGTH_LONG).show();  }
	}

    public void getDatabase()
    {

    }

    /**
     * Copies the database to dpxfer.db on external storage and returns that file. It returns null
     * when storage is not writable, the database file does not exist or the copy throws.
     */
    public File getDBfile()
    {


        try
        {
            File 			sd = Environment.getExternalStorageDirectory();
            File 			data = Environment.getDataDirectory();

            File backupDB   = null;

            if (sd.canWrite())
            {
                String 	currentDBPath 	= NPLicenceIAP.getDBPath() + DB_NAME;
                String 	backupDBPath 	= BKUP_PATH + COPY_NAME;
                File 	currentDB 		= new File(data, currentDBPath);
                File	backupDBDir		= new File(sd, BKUP_PATH);
                backupDB        		= new File(sd, backupDBPath);

                backupDBDir.mkdirs();

                if (currentDB.exists())
                {
                    FileChannel src 		= new FileInputStream(currentDB).getChannel();
                    FileChannel dst 		= null;
                    try
                    {
                        dst 				= new FileOutputStream(backupDB).getChannel();
                        dst.transferFrom(src, 0, src.size());
                    }
                    finally
                    {
                        src.close();
                        if (dst != null) dst.close();
                    }

                    return backupDB;
                }
            }
        }catch (Exception e) {}

        return null;
    }

    /**
     * Replaces the live database file with the file at the URI's path, returning true only when
     * the final rename succeeds.
     */
    public boolean overwriteDB(Uri uri)
    {
        boolean restored = false;

        try
        {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite())
            {
                // The URI's path is used directly as a filesystem path.
                String currentDBPath = uri.getPath();

                String backupDBPath = NPLicenceIAP.getDBPath() + DB_NAME;
                File currentDB = new File(currentDBPath);
                File backupDBDir = new File(data, BKUP_PATH);
                File backupDB = new File(data, backupDBPath);
                // The copy is made beside the database and replaces it only once complete, so a
                // failed copy leaves the notes as they were.
                File copyDB = new File(data, NPLicenceIAP.getDBPath() + COPY_NAME);

                backupDBDir.mkdirs();

                if (currentDB.exists())
                {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = null;
                    try
                    {
                        dst = new FileOutputStream(copyDB).getChannel();
                        dst.transferFrom(src, 0, src.size());
                    }
                    finally
                    {
                        src.close();
                        if (dst != null) dst.close();
                    }

                    // renameTo reports failure by returning false rather than throwing, which
                    // leaves restored false.
                    restored = copyDB.renameTo(backupDB);
                }
            }
        }catch (Exception e) {}

        return restored;
    }

	/**
	 * Copies the external backup written by backupDatabase back over the database file, then
	 * toasts success. A missing backup file makes FileInputStream throw, which shows the failure
	 * toast.
	 */
	public void restoreDatabase()
	{
		try
		{
			File sd 		= Environment.getExternalStorageDirectory();

			String backupDBPath 	= BKUP_PATH + BKUP_NAME;
			File backupDB 			= new File(sd, backupDBPath);

			InputStream myInput 	= new FileInputStream(backupDB);
			OutputStream myOutput 	= null;

			// Writes straight onto the live file path under /data rather than through a temporary
			// copy.
			String outFileName 		= "/data"+ DB_PATH + DB_NAME;

			try
			{
				myOutput 			= new FileOutputStream(outFileName);

				//transfer bytes from the inputfile to the outputfile
				byte[] buffer 			= new byte[1024];
				int length;

				// read returns -1 at end of file, so the loop stops after the last partial chunk;
				// for example, a 2500-byte file is written as 1024, 1024 and 452 bytes.
				while ((length = myInput.read(buffer))>0)	{	myOutput.write(buffer, 0, length);	}

				myOutput									.flush();
			}
			finally
			{
				//Close the streams
				if (myOutput != null) myOutput.close();
				myInput										.close();
			}

			Toast.makeText(this.myContext, this.myContext.getResources().getString(R.string.STR_Notes_Restored_From_SD_Card), Toast.LENGTH_LONG).show();
		} catch (Exception e){  Toast.makeText(this.myContext, this.myContext.getResources().getString(R.string.STR_Notes_Restore_Failed), Toast.LENGTH_LONG).show();  }
	}

	/**
	 * Runs only for a new database file and builds the full version 12 schema directly, so no
	 * upgrade step runs for it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		//Create Tables

		db.execSQL( "CREATE VIRTUAL TABLE " 	+ TABLE_NAME 		+

					" USING fts3 (priority NUMERIC,_id INTEGER PRIMARY KEY,day NUMERIC,month NUMERIC,year NUMERIC,hours NUMERIC,minutes NUMERIC,notes TEXT)"
					);

		// One row per note, keyed by the same _id as the main table, holding sync, order, group
		// and display extras.
		db.execSQL( "CREATE TABLE "				+ TABLE_MORE +

					" ( _id INTEGER PRIMARY KEY,synctime NUMERIC,jpaid NUMERIC,title TEXT,hcolor NUMERIC,evernote TEXT,noteorder NUMERIC,evernoteUSN TEXT,grp NUMERIC,hasaudio NUMERIC,defaultresourceid NUMERIC,hshape NUMERIC )"
				  );

        db.execSQL( "CREATE TABLE "             + TABLE_NOTEBOOKS +

                    " ( _id INTEGER PRIMARY KEY,guid TEXT,name TEXT,bookorder NUMERIC,color NUMERIC )"
                  );

        db.execSQL( "CREATE TABLE "             + TABLE_GROUPS +

                    " ( _id INTEGER PRIMARY KEY,grpname TEXT )"
                  );

		// Each resource points to its note through mid; calid and eventid hold its calendar link.
		db.execSQL( "CREATE TABLE "             + TABLE_RESOURCES +

					" ( _id INTEGER PRIMARY KEY,guid TEXT,title TEXT,uri TEXT,mid NUMERIC,synctime NUMERIC,trash NUMERIC,type NUMERIC,length STRING,syncenabled NUMERIC,calid NUMERIC,eventid NUMERIC,size NUMERIC)"
				  );

		db.execSQL( "CREATE TABLE "             + TABLE_TRASH +

                    " ( _id INTEGER PRIMARY KEY,guid TEXT,content TEXT,deletetime NUMERIC )"
                  );

        // Seeds the default group with a localized name. As the first row of an empty table it
        // gets _id 1, the value the version 12 upgrade step assigns to every note's grp.
        ContentValues 	cv5 =                   new ContentValues();

        cv5.put         (       "grpname"  ,    this.myContext.getResources().getString ( R.string.STR_Default ));
        db.insert       (       TABLE_GROUPS    , "grpname"                                  , cv5);
	}
	
	/**
	 * The steps are cumulative: each block runs for every older version, in order, so upgrading
	 * from 9 runs the steps for 10, 11 and 12. Later blocks rely on tables and columns made by
	 * earlier ones.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// +++++++++++++++ FROM VERSION 1 TO VERSION 2 +++++++++++++++
		
		//+++ Get all the note IDS from the main table
		if	(oldVersion == 1)
		{
            // Version 2 introduces the extras table with only five columns; the later ALTER steps
            // add the rest, ending with the columns onCreate declares.
            db.execSQL( "CREATE TABLE "         + TABLE_MORE +

                        " ( _id INTEGER PRIMARY KEY,synctime NUMERIC,jpaid NUMERIC,hcolor NUMERIC,hshape NUMERIC )"
                      );
			
			ArrayList<Long> ids =  new ArrayList<Long>();
			
			Cursor cursor	= db.query(true , TABLE_NAME, new String[] { "_id" }, 	null, null, null, null, "_id DESC", 		null);
			int iID 		= cursor.getColumnIndex		( "_id");
			
			if	(cursor    != null 				 && cursor.moveToFirst())	
				do { ids.add(cursor.getLong        (iID));	}	while(cursor.moveToNext());
			
			cursor.close();
			
			NPSyncTime st       = new NPSyncTime();	
			Long synctime       =  st.getSyncTime();
			Long id;
			
			ContentValues cv;
			
			Iterator<Long> idsIterator = ids.iterator();
			
			// Gives each existing note one extras row with the same _id and the current sync time;
			// hcolor is left unset.
			while(idsIterator.hasNext())	
			{
				 id             = idsIterator.next();
				 cv             = new ContentValues();
				 cv.put          ( 	"_id"		,  id);
				 cv.put          ( 	"synctime"	,  synctime);
				 cv.put          ( 	"jpaid"		,  0);
				 cv.put          ( 	"hshape"	,  0);
				 db.insert		( 	TABLE_MORE, "hcolor", 	  cv	);
			}
		}
		//+++++++ END ++++++
		
		
		// +++++++++++++++ FROM VERSION 2 TO VERSION 3 +++++++++++++++
		if	(oldVersion == 1 || oldVersion == 2)
		{
			db.execSQL("ALTER TABLE " + TABLE_MORE + " ADD COLUMN evernote TEXT");
			db.execSQL("ALTER TABLE " + TABLE_MORE + " ADD COLUMN noteorder NUMERIC");
		}
		
		// +++++++++++++++ FROM VERSION 3 TO VERSION 4 +++++++++++++++
		if	(oldVersion == 1 || oldVersion == 2 || oldVersion == 3)
		{
			db.execSQL("ALTER TABLE " + TABLE_MORE + " ADD COLUMN evernoteUSN TEXT");
		}

        // +++++++++++++++ FROM VERSION 4 TO VERSION 5 +++++++++++++++
        SyncTextParser mParser = new SyncTextParser();

        // Version 5 converts the stored note text into Evernote markup with a header and numbers
        // the notes by ascending _id; for example, notes 4, 7 and 9 get noteorder 1, 2 and 3.
        if (oldVersion < 5)
        {
            db.execSQL( "CREATE TABLE "         + TABLE_NOTEBOOKS +

                        " ( _id INTEGER PRIMARY KEY,guid TEXT,name TEXT,bookorder NUMERIC,color NUMERIC )"

                      );

            ArrayList<NPNoteModel> partialnote =  new ArrayList<NPNoteModel>();
            NPNoteModel np;

            Cursor cursor       = db	.query(true, TABLE_NAME, new String[] 	{ "_id","notes"}, 		null, null, null, null, "_id ASC", 		 	null);
            int iID             = cursor.getColumnIndex		("_id");
            int iNote           = cursor.getColumnIndex		("notes");

            int orderIndex   = 1;
            //OBTAIN DATA
            if	(cursor != null && 	cursor.moveToFirst()) 	{	do
            {
                np              =   new NPNoteModel();
                np.setmid       (cursor.getLong(iID));
                np.setNotes     (cursor.getString(iNote));
                np.setOrder     ( orderIndex );

                orderIndex++;

                partialnote.add(np);
            }
            while(cursor.moveToNext());	}

            cursor.close();


            // Both value sets are reused across notes, but each pass overwrites the same keys, so
            // no value carries over from a previous note.
            ContentValues cv =          new ContentValues();
            ContentValues cv2 =         new ContentValues();
            Iterator<NPNoteModel> pn =  partialnote.iterator();
            String s;

            while(pn.hasNext())
            {
                np        =             pn.next();
                cv.put( "_id",          np.getmid());

                // The plain text is wrapped as a Spannable because ViewtoENML takes one.
                s = mParser.ViewtoENML(  Spannable.Factory.getInstance().newSpannable(np.getNotes())   );

                cv.put( "notes" ,       mParser.addEvernoteHeader(s) );
                cv2.put("noteorder",    np.getOrder()  );

                db.update( TABLE_NAME,   cv,    "_id ="+np.getmid(), null  );
                // An update that matches no extras row changes nothing.
                db.update( TABLE_MORE,   cv2,   "_id ="+np.getmid(), null  );
            }
        }

        // +++++++++++++++ END +++++++++++++++

        if (oldVersion < 6)
        {
            db.execSQL( "CREATE TABLE "         + TABLE_TRASH +

                        " ( _id INTEGER PRIMARY KEY,guid TEXT,content TEXT,deletetime NUMERIC )"
                      );
        }

        // Adds a title column and fills it from each note's text. When upgrading from below 5, the
        // text has already been converted by the step above, so titles are taken from the
        // converted form.
        if (oldVersion < 7)
        {
            db.execSQL( "ALTER TABLE "          + TABLE_MORE +

                        " ADD COLUMN title TEXT"
                      );

            NPNoteModel np;
            Cursor cursor           = db.query  ( true , TABLE_NAME			,new String[] {"_id","notes"}, null,	null,	null,	null,	"_id ASC",	null	);
            int iID                 = cursor    .getColumnIndex		("_id");
            int iNote               = cursor    .getColumnIndex		("notes");

            ArrayList<NPNoteModel> nptitles =   new ArrayList<NPNoteModel>();

            //Build up data
            if	(cursor != null && cursor.moveToFirst())	{	do
            {
                np                  =   new NPNoteModel();
                np                  .setmid     (cursor.getLong(iID));
                np                  .setTitle   (SyncTextParser.getDBTitle(  cursor.getString(iNote)  )  );

                nptitles            .add(np);
            }
            while (cursor           .moveToNext());	}

            cursor.close();

            //Save new data
            ContentValues cv3           = new ContentValues();
            Iterator<NPNoteModel> pn    = nptitles.iterator();

            while (pn                   .hasNext())
            {
                np   			        = pn.next();

                cv3                     . put("_id"		,   np.getmid());
                cv3                     . put("title"       ,   np.getTitle());

                db                      . update(TABLE_MORE, 		cv3, "_id ="+np.getmid(), null);
            }

        }

        // Version 8 adds group and resource support. The resources table created here lacks
        // syncenabled, calid and eventid, which steps 10 and 11 add.
        if (oldVersion < 8)
        {
            db.execSQL( "ALTER TABLE "          + TABLE_MORE +

					    " ADD COLUMN grp NUMERIC"
					  );
            db.execSQL( "ALTER TABLE "          + TABLE_MORE +

                        " ADD COLUMN defaultresourceid NUMERIC"
                      );
            db.execSQL( "ALTER TABLE "          + TABLE_MORE +

                        " ADD COLUMN hasaudio NUMERIC"
                      );
            db.execSQL( "CREATE TABLE "         + TABLE_GROUPS +

                        " ( _id INTEGER PRIMARY KEY,grpname TEXT )"
                      );
            db.execSQL( "CREATE TABLE "         + TABLE_RESOURCES +

                        " ( _id INTEGER PRIMARY KEY,guid TEXT,title TEXT,uri TEXT,mid NUMERIC,synctime NUMERIC,trash NUMERIC,type NUMERIC,length STRING,size NUMERIC)"
                      );
        }

        // Changes stored preferences rather than the schema.
        if (oldVersion < 9 )
        {
            NPPreferenceService preferences        = new NPPreferenceService(this.myContext);

            preferences.transferSyncProvider();
        }

        if (oldVersion < 10 )
        {
            db.execSQL("ALTER TABLE " + TABLE_RESOURCES + " ADD COLUMN syncenabled NUMERIC");
        }

        if (oldVersion < 11 )
        {
            db.execSQL("ALTER TABLE " + TABLE_RESOURCES + " ADD COLUMN calid NUMERIC");
            db.execSQL("ALTER TABLE " + TABLE_RESOURCES + " ADD COLUMN eventid NUMERIC");
        }



        // Places every note in group 1 and inserts the default group, matching what onCreate
        // seeds.
        if	(oldVersion < 12)
		{
            ArrayList<NPNoteModel> npgroups =  new ArrayList<NPNoteModel>();
            NPNoteModel np;

            Cursor cursor	= db        .query  ( true , TABLE_NAME			,new String[] {"_id"}, null,	null,	null,	null,	"_id ASC",	null	);
            int iID 		= cursor    .getColumnIndex		("_id");

            if	(cursor != null && cursor.moveToFirst())	{	do
                                                                {
                                                                    np                      =   new NPNoteModel();
                                                                    np.setmid               (cursor.getLong(iID));

                                                                    npgroups.add(np);
                                                                }
                                                                while (cursor.moveToNext());	}

            cursor.close();

            ContentValues cv4               = new ContentValues();
            Iterator<NPNoteModel> pn        = npgroups.iterator();

            while (pn						.hasNext())
            {
                np   			            = pn.next();

                cv4                         . put("_id"		,   np.getmid());
                cv4                         . put("grp"       ,   1);

                db                          . update(TABLE_MORE, 		cv4, "_id ="+np.getmid(), null);
            }

            ContentValues 	cv5 =           new ContentValues();

            cv5.put         (   "grpname"  ,    this.myContext.getResources().getString ( R.string.STR_Default ));
            db.insert       (   TABLE_GROUPS    , "grpname"                      ,      cv5);
		}


	}
	
	/**
	 * Thin wrappers over SQLiteOpenHelper, which opens or creates the file and runs onCreate or
	 * onUpgrade on first access.
	 */
	public SQLiteDatabase getReadDataBase(){return getReadableDatabase();}
	public SQLiteDatabase getWriteDatabase(){return getWritableDatabase();}

    /**
     * Closes myDataBase if it is set, then the helper's own connection.
     */
    @Override
	public synchronized void close()
    {
    	if(myDataBase != null) {myDataBase.close();}
    	super.close();
	}

}
