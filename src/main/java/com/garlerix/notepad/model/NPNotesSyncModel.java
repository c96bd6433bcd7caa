/*
 * Groups a note list and a trash list, each with a matching has-flag, together with a list of
 * confirmed deletions. The flags are set on their own and are never derived from the lists.
 */
package com.garlerix.notepad.model;

import java.util.ArrayList;

public class NPNotesSyncModel
{
	/**
	 * NotesList and TrashList start null, unlike ConfirmedDeletions, so their getters return null
	 * until they are set.
	 */
	private ArrayList<NPNoteModel> NotesList;
	private ArrayList<NPNoteModel> TrashList;
	private boolean hasNotes = false;
	private boolean hasTrash = false;
	private ArrayList<NPNoteModel> ConfirmedDeletions = new ArrayList<NPNoteModel>();
	
	/**
	 * Records a deletion as a bare NPNoteModel that carries only the GUID and id, with every other
	 * field at its default, and appends it. Duplicate entries are kept.
	 */
	public void addDeletion(String Guid, long id)
	{
		NPNoteModel np = new NPNoteModel();
		np.setEvernoteGUID(Guid);
		np.setmid(id);
		
		ConfirmedDeletions.add(np);
	}
	
	public ArrayList<NPNoteModel> getConfirmedDeletions()
	{
		return ConfirmedDeletions;
	}
	
	public ArrayList<NPNoteModel> getNotesList()
	{
		return NotesList;
	}

	public void setNotesList(ArrayList<NPNoteModel> notesList)
	{
		NotesList = notesList;
	}

	public ArrayList<NPNoteModel> getTrashList()
	{
		return TrashList;
	}

	public void setTrashList(ArrayList<NPNoteModel> trashList)
	{
		TrashList = trashList;
	}

	public boolean isHasNotes()
	{
		return hasNotes;
	}

	public void setHasNotes(boolean hasNotes)
	{
		this.hasNotes = hasNotes;
	}

	public boolean isHasTrash()
	{
		return hasTrash;
	}

	public void setHasTrash(boolean hasTrash)
	{
		this.hasTrash = hasTrash;
	}


}
