/*
 * Converts note text between Android spannable views and Evernote's ENML markup. Html.fromHtml
 * renders ENML to plain text or spans, and Html.toHtml goes the other way. Titles are derived from
 * the first rendered line, and a header wraps a body into a full ENML document. It also places an
 * EditText cursor relative to trailing blank lines.
 */
package com.garlerix.android.notepadshared.sync;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.EditText;

import com.garlerix.notepadfree.R;

import java.util.StringTokenizer;

public class SyncTextParser {
	
	public String removeEvernoteHeader(String content){
		int start = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE en-note SYSTEM " +
				"\"http://xml.evernote.com/pub/enml2.dtd\"><en-note>").length()+7;
		int end = content.length();
		return content;
	}
	/**
	 * A blank or whitespace-only title becomes the localized untitled-note string, then leading
	 * and trailing plain spaces are removed one at a time; "  Shopping " gives "Shopping", while
	 * tabs are kept.
	 */
	public static String fixEvernoteTitle(Context context, String title){
		String evernoteTitle = title;
		if(evernoteTitle.equals("")||evernoteTitle.equals(" ")||(evernoteTitle.equals(null))
				||evernoteTitle.trim().equals("")){
			evernoteTitle = context.getResources().getString(R.string.STR_untitled_note);
		}
		while(evernoteTitle.startsWith(" ")){
			evernoteTitle = evernoteTitle.substring(1, evernoteTitle.length());
		}
		while(evernoteTitle.endsWith(" ")){
			evernoteTitle = evernoteTitle.substring(0,evernoteTitle.length()-1);
		}
		return evernoteTitle;
	}
	public String makeEvernoteTitle(String title){
		return title;
	}
	public boolean isEvernoteReady(String stringENML){
		return false;
	}
	
	/**
	 * Wraps the body in an XML declaration, the ENML DTD doctype and an en-note root, closing it
	 * at the end; "a" ends as "...<en-note>a</en-note>".
	 */
	public String addEvernoteHeader(String stringENML){
		String docHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
				"<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">"+
				"<en-note>";
		
		stringENML = docHeader+stringENML+"</en-note>";

		return stringENML;
	}
	
	public static String getEvernoteTitle(String title){
		String extractedString = stringFromENML(title);
		String extractedTitle = extractedString;
		
		// The first line of the rendered text becomes the title. StringTokenizer skips empty
		// tokens, so "\n\nTitle\nBody" gives "Title", and only line breaks give "".
		if(extractedTitle.contains("\n")){
			StringTokenizer st = new StringTokenizer(extractedString, "\n");
			extractedTitle = st.hasMoreTokens() ? st.nextToken() : "";
		}
		// Trimming runs only if a space appears anywhere in the title; "Notes  " loses both
		// trailing spaces and gives "Notes".
		if(extractedTitle.contains(" ")){
			boolean leave = true;
			// strip trailing spaces and \u00ca characters
			while(leave && extractedTitle.length() > 0){
				String crop = extractedTitle.substring(extractedTitle.length()-1);
				if(crop.contains(" ")||crop.contains("\u00ca")){
					extractedTitle = extractedTitle.substring(0, extractedTitle.length()-1);
				}
				else{
					leave = false;
				}
			}
		}
		// The fallback covers an empty rendered note and a first line made only of stripped
		// characters.
		if(extractedTitle.equals("")) extractedTitle = "notePad Note";
		return extractedTitle;
	}
	/**
	 * Same first-line rule as getEvernoteTitle but with no trimming or fallback; text made only of
	 * line breaks yields no token, so the whole rendered text is returned.
	 */
	public static String getDBTitle(String title){
		
		String extractedTitle = stringFromENML(title);

		if(extractedTitle.contains("\n")){
			StringTokenizer st = new StringTokenizer(extractedTitle, "\n");
			if(st.hasMoreTokens()){
				extractedTitle = st.nextToken();
			}
			
		}
		return extractedTitle;
	}
	public Spanned fromENML(String stringENML){
		
		return Html.fromHtml(stringENML);
	}
	public static String stringFromENML(String stringENML){
		// Dropping the spans leaves only the plain characters that Html.fromHtml rendered.
		return Html.fromHtml(stringENML).toString();
	}
	private String replaceBrTags(String stringENML){
		
		// replace <br> with <br></br> if there's no peer tag

		String[] splitarray = stringENML.split("<br>");
		String toreturn = "";
		if(splitarray.length==2){
			toreturn+= splitarray[0]+"<br>";
			toreturn+=splitarray[1]+"</br>";
		}
		else{
			for(int i = 0;i<splitarray.length;i++){
				int lastsegment = splitarray.length-2;
				
				if(i==0){
					toreturn+= splitarray[i]+"<br>";
				}
				else if(i==lastsegment){
					toreturn+= splitarray[i]+"</br>";
				}
				else if(i==lastsegment+1){
					toreturn+=splitarray[i];
				}
				else{
					toreturn+= splitarray[i]+"</br><br>";
				}
			}
		}			
		return toreturn;
	}
	private String replaceBrTags2(String stringENML){
		return stringENML.replace("<br>", "<br></br>");
	}

	public Spanned ENMLtoView(String stringENML){
		return Html.fromHtml(stringENML);
	}
	/**
	 * Applies only when "<p >" with a space occurs: opening tags are dropped and each closing tag
	 * becomes a break, so "<p >a</p>" gives "a<br></br>".
	 */
	public String reformatMadeInEvernote(String stringENML){
		
		if(stringENML.contains("<p >")){
			stringENML = stringENML.replace("<p >", "");
			stringENML = stringENML.replace("</p>", "<br></br>");
		}
		return stringENML;
	}
	public String ViewtoENML(Spannable spannable){
		String stringENML = Html.toHtml(spannable);
		// Removes the direction attribute text that Html.toHtml writes into paragraph tags.
		stringENML = stringENML.replace("dir=ltr", "");			

		// Each <br> becomes a closed <br></br> pair, so "a<br>b" gives "a<br></br>b".
		if(stringENML.contains("<br>")) stringENML=replaceBrTags2(stringENML);
		return stringENML;
	}
	/**
	 * Puts the cursor at the end of the text, or, when a double line break exists, at the length
	 * left after cutting from the last "\n\n" to two past the last "\n".
	 */
	public void setSelection(EditText elv){

		String text = elv.getText().toString();
		int selectionPosition =text.length();
		if(text.contains("\n\n")){

			StringBuilder sb = new StringBuilder(text);
			int lastAfter = text.lastIndexOf("\n");
			int lastBbreaks = text.lastIndexOf("\n\n");
			
			// StringBuilder.replace clamps an end past the length, so "abc\n\n" (last "\n" at 4,
			// last "\n\n" at 3) removes 3 to 6 and leaves "abc", placing the cursor at 3.
			int balance = lastAfter+2;

			String newBuilder = sb.replace(lastBbreaks, balance, "").toString();
			selectionPosition = newBuilder.length();
		}
		elv.setSelection(selectionPosition);
	}
	
}
