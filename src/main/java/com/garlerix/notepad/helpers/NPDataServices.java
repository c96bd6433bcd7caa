/*
 * Gives access to the preference service, the note manager, a Goo instance and an int mode.
 */
package com.garlerix.notepad.helpers;

import com.garlerix.notepad.services.Goo;
import com.garlerix.notepad.services.NPNoteManager;
import com.garlerix.notepad.services.NPPreferenceService;

public interface NPDataServices {
	NPPreferenceService getPreferenceService();
	NPNoteManager getNoteManager();
    Goo getGoo();
    int getPTMode();
}
