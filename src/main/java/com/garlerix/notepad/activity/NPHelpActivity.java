/*
 * Shows a help page in a WebView with the action bar hidden, loading the bundled page for French,
 * German, Portuguese, Spanish or Italian and the English page for any other device language.
 */
package com.garlerix.notepad.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.garlerix.notepadfree.R;

import java.util.Locale;

public class NPHelpActivity extends Activity 
{
	private int mTheme = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_help);
        final ActionBar actionBar = this.getActionBar();
		actionBar.hide();
		final WebView webHelp = (WebView) findViewById(R.id.wv_help);
		final Locale loc = Locale.getDefault();
		final String lang = loc.getLanguage();
		// The language code is appended to the asset name, so "it" loads np_help_it.html.
		if (lang.equals("fr") || lang.equals("de") || lang.equals("pt") 
			|| lang.equals("es") || lang.equals("it"))
		{
		   webHelp.loadUrl("file:///android_asset/np_help_" + lang + ".html");
        }
		else
		{
		   webHelp.loadUrl("file:///android_asset/np_help_en.html");
		}
	}
}
