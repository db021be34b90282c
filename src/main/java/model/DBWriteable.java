/*
 * Persistence contract to store or remove the object's own row.
 */
package model;

public interface DBWriteable 
{	
	public void save();
	public void delete();	
};
