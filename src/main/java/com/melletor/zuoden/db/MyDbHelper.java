/*
 * Holds one SQLiteDatabase in the db field and runs table creation, queries, inserts, updates,
 * deletes and drops on it. The constructor first gets the helper's in-memory database, because the
 * name passed to SQLiteOpenHelper is null. openDatabase then swaps db for zuodeng.db under
 * external storage, copying the bundled raw resource there if the file is missing. close() nulls
 * db, and most accessors reopen dbFile when db is null.
 */
package com.melletor.zuoden.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MyDbHelper extends SQLiteOpenHelper {

	private final String DB_NAME = "zuodeng.db";
	private SQLiteDatabase db = null;

	private final String ROW_ID = "_id";
	protected final String ORDER_ASC = "modify_time asc";
	protected final String ORDER_DESC = "modify_time desc";

	protected final String TBL_GOODS = "goods";
	protected final String TBL_CITY = "city";
	protected final String TBL_LOC = "location";
	protected final String TBL_ADVER = "adver_image";
	protected final String TBL_CATEGORY_RECORD = "category_record";

	private File dbFile = null;
	private String dbDir = null;

	public MyDbHelper(Context context) {
		// 调用父类SQLiteOpenHelper的构造函数
		super(context, null, null, 2);

		dbDir = Environment.getExternalStorageDirectory() + "/zuodeng/db/";

		dbFile = new File(dbDir + DB_NAME);

		// Overwritten by openDatabase on the next line.
		db = getWritableDatabase();

		openDatabase(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 创建数据库
	 * 
	 * @param file
	 *            数据库文件名带有全路径
	 * @return 1 创建失败; 0成功
	 */
	public int createDb(File file) {
		// Returns 1 for a null file. An absent file is created at dbFile's path, not at the
		// argument's path. If that creation returns nonzero, db falls back to the helper's
		// in-memory database and that value is returned.
		int result = 1;

		if (null == file) {
			return result;
		}

		if (!file.exists()) {
			// 创建数据库文件
			result = FileUtils.createFile(dbFile.getAbsolutePath());

			if (0 != result) {
				db = getWritableDatabase();
				return result;
			}
		}

		db = SQLiteDatabase.openOrCreateDatabase(file, null);
		if (null != db) {
			result = 0;
		} else {
			result = 1;
		}

		return result;
	}

	/**
	 * Returns 0 once zuodeng.db opens and 1 if any step throws. The folder is made first because
	 * FileOutputStream does not create parent folders.
	 */
	private int openDatabase(Context ctx) {

		File dir;
		try {
			String dbPath = dbDir + DB_NAME;

			dir = new File(dbDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// 数据库文件不存在时从资源中复制
			if (!new File(dbPath).exists()) {
				InputStream is = ctx.getResources().openRawResource(
						R.raw.zuodeng);
				FileOutputStream fos = new FileOutputStream(dbPath);
				byte[] buffer = new byte[8192];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}

				fos.close();
				is.close();
			}

			db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
			if (db != null) {
				return 0;
			}
		} catch (Exception e) {
			return 1;
		}

		return 1;
	}

	/**
	 * 根据指定的名称，在指定的数据库文件中创建一个数据表
	 * 
	 * @param tblName
	 *            数据表名称
	 * @return 0成功，1失败
	 */
	public int createTbl(String tblName) {
		int result = 1;
		if (TextUtils.isEmpty(tblName))
			return result;

		// Every table made here gets these four columns whatever tblName is. An existing name
		// makes execSQL throw, which is swallowed, so 1 is returned.
		final String CREATE_TBL = " create table "
				+ tblName
				+ " (_id integer primary key autoincrement, name text, url text, size long) ";

		try {
			db.execSQL(CREATE_TBL);
			result = 0;
		} catch (Exception e) {

		}

		return result;

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * 插入数据
	 */
	public long insert(ContentValues values, String tblName) {
		// db is null after close(). Reopening here opens zuodeng.db again.
		if (db == null)
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);

		long row = db.insert(tblName, null, values);
		return row;
	}

	/**
	 * query database
	 */
	public Cursor query(String tblName) {
		if (db == null)
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);

		Cursor c = null;
		// City rows keep storage order, while other tables are sorted by modify_time newest first,
		// so they need that column.
		if (tblName.equals(TBL_CITY)) {
			c = db.query(tblName, null, null, null, null, null, null);
		} else {
			c = db.query(tblName, null, null, null, null, null, ORDER_DESC);
		}

		return c;
	}

	/**
	 * 修改数据库
	 */
	public void edit(String tblName, int id, String field, String value) {
		// Nothing happens when field or value is empty. Unlike the other edit overloads, this one
		// leaves modify_time alone and drops update errors silently.
		if (TextUtils.isEmpty(value) || TextUtils.isEmpty(field))
			return;

		if (db == null)
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);

		ContentValues values = new ContentValues();
		values.put(field, value);
		try {

			db.update(tblName, values,
					"_id=" + Integer.toString(id), null);
		} catch (Exception ex) {

		}

	}

	/**
	 * 修改一条记录
	 * 
	 * @param tblName
	 * @param id
	 * @param values
	 * @return 修改的记录数，失败返回-1
	 */
	protected int edit(String tblName, long id, ContentValues values) {
		if (db == null)
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);

		// Stamps modify_time into the caller's ContentValues, changing that object. Returns the
		// updated row count, or -1 if update throws, and closes db either way.
		values.put("modify_time", System.currentTimeMillis());
		int result = -1;

		try {
			result = db.update(tblName, values, "_id=" + id,
					null);

			close();
		} catch (Exception ex) {
			close();
		}

		return result;
	}

	/**
	 * 修改记录
	 * 
	 * @param tblName
	 * @param selectStr
	 * @param values
	 */
	protected void edit(String tblName, String selectStr, ContentValues values) {
		if (db == null)
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);

		values.put("modify_time", System.currentTimeMillis());

		try {
			// selectStr is the whole WHERE clause with no bound arguments, e.g. name='a'.
			db.update(tblName, values, selectStr, null);
		} catch (Exception ex) {
		}

		close();
	}

	/**
	 * 删除数据
	 */
	public int delete(int id, String tblName) {
		if (db == null)
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		int result = db.delete(tblName, ROW_ID + "=?",
				new String[] { String.valueOf(id) });
		return result;
	}

	/**
	 * 删除数据
	 */
	protected int delete(String field, String value, String tblName) {
		if (db == null) {
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		}

		// field goes in as a column name while value is bound, e.g. field url with value x gives
		// url=? with x.
		int result = db.delete(tblName, field + "=?", new String[] { value });
		return result;
	}

	/**
	 * 删除数据库数据
	 * 
	 * @param TABLE_NAME
	 */
	public void clearData(String TABLE_NAME) {
		// Drops the whole table, not only its rows, then closes db.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		close();
	}

	/**
	 * 根据指定的名称，删除数据表
	 * 
	 * @param tblName
	 * @return 0成功，1失败
	 */
	public int deleteTbl(String tblName) {
		int result = 1;
		if (TextUtils.isEmpty(tblName))
			return result;

		// Without IF EXISTS, a missing table makes execSQL throw, and the exception leaves the
		// method instead of giving 1.
		String sql = "drop table " + tblName;
		db.execSQL(sql);
		result = 0;

		return result;
	}

	/**
	 * Does not call super.close(). It nulls db so the accessors reopen zuodeng.db on their next
	 * call.
	 */
	@Override
	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * 删除数据库文件
	 */
	public void deleteDb() {
		// Only deletes the file. An accessor that then finds db null calls openOrCreateDatabase,
		// which makes an empty database there instead of copying the bundled resource again.
		if (dbFile.exists())
			dbFile.delete();
	}

}
