// Stand-in for the Evernote sign-in session (not rebuilt): signs in at once and hands out the in-memory note store.
package com.evernote.client.oauth.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.evernote.edam.notestore.NoteStore;
import com.evernote.thrift.transport.TTransportException;

import java.io.File;
import java.util.UUID;

public class EvernoteSession {
	private static final String PREFS = "evernote_session";
	private static final String KEY_TOKEN = "auth_token";

	private final SharedPreferences mPrefs;

	private EvernoteSession(Context ctx) {
		mPrefs = ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static EvernoteSession init(Context ctx, String consumerKey, String consumerSecret,
			String evernoteHost, File tempDir) {
		return new EvernoteSession(ctx);
	}

	public boolean isLoggedIn() {
		return getAuthToken() != null;
	}

	/**
	 * Signs in at once with a random token and shows no screen, whereas the library's session
	 * starts a web sign-in.
	 */
	public void authenticate(Context ctx) {
		mPrefs.edit().putString(KEY_TOKEN, UUID.randomUUID().toString()).commit();
	}

	public void logOut(Context ctx) {
		mPrefs.edit().remove(KEY_TOKEN).commit();
	}

	public String getAuthToken() {
		return mPrefs.getString(KEY_TOKEN, null);
	}

	public NoteStore.Client createNoteStore() throws TTransportException {
		return new LocalNoteStore();
	}
}
