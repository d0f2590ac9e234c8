/*
 * Keeps per-user read flags for system messages in one SQLite table and exposes them through a
 * single helper for the whole process. getInstance creates the helper once. On every call it also
 * refreshes the shared static writable handle and copies the database file to external storage.
 * query, update and dropTable use that static handle, so getInstance must run before any of them.
 * insert and delete get their own writable handle from the helper instead.
 */
package com.ly.sxh.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * This static handle is shared by every caller and replaced on each getInstance call.
	 * closeDBConnect closes both this handle and the helper itself.
	 */
	private static DatabaseHelper instance = null;
	private static SQLiteDatabase db = null;
	private Context context;
	private static String TAG = "DatabaseHelper";

	// 单例模式
	public static DatabaseHelper getInstance(Context ac) {
		if (instance == null) {
			// The file name and version are fixed here. Raising the version to 2 would make
			// SQLiteOpenHelper call onUpgrade with oldVersion 1 on existing installs.
			instance = new DatabaseHelper(ac, "LYSS.db", null, 1);
		}
		db = instance.getWritableDatabase();

		// 拷贝db文件到SD卡目录下
		CopyDBToSDCard.CopyDB(ac);

		return instance;
	}

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建数据库
		String sql = "CREATE TABLE SysMsgTable "
				+ "(_ID INTEGER primary key autoincrement, user_id varchar,sys_msg_id varchar,"
				+ "is_read varchar)";
		db.execSQL(sql);

		// 拷贝db文件到SD卡目录下
		CopyDBToSDCard.CopyDB(context);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Visits each version step from oldVersion up to newVersion; for example, going from 1 to
		// 3 runs i = 1 and then i = 2. No step changes the schema at present.
		for (int i = oldVersion; i < newVersion; ++i) {
			switch (i) {
			case 1:
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 关闭数据库连接
	 * */
	public void closeDBConnect() {
		if (db != null && db.isOpen()) {
			db.close();
		}
		if (instance != null) {
			instance.close();
		}
	}

	/*
	 * Description: 查询返回数据库游标
	 */
	public Cursor query(String tableName, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		Cursor cursor = db.query(tableName, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		return cursor;
	}

	/*
	 * Description: 查询返回数据库游标
	 */
	public Cursor query(JSONObject params) {
		Cursor cursor = null;
		try {
			HashMap<String, String> result = new HashMap<String, String>();
			String tableName = params.getString("tableName");
			// columns and selectionArgs arrive as comma-joined strings, so "user_id,is_read"
			// becomes two entries. Any missing key makes getString throw; the exception is logged
			// and the method returns a null cursor.
			String[] columns = params.getString("columns").split(",");
			String selection = params.getString("selection");
			String[] selectionArgs = params.getString("selectionArgs").split(
					",");

			cursor = db.query(tableName, columns, selection, selectionArgs,
					null, null, null);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return cursor;
	}

	/*
	 * Description: 插入新的一行数据
	 */
	public long insert(JSONObject params) {
		// The result stays 0 when a key is missing or the insert throws. SQLiteDatabase.insert
		// returns -1, without throwing, when the row itself is rejected. The JSON key "msg_id"
		// fills the sys_msg_id column.
		long index = 0;
		SQLiteDatabase db;
		try {
			db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("user_id", params.getString("user_id"));
			cv.put("sys_msg_id", params.getString("msg_id"));
			cv.put("is_read", params.getString("is_read"));

			index = db.insert(params.getString("tableName"), null, cv);
		} catch (Exception e) {
			Log.e(TAG + "insert", e.toString());
		}
		return index;
	}

	/*
	 * Description: 从数据库删除对应id的一行数据
	 */
	public void delete(String tableName, int msg_id) {
		SQLiteDatabase db = getWritableDatabase();
		String where = "sys_msg_id = ?";
		// The id is bound as text because sys_msg_id is a varchar column.
		String[] whereValue = { Integer.toString(msg_id) };
		db.delete(tableName, where, whereValue);
	}

	/*
	 * Description: 更新那些已经读取的系统消息的状态
	 */
	public int update(JSONObject params) {
		int index = 0;
		String sql = "";
		try {
			sql = "update SysMsgTable set is_read = '1' where user_id=?"
					+ " and sys_msg_id=?";
			db.execSQL(sql, new Object[] { params.getString("user_id"),
					params.getString("sys_msg_id") });
			// Set to 1 as soon as execSQL returns, however many rows matched.
			index = 1;
		} catch (Exception e) {
			Log.e(TAG, "update:" + e.toString());
		}
		return index;
	}

	/*
	 * 删除表
	 */
	public void dropTable(String tabName) {
		String sql = "";
		// tabName is concatenated into the SQL, not bound. Whichever table is dropped, only
		// SysMsgTable is created again afterwards.
		sql = "drop table if exists " + tabName;
		db.execSQL(sql);

		sql = "CREATE TABLE SysMsgTable "
				+ "(_ID INTEGER primary key autoincrement, user_id varchar,sys_msg_id varchar,"
				+ "is_read varchar)";
		db.execSQL(sql);
	}
}
