/*
 * Persists model objects in one SQLite database opened through LitePalApplication's context.
 * database() creates a class's table and adds any missing columns the first time that class is
 * used while the database is open, and save, delete, updateAll, deleteAll and query all go through
 * it. The private baseObjId ties an object to its row: it is set on insert and on read, and
 * cleared on delete, so a later save inserts a new row.
 */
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
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/**
 * Stand-in for LitePal 1.x's DataSupport (no registry serves LitePal), on the platform's SQLite.
 * Each subclass is a table named after its simple class name in lower case, made on first use:
 * an "id" row-id primary key plus one column per non-static field of a plain type (numbers,
 * boolean, char, String, Date); columns for fields added later are appended. A field named id
 * is not a column of its own: it receives the row id, as in LitePal. Conditions are LitePal's:
 * the first is the SQL where clause, the rest its ? arguments.
 */
public class DataSupport {

    /**
     * The database name is fixed here, whereas LitePal takes the database name and version from
     * litepal.xml in the app's assets.
     */
    private static final String DATABASE = "litepal.db";
    private static final Set<Class<?>> sTables = new HashSet<>();
    private static SQLiteDatabase sDatabase;
    private static Context sDatabaseContext;

    private long baseObjId;

    /** Inserts this object as a new row, or rewrites its row when it was saved or read before. */
    public synchronized boolean save() {
        try {
            SQLiteDatabase db = database(getClass());
            ContentValues values = values(this, null);
            String table = tableName(getClass());
            if (baseObjId > 0) {
                db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
                return true;
            }
            long id = db.insert(table, "id", values);
            if (id == -1) {
                return false;
            }
            baseObjId = id;
            Field idField = idField(getClass());
            if (idField != null) {
                setValue(this, idField, id);
            }
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /** Deletes this object's row; returns the rows deleted (0 when it was never saved). */
    public synchronized int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = database(getClass()).delete(tableName(getClass()), "id = ?",
                new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    /**
     * Writes the fields of this object that differ from a new instance's into every row matching
     * the conditions; returns the rows updated.
     */
    public synchronized int updateAll(String... conditions) {
        try {
            // LitePal offers setToDefault to force a field back to its default value in an update;
            // this stub has no such call, so a field equal to a new instance's value is never
            // written.
            ContentValues values = values(this, newInstance(getClass()));
            if (values.size() == 0) {
                return 0;
            }
            return database(getClass()).update(tableName(getClass()), values, clause(conditions),
                    args(conditions));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null, null);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(tableName(modelClass), clause(conditions), args(conditions));
    }

    /** Saves every object of the collection in one transaction. */
    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        SQLiteDatabase db = database(collection.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (T one : collection) {
                if (!one.save()) {
                    throw new IllegalStateException("saveAll: cannot save " + one);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        List<T> rows = new ArrayList<>();
        List<Field> fields = columns(modelClass);
        Field idField = idField(modelClass);
        try (Cursor cursor = database(modelClass).query(tableName(modelClass), null, clause(conditions),
                args(conditions), null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                T row = newInstance(modelClass);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        setValue(row, field, read(cursor, index, field.getType()));
                    }
                }
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                if (idField != null) {
                    setValue(row, idField, id);
                }
                if (row instanceof DataSupport) {
                    ((DataSupport) row).baseObjId = id;
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (sDatabase == null || !sDatabase.isOpen() || sDatabaseContext != context) {
            sDatabase = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
            sDatabaseContext = context;
            sTables.clear();
        }
        // Tables are made on first use and only ever gain columns, whereas LitePal builds tables
        // for the classes listed in litepal.xml and alters them when that version rises.
        if (sTables.add(modelClass)) {
            String table = tableName(modelClass);
            List<Field> fields = columns(modelClass);
            StringBuilder create = new StringBuilder("create table if not exists " + table
                    + " (id integer primary key autoincrement");
            for (Field field : fields) {
                create.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            }
            sDatabase.execSQL(create.append(')').toString());
            Set<String> present = new HashSet<>();
            try (Cursor cursor = sDatabase.rawQuery("pragma table_info(" + table + ")", null)) {
                while (cursor.moveToNext()) {
                    present.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
                }
            }
            for (Field field : fields) {
                if (!present.contains(field.getName().toLowerCase(Locale.ROOT))) {
                    sDatabase.execSQL("alter table " + table + " add column " + field.getName() + ' '
                            + sqlType(field.getType()));
                }
            }
        }
        return sDatabase;
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static boolean isId(Field field) {
        return field.getName().equalsIgnoreCase("id") || field.getName().equalsIgnoreCase("_id");
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                if (isId(field) && !Modifier.isStatic(field.getModifiers()) && (type == long.class
                        || type == Long.class || type == int.class || type == Integer.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /** The persisted fields: non-static, of a type with a column type, the id field excepted. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class;
                c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Fields of other model types or collections get no column, so the associations
                // LitePal maps through such fields are not stored by this stub.
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic() && !isId(field)
                        && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "integer";
        }
        return null;
    }

    /** Column values of the object's fields, leaving out those equal to {@code defaults}' when given. */
    private static ContentValues values(Object object, Object defaults) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(object.getClass())) {
            Object value = field.get(object);
            if (defaults != null && Objects.equals(value, field.get(defaults))) {
                continue;
            }
            String name = field.getName();
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Date) {
                values.put(name, ((Date) value).getTime());
            } else if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == char.class || type == Character.class) {
            String text = cursor.getString(index);
            return text.isEmpty() ? null : text.charAt(0);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return new Date(cursor.getLong(index));
    }

    private static void setValue(Object object, Field field, Object value) throws IllegalAccessException {
        if (value instanceof Long && (field.getType() == int.class || field.getType() == Integer.class)) {
            value = ((Long) value).intValue();
        }
        if (value != null || !field.getType().isPrimitive()) {
            field.set(object, value);
        }
    }

    private static <T> T newInstance(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<T> constructor = modelClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
