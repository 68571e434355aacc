/*
 * Holds a relative entry's display state (position, photo, checked and enabled flags), while
 * subclasses supply its name, letters and qid.
 */
package com.welrovo.qfamily.db;

import android.graphics.drawable.Drawable;

public abstract class ViewInfoOfRelative {

	public int mPosition;
	public Drawable mPhoto;
	public boolean isChecked;
	public boolean isEnabled;

	public abstract String getRelativeName();

	public abstract char getFirstLetter();

	public abstract String getTotalLetter();

	public abstract String getRelativeQid();
}
