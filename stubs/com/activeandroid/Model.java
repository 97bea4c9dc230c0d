/*
 * Stand-in for ActiveAndroid (com.activeandroid, not served by the registry): a row of the table
 * that the subclass's @Table names, one column for each @Column field, over android.database.sqlite.
 * The table is made from the annotations on first use; values go in as parameters. Columns hold
 * text, the only kind the app's models have.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {

    public static SQLiteDatabase database;

    private Long id;

    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                values.put(field.getAnnotation(Column.class).name(), (String) field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (id == null) {
            id = database.insert(table(getClass()), null, values);
        } else {
            database.update(table(getClass()), values, "Id = ?", new String[]{String.valueOf(id)});
        }
    }

    public final void delete() {
        database.delete(table(getClass()), "Id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Makes the model's table if it is missing and gives its name.
     */
    public static String table(Class<?> type) {
        String name = type.getAnnotation(Table.class).name();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            sql.append(", ").append(field.getAnnotation(Column.class).name()).append(" TEXT");
        }
        database.execSQL(sql.append(")").toString());
        return name;
    }

    /**
     * Reads the cursor's current row into a new model.
     */
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            T model = type.getDeclaredConstructor().newInstance();
            ((Model) model).id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : columns(type)) {
                field.set(model, cursor.getString(cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name())));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
