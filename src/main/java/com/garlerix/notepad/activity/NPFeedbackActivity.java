/*
 * Shows a localized feedback page in a WebView and wires the buttons below it: sharing the app
 * link, opening help, opening the store listing, returning to the note list, composing a support
 * email and playing the help video. The page is picked from the device language, with English for
 * any language outside the five bundled ones. Links tapped inside the page go through
 * fbWebViewClient, which sends certain social links to outside apps instead of loading them in
 * place.
 */
package com.garlerix.notepad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.garlerix.android.notepadshared.sync.SyncService;
import com.garlerix.notepad.helpers.NPFontFormat;
import com.garlerix.notepad.licence.NPLicenceIAP;
import com.garlerix.notepad.services.NPPreferenceService;
import com.garlerix.notepadfree.NoteListActivity;
import com.garlerix.notepadfree.R;

import java.util.Locale;

public class NPFeedbackActivity extends Activity 
{
   private Context mContext;
   private int mTheme = 1;
   private NPPreferenceService mPreferences;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) 
   {
	  super.onCreate(savedInstanceState);
	  requestWindowFeature(Window.FEATURE_NO_TITLE); 
	  this.mContext = getApplicationContext();
	  // Preferences feed NPFontFormat, which styles each button's text below.
	  this.mPreferences = new NPPreferenceService(this.mContext);
	  setContentView(R.layout.layout_handf);
	  
	  final WebView webHelp = (WebView) findViewById(R.id.wv_feedback);
	  final Locale loc = Locale.getDefault();
	  final String lang = loc.getLanguage();
	  
	  // Only these five languages have bundled pages; the language code becomes part of the asset
	  // file name, so "de" loads np_feedback_de.html.
	  if (lang.equals("fr") || lang.equals("de") || lang.equals("pt") 
		|| lang.equals("es") || lang.equals("it"))
	  {
		 webHelp.loadUrl("file:///android_asset/np_feedback_" + lang + ".html");
	  }
	  else
	  {
		 webHelp.loadUrl("file:///android_asset/np_feedback_en.html"); 
	  }
	  
	  webHelp.setScrollbarFadingEnabled(true);
	  webHelp.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	  webHelp.setWebViewClient(new fbWebViewClient());
	  NPFontFormat mFontFormat = new NPFontFormat(this.mPreferences, mContext);
	  final Button btnTell = (Button) findViewById(R.id.btn_tell);
	  mFontFormat.ApplyButtonText(btnTell);
	  btnTell.setOnClickListener(new View.OnClickListener() 
	  {
		 public void onClick(View v) 
		 {   
			// Opens a share chooser with the link as the text and a subject from NPLicenceIAP.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, NPLicenceIAP.SHARE_LINK);
			intent.putExtra(Intent.EXTRA_SUBJECT, 
				NPLicenceIAP.getShareSubject(NPFeedbackActivity.this.mContext));
			NPFeedbackActivity.this.startActivity(Intent.createChooser(intent, 
				NPFeedbackActivity.this.getResources().getString(R.string.STR_Share_Link_Using) + ":"));
		 }
	  });
	  final Button btnHelp = (Button) findViewById(R.id.btn_help);
	  mFontFormat.ApplyButtonText(btnHelp);
	  btnHelp.setOnClickListener(new View.OnClickListener() 
	  {
		 public void onClick(View v) 
		 {
			final Intent intent = new Intent(NPFeedbackActivity.this, NPHelpActivity.class);
			NPFeedbackActivity.this.startActivity(intent);
		 }
	  });
	  
	  final Button btnFull = (Button) findViewById(R.id.btn_full);
	  mFontFormat.ApplyButtonText(btnFull);
	  btnFull.setOnClickListener(new View.OnClickListener() 
	  {
		 public void onClick(View v) 
		 {
			// The store URI depends on the MARKET constant; any value other than the one checked
			// opens the default store listing.
			if(NPLicenceIAP.MARKET.equals("Amazon"))
			{
               final Intent intent = new Intent(Intent.ACTION_VIEW); 
               intent.setData(Uri.parse(NPLicenceIAP.MKT_AMA));
               startActivity(intent);
			} 
			else
			{
               final Intent intent = new Intent(Intent.ACTION_VIEW); 
               intent.setData(Uri.parse(NPLicenceIAP.MKT_GP));
               startActivity(intent);
			}
		 }
	  });
	  final FrameLayout fr = (FrameLayout) findViewById(R.id.fr_hide);
	  // The full-version button and its frame are hidden right after setup, so that button's
	  // listener runs only if they are made visible again.
	  btnFull.setVisibility(View.GONE);
	  fr.setVisibility(View.GONE);
	  final Button btnGo = (Button) findViewById(R.id.btn_go);
	  mFontFormat.ApplyButtonText(btnGo);
	  btnGo.setOnClickListener(new View.OnClickListener() 
	  {
		 public void onClick(View v) 
		 {
			final Intent intent = new Intent(NPFeedbackActivity.this, NoteListActivity.class);
			NPFeedbackActivity.this.startActivity(intent);
		}
	  });
	  final Button btnContact = (Button) findViewById(R.id.btn_contact);
	  mFontFormat.ApplyButtonText(btnContact);
	  btnContact.setOnClickListener(new View.OnClickListener() 
	  {
		 public void onClick(View v) 
		 {
			NPLicenceIAP l = new NPLicenceIAP();
			final Locale loc = Locale.getDefault();
			// Builds an email whose body holds a block of app, market, device, version, language,
			// country and sync provider, framed by localized notes asking the user to leave it
			// intact.
			final Intent emailIntent = new Intent(Intent.ACTION_SEND);
			String[] aEmailList = { "support@feedback.example" };
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
			SyncService sync = new SyncService(NPFeedbackActivity.this.mContext);
			String content = "\n\n\n\n**** " + 
		    NPFeedbackActivity.this.getResources().getString(R.string.STR_Please_leave_this_information_intact) + " \n" +
			l.getApp() + "\n" +
			NPLicenceIAP.getMarket() + "\n" +
			l.getDeviceName() + "\n" +
			NPLicenceIAP.getVERSION() + ":" + 
			loc.getLanguage() + ":" +
			loc.getCountry() + ":" +
		    sync.getSyncProvider() + "\n**** " + 
			NPFeedbackActivity.this.getResources().getString(R.string.STR__Thankyou);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, l.getApp() + " Feedback");
			emailIntent.setType("plain/text");
			emailIntent.putExtra(Intent.EXTRA_TEXT, content);  
			NPFeedbackActivity.this.startActivity(Intent.createChooser(emailIntent, 
				NPFeedbackActivity.this.getResources().getString(R.string.STR_Send_your_email_in)));
		 }
	  });
	  final Button btnVideo = (Button) findViewById(R.id.btn_video);
	  mFontFormat.ApplyButtonText(btnVideo);
	  btnVideo.setOnClickListener(new View.OnClickListener() 
	  {
		 public void onClick(View v)
		 {
			if(NPLicenceIAP.MARKET.equals("Amazon"))
			{
               NPFeedbackActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, 
            	  Uri.parse(NPLicenceIAP.HELP_VIDEO)));
			} 
			else
			{
               NPFeedbackActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, 
            	  Uri.parse(NPLicenceIAP.HELP_VIDEO)));
			}
		 }
	  });
   }

   /**
    * Intercepts link taps in the feedback page. Returning true means the app handled the URL
    * itself, so the WebView does not navigate; URLs that match none of the checks fall to the
    * default handling and load in the page.
    */
   private class fbWebViewClient extends WebViewClient
   {
      public boolean shouldOverrideUrlLoading(WebView view, String url) 
      {
    	 // The checks run in order, so a URL containing more than one of the words is handled by
    	 // the first match.
    	 if (url.contains("facebook"))
    	 {
    	    // getPackageInfo throws when the package is not installed, which skips the app link
    	    // and lands in the catch; the catch also covers a failure to start the app link.
    	    try
    	    {
    		   // Check if Facebook app is even installed.
    	       NPFeedbackActivity.this.getPackageManager().getPackageInfo("com.facebook.katana", 0);
               String uri = "fb://page/100000000000001";
               final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
               NPFeedbackActivity.this.startActivity(intent);
    	    }
    	    catch (Exception e)
    	    {   // Cannot access facebook app
    	        // Falls back to opening the web URL with whatever app handles VIEW.
    	        Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
    	        NPFeedbackActivity.this.startActivity(i);
    	    }
    	 }
    	 else if (url.contains("twitter"))
         {
	        final Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
   		    NPFeedbackActivity.this.startActivity(i);
         }
    	 else if (url.contains("google"))
         {
	        final Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
   		    NPFeedbackActivity.this.startActivity(i);
         }
         else
         {
            return super.shouldOverrideUrlLoading(view, url);      
         }
    	 return true;
      }
   }
}
