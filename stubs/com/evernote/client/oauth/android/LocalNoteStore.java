// Stand-in for Evernote's note service (a server that can't be had): notebooks and notes kept in memory for the process.
package com.evernote.client.oauth.android;

import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.limits.Constants;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteMetadata;
import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.notestore.NotesMetadataList;
import com.evernote.edam.notestore.NotesMetadataResultSpec;
import com.evernote.edam.notestore.SyncState;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.thrift.protocol.TBinaryProtocol;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LocalNoteStore extends NoteStore.Client {
	private static final Map<String, Notebook> NOTEBOOKS = new LinkedHashMap<String, Notebook>();
	private static final Map<String, Note> NOTES = new LinkedHashMap<String, Note>();
	private static int sUpdateCount = 0;

	public LocalNoteStore() {
		// The protocol is never used: no call goes to a server.
		super(new TBinaryProtocol(null));
	}

	private static void checkAuth(String authToken) throws EDAMUserException {
		if (authToken == null) {
			EDAMUserException e = new EDAMUserException(EDAMErrorCode.INVALID_AUTH);
			e.setParameter("authenticationToken");
			throw e;
		}
	}

	/** A title is checked as the service checks it: 1 to 255 characters, no blank at either end. */
	private static void checkTitle(Note note) throws EDAMUserException {
		if (note.isSetTitle() && !note.getTitle().matches(Constants.EDAM_NOTE_TITLE_REGEX)) {
			EDAMUserException e = new EDAMUserException(EDAMErrorCode.BAD_DATA_FORMAT);
			e.setParameter("Note.title");
			throw e;
		}
	}

	private static EDAMNotFoundException notFound(String identifier, String key) {
		EDAMNotFoundException e = new EDAMNotFoundException();
		e.setIdentifier(identifier);
		e.setKey(key);
		return e;
	}

	private static Note findNote(String guid) throws EDAMNotFoundException {
		Note n = NOTES.get(guid);
		if (n == null) throw notFound("Note.guid", guid);
		return n;
	}

	@Override
	public Notebook createNotebook(String authToken, Notebook notebook) throws EDAMUserException {
		checkAuth(authToken);
		synchronized (NOTES) {
			for (Notebook nb : NOTEBOOKS.values()) {
				// Names are checked only against existing names; the service also refuses names
				// that break its notebook name pattern.
				if (nb.getName().equalsIgnoreCase(notebook.getName())) {
					EDAMUserException e = new EDAMUserException(EDAMErrorCode.DATA_CONFLICT);
					e.setParameter("Notebook.name");
					throw e;
				}
			}
			long now = System.currentTimeMillis();
			Notebook nb = notebook.deepCopy();
			nb.setGuid(UUID.randomUUID().toString());
			nb.setServiceCreated(now);
			nb.setServiceUpdated(now);
			nb.setUpdateSequenceNum(++sUpdateCount);
			NOTEBOOKS.put(nb.getGuid(), nb);
			return nb.deepCopy();
		}
	}

	@Override
	public Notebook getNotebook(String authToken, String guid) throws EDAMUserException, EDAMNotFoundException {
		checkAuth(authToken);
		synchronized (NOTES) {
			Notebook nb = NOTEBOOKS.get(guid);
			if (nb == null) throw notFound("Notebook.guid", guid);
			return nb.deepCopy();
		}
	}

	@Override
	public List<Notebook> listNotebooks(String authToken) throws EDAMUserException {
		checkAuth(authToken);
		synchronized (NOTES) {
			List<Notebook> list = new ArrayList<Notebook>();
			for (Notebook nb : NOTEBOOKS.values()) list.add(nb.deepCopy());
			return list;
		}
	}

	@Override
	public SyncState getSyncState(String authToken) throws EDAMUserException {
		checkAuth(authToken);
		synchronized (NOTES) {
			return new SyncState(System.currentTimeMillis(), 0, sUpdateCount);
		}
	}

	@Override
	public NotesMetadataList findNotesMetadata(String authToken, NoteFilter filter, int offset, int maxNotes,
			NotesMetadataResultSpec spec) throws EDAMUserException, EDAMNotFoundException {
		checkAuth(authToken);
		synchronized (NOTES) {
			if (filter.isSetNotebookGuid() && !NOTEBOOKS.containsKey(filter.getNotebookGuid())) {
				throw notFound("Notebook.guid", filter.getNotebookGuid());
			}
			List<Note> matched = new ArrayList<Note>();
			for (Note n : NOTES.values()) {
				// Only the filter's notebook and inactive flag count; its words, tags and sort
				// order are ignored, unlike the service.
				if (filter.isSetNotebookGuid() && !filter.getNotebookGuid().equals(n.getNotebookGuid())) continue;
				// Only trashed notes when the filter asks for inactive ones, else only active notes.
				if (n.isActive() == filter.isInactive()) continue;
				matched.add(n);
			}
			NotesMetadataList result = new NotesMetadataList(offset, matched.size(), new ArrayList<NoteMetadata>());
			result.setUpdateCount(sUpdateCount);
			for (int i = offset; i < matched.size() && i < offset + maxNotes; i++) {
				Note n = matched.get(i);
				NoteMetadata m = new NoteMetadata(n.getGuid());
				if (spec.isIncludeTitle()) m.setTitle(n.getTitle());
				if (spec.isIncludeContentLength()) m.setContentLength(n.getContentLength());
				if (spec.isIncludeCreated()) m.setCreated(n.getCreated());
				if (spec.isIncludeUpdated()) m.setUpdated(n.getUpdated());
				if (spec.isIncludeDeleted() && n.isSetDeleted()) m.setDeleted(n.getDeleted());
				if (spec.isIncludeUpdateSequenceNum()) m.setUpdateSequenceNum(n.getUpdateSequenceNum());
				if (spec.isIncludeNotebookGuid()) m.setNotebookGuid(n.getNotebookGuid());
				result.addToNotes(m);
			}
			return result;
		}
	}

	@Override
	public Note getNote(String authToken, String guid, boolean withContent, boolean withResourcesData,
			boolean withResourcesRecognition, boolean withResourcesAlternateData)
			throws EDAMUserException, EDAMNotFoundException {
		checkAuth(authToken);
		synchronized (NOTES) {
			Note n = findNote(guid).deepCopy();
			if (!withContent) n.setContent(null);
			return n;
		}
	}

	@Override
	public Note createNote(String authToken, Note note) throws EDAMUserException, EDAMNotFoundException {
		checkAuth(authToken);
		// Content is kept as given: the service refuses note content that is not valid ENML, while
		// this stub accepts plain text.
		checkTitle(note);
		synchronized (NOTES) {
			if (note.isSetNotebookGuid() && !NOTEBOOKS.containsKey(note.getNotebookGuid())) {
				throw notFound("Note.notebookGuid", note.getNotebookGuid());
			}
			long now = System.currentTimeMillis();
			Note n = note.deepCopy();
			n.setGuid(UUID.randomUUID().toString());
			n.setContentLength(n.isSetContent() ? n.getContent().length() : 0);
			n.setCreated(now);
			n.setUpdated(now);
			n.setActive(true);
			n.setUpdateSequenceNum(++sUpdateCount);
			NOTES.put(n.getGuid(), n);
			return n.deepCopy();
		}
	}

	@Override
	public Note updateNote(String authToken, Note note) throws EDAMUserException, EDAMNotFoundException {
		checkAuth(authToken);
		checkTitle(note);
		synchronized (NOTES) {
			Note n = findNote(note.getGuid());
			if (note.isSetTitle()) n.setTitle(note.getTitle());
			if (note.isSetContent()) {
				n.setContent(note.getContent());
				n.setContentLength(note.getContent().length());
			}
			if (note.isSetNotebookGuid()) n.setNotebookGuid(note.getNotebookGuid());
			if (note.isSetActive()) n.setActive(note.isActive());
			n.setUpdated(System.currentTimeMillis());
			n.setUpdateSequenceNum(++sUpdateCount);
			return n.deepCopy();
		}
	}

	@Override
	public int deleteNote(String authToken, String guid) throws EDAMUserException, EDAMNotFoundException {
		checkAuth(authToken);
		synchronized (NOTES) {
			Note n = findNote(guid);
			n.setActive(false);
			n.setDeleted(System.currentTimeMillis());
			n.setUpdateSequenceNum(++sUpdateCount);
			return sUpdateCount;
		}
	}
}
