package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the xUtils 2 DbUtils: a small ORM over android.database.sqlite for the app's beans.
 * A bean's table comes from @Table (else the class name), its columns from @Id, @Column and
 * @Foreign fields and from other plain String/number/boolean fields under their own names; without
 * @Id a field named "id" or "_id" is the key. An int or long id is an autoincrement key. Tables are
 * created on first use and values always go in as SQL parameters. A @Foreign column keeps the
 * referenced bean's key, and loading a row loads that bean too; @Finder fields are not columns.
 */
public class DbUtils {
	private static final String TAG = "DbUtils";
	private static final Map<String, DbUtils> OPEN = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase db;
	private boolean debug;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * One database per file; a file deleted since it was opened is opened anew.
	 */
	public static synchronized DbUtils create(Context context, String dbDir, String dbName) {
		File file = new File(dbDir, dbName);
		String key = file.getAbsolutePath();
		DbUtils utils = OPEN.get(key);
		if (utils == null || !file.exists()) {
			if (utils != null) {
				utils.db.close();
			}
			file.getParentFile().mkdirs();
			utils = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
			OPEN.put(key, utils);
		}
		return utils;
	}

	/**
	 * Every write here is a single SQL statement, which SQLite already runs as its own transaction.
	 */
	public DbUtils configAllowTransaction(boolean allowTransaction) {
		return this;
	}

