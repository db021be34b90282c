/*
 * Lets DBACore.list fill a newly created object from one row's ContentValues.
 */
package model;

import android.content.ContentValues;

public interface DBListable {
	public void read(ContentValues values);
}
