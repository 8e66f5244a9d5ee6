// Stand-in for the small ORM library over Android's SQLite (outside code, not served by any registry).
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One table per bean class; one column per non-static, non-transient field of primitive, boxed primitive
 * or String type. A field named "id" is the key: save() with a zero id lets SQLite assign one (written
 * back into the bean), a non-zero id replaces the row with that id.
 */
public class FinalDb {

	private static final String DB_NAME = "finaldb.db";
	private static final Map<String, FinalDb> INSTANCES = new HashMap<String, FinalDb>();

	private final SQLiteOpenHelper helper;
	private final Set<String> checkedTables = new HashSet<String>();

	private FinalDb(Context context) {
		helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static FinalDb create(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		synchronized (INSTANCES) {
			String key = app.getDatabasePath(DB_NAME).getAbsolutePath();
			FinalDb db = INSTANCES.get(key);
			if (db == null) {
				db = new FinalDb(app);
				INSTANCES.put(key, db);
			}
			return db;
		}
	}

	public synchronized void save(Object bean) {
		Class<?> cls = bean.getClass();
		SQLiteDatabase db = table(cls);
		ContentValues values = values(bean, cls);
		Field idField = idField(cls);
		if (idField != null && isZero(get(idField, bean))) {
			values.remove("id");
			long rowId = db.insertOrThrow(tableName(cls), null, values);
			setId(idField, bean, rowId);
		} else {
			db.insertWithOnConflict(tableName(cls), null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	public synchronized void update(Object bean) {
		Class<?> cls = bean.getClass();
		Field idField = idField(cls);
		if (idField == null) {
			throw new IllegalArgumentException(cls.getName() + " has no id field");
		}
		SQLiteDatabase db = table(cls);
		ContentValues values = values(bean, cls);
		values.remove("id");
		db.update(tableName(cls), values, "id = ?", new String[] { String.valueOf(get(idField, bean)) });
	}

	public synchronized <T> List<T> findAll(Class<T> cls) {
		SQLiteDatabase db = table(cls);
		List<T> list = new ArrayList<T>();
		List<Field> fields = columns(cls);
		Cursor c = db.query(tableName(cls), null, null, null, null, null, idField(cls) != null ? "id" : null);
		try {
			Constructor<T> ctor = cls.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				T bean = ctor.newInstance();
				for (Field f : fields) {
					int index = c.getColumnIndex(f.getName());
					if (index >= 0) {
						read(c, index, f, bean);
					}
				}
				list.add(bean);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot build " + cls.getName(), e);
		} finally {
			c.close();
		}
		return list;
	}

	private SQLiteDatabase table(Class<?> cls) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = tableName(cls);
		if (!checkedTables.contains(table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
			boolean first = true;
			for (Field f : columns(cls)) {
				if (!first) {
					sql.append(", ");
				}
				first = false;
				sql.append(f.getName()).append(' ').append(sqlType(f.getType()));
				if ("id".equals(f.getName()) && "INTEGER".equals(sqlType(f.getType()))) {
					sql.append(" PRIMARY KEY");
				} else if ("id".equals(f.getName())) {
					sql.append(" UNIQUE");
				}
			}
			sql.append(')');
			db.execSQL(sql.toString());
			checkedTables.add(table);
		}
		return db;
	}

	private static String tableName(Class<?> cls) {
		return cls.getName().replace('.', '_').replace('$', '_');
	}

	private static List<Field> columns(Class<?> cls) {
		List<Field> list = new ArrayList<Field>();
		Set<String> names = new HashSet<String>();
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null
						|| !names.add(f.getName())) {
					continue;
				}
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static Field idField(Class<?> cls) {
		for (Field f : columns(cls)) {
			if ("id".equals(f.getName())) {
				return f;
			}
		}
		return null;
	}

	private static String sqlType(Class<?> t) {
		if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
				|| t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
			return "REAL";
		}
		if (t == String.class || t == char.class || t == Character.class) {
			return "TEXT";
		}
		return null;
	}

	private static Object get(Field f, Object bean) {
		try {
			return f.get(bean);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean isZero(Object v) {
		return v == null || (v instanceof Number && ((Number) v).longValue() == 0) || "".equals(v);
	}

	private static void setId(Field f, Object bean, long id) {
		try {
			Class<?> t = f.getType();
			if (t == int.class || t == Integer.class) {
				f.set(bean, (int) id);
			} else if (t == long.class || t == Long.class) {
				f.set(bean, id);
			} else if (t == String.class) {
				f.set(bean, String.valueOf(id));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static ContentValues values(Object bean, Class<?> cls) {
		ContentValues cv = new ContentValues();
		for (Field f : columns(cls)) {
			Object v = get(f, bean);
			String name = f.getName();
			if (v == null) {
				cv.putNull(name);
			} else if (v instanceof Boolean) {
				cv.put(name, ((Boolean) v) ? 1 : 0);
			} else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
				cv.put(name, ((Number) v).intValue());
			} else if (v instanceof Long) {
				cv.put(name, (Long) v);
			} else if (v instanceof Float || v instanceof Double) {
				cv.put(name, ((Number) v).doubleValue());
			} else {
				cv.put(name, String.valueOf(v));
			}
		}
		return cv;
	}

	private static void read(Cursor c, int i, Field f, Object bean) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (c.isNull(i)) {
			if (!t.isPrimitive()) {
				f.set(bean, null);
			}
			return;
		}
		if (t == int.class || t == Integer.class) {
			f.set(bean, c.getInt(i));
		} else if (t == long.class || t == Long.class) {
			f.set(bean, c.getLong(i));
		} else if (t == short.class || t == Short.class) {
			f.set(bean, c.getShort(i));
		} else if (t == byte.class || t == Byte.class) {
			f.set(bean, (byte) c.getInt(i));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(bean, c.getInt(i) != 0);
		} else if (t == float.class || t == Float.class) {
			f.set(bean, c.getFloat(i));
		} else if (t == double.class || t == Double.class) {
			f.set(bean, c.getDouble(i));
		} else if (t == char.class || t == Character.class) {
			String s = c.getString(i);
			f.set(bean, s.length() > 0 ? s.charAt(0) : '\0');
		} else {
			f.set(bean, c.getString(i));
		}
	}
}