	/** Logs each write when on. */
	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	/** Inserts the bean and writes the generated key back into its autoincrement id. */
	public boolean saveBindingId(Object entity) throws DbException {
		try {
			TableInfo t = ready(entity.getClass());
			long rowId = db.insertOrThrow(t.quoted, null, values(entity, t, !t.autoId, null));
			log("insert", t, rowId);
			if (t.autoId) {
				if (t.id.field.getType() == long.class || t.id.field.getType() == Long.class) {
					t.id.field.set(entity, rowId);
				} else {
					t.id.field.set(entity, (int) rowId);
				}
			}
			return rowId != -1;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Inserts, or replaces the row with the same key; an unset (0) autoincrement id inserts. */
	public void saveOrUpdate(Object entity) throws DbException {
		try {
			TableInfo t = ready(entity.getClass());
			Object id = t.id.field.get(entity);
			if (t.autoId && ((Number) id).longValue() == 0) {
				saveBindingId(entity);
				return;
			}
			db.insertWithOnConflict(t.quoted, null, values(entity, t, true, null),
					SQLiteDatabase.CONFLICT_REPLACE);
			log("replace", t, id);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Writes the given columns (all when none are given) to the row with the bean's key. */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		try {
			TableInfo t = ready(entity.getClass());
			Object id = t.id.field.get(entity);
			List<String> only = updateColumnNames.length == 0 ? null : Arrays.asList(updateColumnNames);
			db.update(t.quoted, values(entity, t, false, only), t.idWhere, new String[]{String.valueOf(id)});
			log("update", t, id);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		try {
			deleteById(entity.getClass(), table(entity.getClass()).id.field.get(entity));
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteById(Class<?> entityType, Object id) throws DbException {
		try {
			TableInfo t = ready(entityType);
			db.delete(t.quoted, t.idWhere, new String[]{String.valueOf(id)});
			log("delete", t, id);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public <T> T findById(Class<T> entityType, Object id) throws DbException {
		TableInfo t = table(entityType);
		List<T> list = query(entityType, t.idWhere, new String[]{String.valueOf(id)}, null, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null, null, null, null);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query((Class<T>) selector.entityType,
				selector.where.length() == 0 ? null : selector.where.toString(),
				selector.args.toArray(new String[selector.args.size()]), selector.orderBy, null);
	}

	private <T> List<T> query(Class<T> entityType, String where, String[] args, String orderBy,
							  String limit) throws DbException {
		try {
			TableInfo t = ready(entityType);
			List<T> list = new ArrayList<T>();
			Cursor cursor = db.query(t.quoted, null, where, args, null, null, orderBy, limit);
			try {
				while (cursor.moveToNext()) {
					list.add(row(entityType, t, cursor));
				}
			} finally {
				cursor.close();
			}
			return list;
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private <T> T row(Class<T> entityType, TableInfo t, Cursor cursor) throws Exception {
		Constructor<T> constructor = entityType.getDeclaredConstructor();
		constructor.setAccessible(true);
		T entity = constructor.newInstance();
		for (Col c : t.all) {
			int i = cursor.getColumnIndex(c.name);
			if (i < 0 || cursor.isNull(i)) {
				continue;
			}
			if (c.foreign != null) {
				List<?> refs = query(c.field.getType(), '"' + c.foreign + "\" = ?",
						new String[]{cursor.getString(i)}, null, "1");
				c.field.set(entity, refs.isEmpty() ? null : refs.get(0));
			} else {
				c.field.set(entity, read(cursor, i, c.field.getType()));
			}
		}
		return entity;
	}

	private static Object read(Cursor cursor, int i, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(i) != 0;
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(i);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(i);
		}
		return cursor.getString(i);
	}

	/** The bean's column values; the key only when withId, and only the named columns when given. */
	private static ContentValues values(Object entity, TableInfo t, boolean withId, List<String> only)
			throws Exception {
		ContentValues values = new ContentValues();
		for (Col c : t.all) {
			if ((c == t.id && !withId) || (only != null && !only.contains(c.name))) {
				continue;
			}
			Object v = c.field.get(entity);
			if (c.foreign != null && v != null) {
				v = column(table(v.getClass()), c.foreign).field.get(v);
			}
			if (v == null) {
				values.putNull(c.name);
			} else if (v instanceof Boolean) {
				values.put(c.name, ((Boolean) v) ? 1 : 0);
			} else if (v instanceof Float || v instanceof Double) {
				values.put(c.name, ((Number) v).doubleValue());
			} else if (v instanceof Number) {
				values.put(c.name, ((Number) v).longValue());
			} else {
				values.put(c.name, v.toString());
			}
		}
		return values;
	}

	private void log(String op, TableInfo t, Object id) {
		if (debug) {
			Log.d(TAG, op + " " + t.name + " id=" + id);
		}
	}

	/** The table description, with the table created if it is missing. */
	private TableInfo ready(Class<?> entityType) {
		TableInfo t = table(entityType);
		db.execSQL(t.createSql);
		return t;
	}

	private static Col column(TableInfo t, String name) {
		for (Col c : t.all) {
			if (c.name.equals(name)) {
				return c;
			}
		}
		throw new IllegalArgumentException("no column " + name + " in " + t.name);
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		} else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return null;
	}

	private static synchronized TableInfo table(Class<?> entityType) {
		TableInfo t = TABLES.get(entityType);
		if (t != null) {
			return t;
		}
		t = new TableInfo();
		Table table = entityType.getAnnotation(Table.class);
		t.name = table != null ? table.name() : entityType.getSimpleName();
		t.quoted = '"' + t.name + '"';
		for (Class<?> c = entityType; c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
					continue;
				}
				f.setAccessible(true);
				Id id = f.getAnnotation(Id.class);
				Column column = f.getAnnotation(Column.class);
				Foreign foreign = f.getAnnotation(Foreign.class);
				Col col = null;
				if (id != null) {
					col = new Col(f, id.column().length() > 0 ? id.column() : f.getName(), null);
					t.id = col;
				} else if (foreign != null) {
					col = new Col(f, foreign.column(), foreign.foreign());
				} else if (column != null) {
					col = new Col(f, column.column(), null);
				} else if (sqlType(f.getType()) != null) {
					col = new Col(f, f.getName(), null);
				}
				if (col != null) {
					t.all.add(col);
				}
			}
		}
		for (Col c : t.all) {
			if (t.id == null && (c.field.getName().equals("id") || c.field.getName().equals("_id"))) {
				t.id = c;
			}
		}
		Class<?> idType = t.id.field.getType();
		t.autoId = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
		t.idWhere = '"' + t.id.name + "\" = ?";
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(t.quoted).append(" (");
		for (Col c : t.all) {
			Class<?> type = c.foreign != null ? column(table(c.field.getType()), c.foreign).field.getType()
					: c.field.getType();
			sql.append('"').append(c.name).append("\" ").append(sqlType(type));
			if (c == t.id) {
				sql.append(t.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
			sql.append(", ");
		}
		sql.setLength(sql.length() - 2);
		t.createSql = sql.append(')').toString();
		TABLES.put(entityType, t);
		return t;
	}

	private static class Col {
		final Field field;
		final String name;
		/** The referenced bean's column, for a @Foreign field. */
		final String foreign;

		Col(Field field, String name, String foreign) {
			this.field = field;
			this.name = name;
			this.foreign = foreign;
		}
	}

	private static class TableInfo {
		String name;
		String quoted;
		String createSql;
		String idWhere;
		Col id;
		boolean autoId;
		final List<Col> all = new ArrayList<Col>();
	}
}
