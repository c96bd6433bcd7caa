/*
 * Bundles an Android Intent with an event id and a validity flag, so that a single value can carry
 * all three.
 */
package com.garlerix.notepad.model;

import android.content.Intent;

public class NPCalendarEventIntentModel {
	Intent intent;
	long eventId;
	/**
	 * The false initialiser is always overwritten, because the only constructor assigns valid.
	 */
	boolean valid=false;
	
	public NPCalendarEventIntentModel(Intent intent, long eventId, boolean valid) {
		super();
		this.intent = intent;
		this.eventId = eventId;
		this.valid = valid;
	}
	public Intent getIntent() {
		return intent;
	}
	public void setIntent(Intent intent) {
		this.intent = intent;
	}
	public long getEventId() {
		return eventId;
	}
	public void setEventId(long eventId) {
		this.eventId = eventId;
	}
	public boolean isValid() {
		return valid;
	}
	public void setValid(boolean valid) {
		this.valid = valid;
	}

}
