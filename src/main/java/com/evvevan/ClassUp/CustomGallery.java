/*
 * Plain holder for one gallery pick: its path, selection flag, NoteKind and key.
 */
package com.evvevan.ClassUp;

import app.listeners.NoteKind;

public class CustomGallery {

	public String sdcardPath;
	public boolean isSeleted = false;
	public NoteKind bulletinType;
	public String image_key;
}
