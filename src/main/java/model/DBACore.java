/*
 * Singleton gateway to one SQLite file on external storage, seeded from the bundled data.db asset
 * when the file is missing. connectToDatabase opens the file and must run before save, delete,
 * load, list, getPragma, getDatabase, closeDB or databaseIsOpen, which use the connection as it
 * stands. openQuery, execSQL, execScalarSQL, the nextCodigo methods and the config helpers connect
 * on their own. load and list turn cursor rows into ContentValues typed by SQLiteMetadata, which
 * model classes read back.
 */
package model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DBACore extends SQLiteOpenHelper implements DBWriteable {
	private static DBACore instance = null;
	private SQLiteDatabase db;
	private Context context;

	public static String getDatabasePath() {
		return Environment.getExternalStorageDirectory().toString() + "/zenraRix/data/data.db";
	}

	public void connectToDatabase() {
		// Reopens only when no connection exists or it was closed, so repeated calls are cheap.
		if (db == null || !db.isOpen()) {
			String path = getDatabasePath();
			File f = new File(path);
			
			if ( ! f.exists() ){
				copyDataDbFromAssets(getDatabasePath());				
			}						
			// Opened directly by path rather than through the helper's getWritableDatabase, so the
			// empty onCreate and onUpgrade play no part here.
			db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
	}
	
	public void copyDataDbFromAssets(String dataBasePath) {
	    try {
	        File fileDataDb = new File(dataBasePath);			       
	        fileDataDb.getParentFile().mkdirs();
	 
	        InputStream in  = context.getResources().getAssets().open("data.db");
	        OutputStream out = null;
	 
	        try {
	            out = new FileOutputStream(fileDataDb);
	            byte[] buf = new byte[1024];
	            int len;
	            while ((len = in.read(buf)) > 0) {
	                out.write(buf, 0, len);
	            }
	        } finally {
	        	in.close();
	        	if (out != null)
	        		out.close();
	        }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	// Removes a partly written file, so the next connectToDatabase finds it missing and
	    	// copies again.
	    	new File(dataBasePath).delete();
	    }
	}
	

	private DBACore(Context context) {
		super(context, getDatabasePath(), null, 1);
		this.context = context;
	}

	/**
	 * Only the first call's Context is kept; later calls return the same object whatever they
	 * pass.
	 */
	public static DBACore getInstance(Context context) {
		if (instance == null)
			instance = new DBACore(context);
		return instance;
	}

	public void save(String tableName, ContentValues values) {
		// replace inserts, or overwrites the row whose unique key conflicts, so save serves both
		// new and existing records.
		db.replace(tableName, null, values);
	}

	public void delete(String tableName, String where) {
		db.delete(tableName, where, null);
	}

	private ContentValues readCursorValues(Cursor cursor, SQLiteMetadata metadata, ContentValues reUsedValues) {
		ContentValues values;
		// list passes one ContentValues for all rows to avoid a new map per row; every column is
		// written each time, so each row overwrites the last.
		if (reUsedValues == null)
			values = new ContentValues();
		else
			values = reUsedValues;
		int n = cursor.getColumnCount();
		for (int i = 0; i < n; i++) {
			if (cursor.isNull(i)) {
				values.putNull(cursor.getColumnName(i));
			} else {
				String fieldName = cursor.getColumnName(i);
				int fieldIdx = metadata.indexOf(fieldName);
				if(fieldIdx >= 0) {
					SQLiteMetadata.Field field = metadata.getField(fieldIdx);
					// Boolean columns hold Y or N strings; only Y becomes true.
					if (field.isBoolean()) {
						values.put(fieldName, cursor.getString(i).equals("Y"));
					}
					else if (field.isInteger()) {
						values.put(fieldName, cursor.getInt(i));
					}
					else if (field.isFloat()) {
						values.put(fieldName, cursor.getFloat(i));
					}
					else if (field.isString()) {
						values.put(fieldName, cursor.getString(i));
					}
					else if (field.isDate()) {
						values.put(fieldName, cursor.getString(i));
					}
				}
				else {
					values.put(fieldName, cursor.getString(i));
				}
			}
		}
		return values;
	}

	public ContentValues load(String tableName, String where) {
		ContentValues values = null;

		Cursor cursor = db.query(tableName, null, where, null, null, null, null);
		try {
			// Only the first matching row is read; with none, null is returned.
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				SQLiteMetadata metadata = SQLiteMetadata.getMetadataFor(tableName, db);
				values = readCursorValues(cursor, metadata, null);
			}
		} finally {
			cursor.close();
		}
		return values;
	}

	public ArrayList<? extends DBListable> list(String tableName, String where,
			String orderBy, Class<? extends DBListable> listClass) 
		throws IllegalAccessException, InstantiationException {
		
		Cursor cur = db.query(tableName, null, where, null, null, null, orderBy);
		try {
			int n = cur.getCount();
			ArrayList<DBListable> array = new ArrayList<DBListable>();
			if (n > 0) {
				SQLiteMetadata metadata = SQLiteMetadata.getMetadataFor(tableName, db);
				ContentValues values = new ContentValues();
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					// Needs a public no-argument constructor. The shared values object is refilled
					// for the next row, so read must copy out what it needs.
					DBListable obj = listClass.newInstance();
					readCursorValues(cur, metadata, values);
					obj.read(values);
					array.add(obj);
					cur.moveToNext();
				}
			}
			return array;
		} finally {
			cur.close();
		}
	}

	public Cursor openQuery(String sql) {
		
		connectToDatabase();
		Cursor cur = db.rawQuery(sql, null);				
		// The returned cursor sits on the first row, and the caller must close it.
		cur.moveToFirst();
		return cur;
	}

	public void execSQL(String sql) {

		connectToDatabase();
		db.execSQL(sql);
	}

	public Object execScalarSQL(String sql) {
		connectToDatabase();
		Cursor rs = openQuery(sql);
		try {
			// Returns the first column of the first row as text, or null when the query returns no
			// row.
			if (!rs.moveToFirst())
				return null;		
			return rs.getString(0);
		} finally {
			rs.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public int nextCodigoAplicacao() {
		
		connectToDatabase();
		// Yields one above the highest id, or 1 if the query returns no row.
		String sql = "SELECT MAX(id) FROM bpf_aplicacao";
		int codigo = 1;
		Cursor rs = db.rawQuery(sql, null);				
		try {
			if (rs.moveToFirst())
				codigo = rs.getInt(0) + 1;
		} finally {
			rs.close();
		}
		
		return codigo;
	}
	
	public int nextCodigoResposta() {
		
		connectToDatabase();
		String sql = "SELECT MAX(codigo) FROM bpf_resposta ";
		int codigo = 1;
		Cursor rs = db.rawQuery(sql, null);
		try {
			if (rs.moveToFirst())
				codigo = rs.getInt(0) + 1;
		} finally {
			rs.close();
		}
		return codigo;
	}

	public Calendar parseCalendar(String str) {
		SimpleDateFormat sdf;
		
		// Strings longer than 10 characters are taken as date and time, as in yyyy-MM-dd kk:mm:ss
		// (19 characters); 10 or fewer as a bare date.
		if(str != null && str.length() > 10) {
			 sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		} else {		
			 sdf = new SimpleDateFormat("yyyy-MM-dd");
		}
		
		Calendar cal = null;
		if (str != null) {
			cal = Calendar.getInstance();
			try {
				cal.setTime(sdf.parse(str));
			} catch (ParseException e) {
				// An unparsable string is logged and yields null, as does a null input.
				cal = null;
				Log.e("DBACore", "Erro parseando data: " + str);
			}
		}
		return cal;
	}
	
	@Override
	public void save() {
		
	}

	@Override
	public void delete() {	
	}	

	public String getStringConfig(String key, String defaultValue) {
		
		// Quotes in the key are doubled so it stays inside the SQL literal. defaultValue is
		// returned when the key has no row or a null value.
		Object obj = execScalarSQL("SELECT cfg_value FROM bpf_config WHERE cfg_key = '" + String.valueOf(key).replace("'", "''") + "'");
		String str = defaultValue;
		if(obj != null) {
			str = obj.toString();
		}
		return str;		
	}
	
	public int getIntConfig(String key, int defaultValue) {

		int val = defaultValue;
		String str = this.getStringConfig(key, null);
		if(str != null) {
			try {
				// Any non-numeric stored value leaves defaultValue.
				val = Integer.parseInt(str);
			} catch(Exception e) {				
			}
		}
		return val;		
	}
	
	public boolean getBooleanConfig(String key, boolean defaultValue) {

		boolean val = defaultValue;
		String str = this.getStringConfig(key, null);
		if(str != null) {
			try {
				// A stored value other than Y, true or T in any case gives false rather than
				// defaultValue.
				val = str.equalsIgnoreCase("Y") ||
				str.equalsIgnoreCase("true") ||
				str.equalsIgnoreCase("T"); 
			} catch(Exception e) {				
			}
		}
		return val;		
	}
	
	public double getFloatConfig(String key, double defaultValue) {
		
		double val = defaultValue;
		String str = this.getStringConfig(key, null);
		if(str != null) {
			try {
				val = Double.parseDouble(str);
			} catch(Exception e) {				
			}
		}		
		return val;		
	}	
	
	public void setConfig(String key, Object value) {

		// REPLACE overwrites an existing key; value must be non-null because toString is called on
		// it.
		String sql = "REPLACE INTO bpf_config(cfg_key, cfg_value) VALUES('" + String.valueOf(key).replace("'", "''") + "', '" + value.toString().replace("'", "''") + "')";
		execSQL(sql);
	}
	
	public int getPragma(){
		return db.getVersion();
	}
	
	public SQLiteDatabase getDatabase(){
		return this.db;
	}	
	
	public void closeDB(){
		this.db.close();
	}
	public boolean databaseIsOpen(){
		return this.db.isOpen();
	}	
}
