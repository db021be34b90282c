/*
 * Loads an object's own row, keyed by fields already set on it.
 */
package model;

public interface DBReadable {
	public void read();
}
