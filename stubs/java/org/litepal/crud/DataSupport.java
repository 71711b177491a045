/* Stand-in for LitePal's DataSupport (org.litepal, not served): an entity's fields (String, int, long, boolean,
 * float, double) are the columns of a table named after its class, in Android SQLite; a field named id is the
 * primary key. */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {

	private static SQLiteDatabase db;
	private static Context dbContext;
	private static final Set<Class<?>> created = new HashSet<Class<?>>();

	/**
	 * Always inserts a new row, even for a model already saved; LitePal updates the saved row
	 * instead.
	 */
	public boolean save() {
		long rowId = database(getClass()).insert(getClass().getSimpleName(), null, values(false));
		Field id = field(getClass(), "id");
		try {
			if (rowId != -1 && id != null) {
				id.set(this, id.getType() == long.class ? (Object) rowId : (Object) (int) rowId);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return rowId != -1;
	}

	/** Sets the fields that hold other than their default value in the rows that the conditions select. */
	public int updateAll(String... conditions) {
		return database(getClass()).update(getClass().getSimpleName(), values(true), selection(conditions), args(conditions));
	}

	public static int deleteAll(Class<?> modelClass, String... conditions) {
		return database(modelClass).delete(modelClass.getSimpleName(), selection(conditions), args(conditions));
	}

	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	public static class ClusterQuery {

		private final String[] conditions;

		ClusterQuery(String[] conditions) {
			this.conditions = conditions;
		}

		public <T> List<T> find(Class<T> modelClass) {
			List<T> models = new ArrayList<T>();
			Cursor cursor = database(modelClass).query(modelClass.getSimpleName(), null, selection(conditions),
					args(conditions), null, null, "id");
			try {
				Constructor<T> constructor = modelClass.getDeclaredConstructor();
				constructor.setAccessible(true);
				while (cursor.moveToNext()) {
					T model = constructor.newInstance();
					for (Field f : fields(modelClass)) {
						int i = cursor.getColumnIndex(f.getName());
						Class<?> t = f.getType();
						if (cursor.isNull(i)) {
							continue;
						} else if (t == String.class) {
							f.set(model, cursor.getString(i));
						} else if (t == boolean.class) {
							f.set(model, cursor.getInt(i) != 0);
						} else if (t == int.class) {
							f.set(model, cursor.getInt(i));
						} else if (t == long.class) {
							f.set(model, cursor.getLong(i));
						} else if (t == float.class) {
							f.set(model, cursor.getFloat(i));
						} else {
							f.set(model, cursor.getDouble(i));
						}
					}
					models.add(model);
				}
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			} finally {
				cursor.close();
			}
			return models;
		}
	}

	private ContentValues values(boolean changedOnly) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(getClass())) {
				Object v = f.get(this);
				boolean isDefault = v == null || Boolean.FALSE.equals(v) || v instanceof Number && ((Number) v).doubleValue() == 0;
				if (f.getName().equals("id") || changedOnly && isDefault) {
					continue;
				} else if (v == null || v instanceof String) {
					values.put(f.getName(), (String) v);
				} else if (v instanceof Boolean) {
					values.put(f.getName(), (Boolean) v ? 1 : 0);
				} else if (v instanceof Float || v instanceof Double) {
					values.put(f.getName(), ((Number) v).doubleValue());
				} else {
					values.put(f.getName(), ((Number) v).longValue());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private static String selection(String[] conditions) {
		return conditions.length == 0 ? null : conditions[0];
	}

	private static String[] args(String[] conditions) {
		return conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
	}

	private static Field field(Class<?> modelClass, String name) {
		for (Field f : fields(modelClass)) {
			if (f.getName().equals(name)) {
				return f;
			}
		}
		return null;
	}

	private static List<Field> fields(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Fields of other types, such as dates or other models, are skipped; LitePal also
				// maps Date fields and associations.
				if (!f.isSynthetic() && (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && type(f) != null) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static String type(Field f) {
		Class<?> t = f.getType();
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == long.class || t == boolean.class) {
			return "INTEGER";
		}
		return t == float.class || t == double.class ? "REAL" : null;
	}

	private static synchronized SQLiteDatabase database(Class<?> modelClass) {
		Context context = LitePalApplication.getContext();
		if (db == null || !db.isOpen() || context != dbContext) {
			// One fixed database name and no version, where LitePal takes both from litepal.xml.
			db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
			dbContext = context;
			created.clear();
		}
		if (created.add(modelClass)) {
			// CREATE TABLE IF NOT EXISTS adds no columns to an existing table, so a field added
			// later gets no column; LitePal upgrades tables when the version rises.
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + modelClass.getSimpleName()
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : fields(modelClass)) {
				if (!f.getName().equals("id")) {
					sql.append(", ").append(f.getName()).append(' ').append(type(f));
				}
			}
			db.execSQL(sql.append(')').toString());
		}
		return db;
	}
}
