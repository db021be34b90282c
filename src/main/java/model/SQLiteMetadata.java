package model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SQLiteMetadata {

	/**
	 * Each constant satisfies one Field predicate, e.g. "char(1)" passes isString through its
	 * "char" prefix.
	 */
	public static final String STRING_TYPE="string";
	public static final String TEXT_TYPE="text";
	public static final String CHAR_TYPE="char(1)";
	public static final String INTEGER_TYPE="integer";
	public static final String FLOAT_TYPE="float";
	public static final String DATE_TYPE="date";
	public static final String DATETIME_TYPE="datetime";
	public static final String BOOLEAN_TYPE="boolean";

	//fields
	private Field[] fields;

public SQLiteMetadata(Field[] fields) {
super();
this.fields = fields;
}
/**
 * The index is not range-checked; an out-of-range idx throws ArrayIndexOutOfBoundsException, as in
 * the getters below.
 */
public Field getField(int idx){
return this.fields[idx];
}
public int getFieldCount() {
return this.fields.length;
}
public String getFieldType(int idx) {
return this.fields[idx].type;
}
public String getFieldName(int idx) {
return this.fields[idx].name;
}
public int indexOf(String fName) {
	// Case-insensitive and returns the first match, so "ID" finds a column named "id"; -1 means no
	// such column.
	for(int i=0;i<this.fields.length;i++){
		if(this.fields[i].name.compareToIgnoreCase(fName)==0) {
			return i;
		}
	}
	return -1;
}

public static SQLiteMetadata getMetadataFor(String table_name, SQLiteDatabase db) {
	SQLiteMetadata metadata=null;
	int count;
	String sql=new StringBuilder("PRAGMA table_info(").append(table_name).append(")").toString();
	Cursor rs=db.rawQuery(sql, null);
	try{
		count=rs.getCount();
		// No rows, e.g. for a table that does not exist, gives null rather than empty metadata,
		// and the finally block still closes the cursor.
		if(count<=0){
			return metadata;
		}
		rs.moveToFirst();

		int idxName=rs.getColumnIndex("name");
		int idxType=rs.getColumnIndex("type");
		// The array is sized from the row count, so the loop fills exactly count slots.
		Field[] flds=new Field[count];
		int i=0;
		while(!rs.isAfterLast()){
			flds[i++]=new Field(rs.getString(idxName),rs.getString(idxType));
			rs.moveToNext();
		}
		metadata=new SQLiteMetadata(flds);
	}finally {
		rs.close();
	}
	return metadata;
}
public static String[] listTables(SQLiteDatabase db) {
	String[] tables=null;
	int count;
	// LIKE without wildcards matches the word 'table' case-insensitively, and no name filter is
	// applied, so every table recorded in sqlite_master is returned.
	Cursor cur=db.rawQuery("SELECT name FROM sqlite_master where type like 'table'", null);
	try{
		count=cur.getCount();
		// Returns null, not an empty array, when there are no tables.
		if(count<=0){
			return tables;
		}
		tables=new String[count];
		cur.moveToFirst();
		for(int i=0;i<count;i++){
			tables[i]=cur.getString(0);
			cur.moveToNext();
		}
	}finally{
		cur.close();
	}
	return tables;
}
public static String[] listViews(SQLiteDatabase db) {
	String[] tables=null;
	int count;
	// Same pattern as listTables, selecting view entries; null when none exist.
	Cursor cur=db.rawQuery("SELECT name FROM sqlite_master where type like 'view'", null);
	try{
		count=cur.getCount();
		if(count<=0){
			return tables;
		}
		tables=new String[count];
		cur.moveToFirst();
		for(int i=0;i<count;i++){
			tables[i]=cur.getString(0);
			cur.moveToNext();
		}
	}finally{
		cur.close();
	}
	return tables;
}
/** Simple container for field info
*
*/
public static class Field {
public String name;
public String type;
public Field(String name, String type) {
super();
this.name = name;
this.type = type;
}
public boolean isBoolean(){
return (this.type.equalsIgnoreCase("bool")||this.type.equalsIgnoreCase("boolean"));
}
public boolean isInteger(){
// "numeric" counts as an integer, while "numeric(10,2)" fails here and passes isFloat's prefix
// test instead.
return (type.equalsIgnoreCase("int")||this.type.equalsIgnoreCase("integer")||this.type.equalsIgnoreCase("number")||this.type.equalsIgnoreCase("numeric")||this.type.equalsIgnoreCase("long")||this.type.equalsIgnoreCase("longint"));
}
public boolean isString(){
// The "char" prefix covers "char(1)" and "character", but "varchar" starts differently and matches
// none of these predicates.
return (this.type.equalsIgnoreCase("string")||this.type.equalsIgnoreCase("text")||this.type.toLowerCase().startsWith("char"));
}
public boolean isFloat(){
return (this.type.equalsIgnoreCase("float")||this.type.equalsIgnoreCase("double")||this.type.toLowerCase().startsWith("numeric(")||this.type.toLowerCase().startsWith("number("));
}
public boolean isDate(){
// The prefix test accepts variants such as "timestamp" followed by further text.
return (this.type.equalsIgnoreCase("date")||this.type.equalsIgnoreCase("datetime")||this.type.toLowerCase().startsWith("timestamp"));
}
}
}
