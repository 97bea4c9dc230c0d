/*
 * Stand-in for ActiveAndroid (com.activeandroid, not served by the registry): the query
 * new Select().from(type).where(clause, args).and(clause, args).execute(), the clauses' values
 * passed to SQLite as parameters.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike ActiveAndroid, which makes every table when it creates the database, each execute here
 * first runs the table's CREATE TABLE IF NOT EXISTS.
 */
public class Select {

    private Class<? extends Model> type;
    private String where = "";
    private List<String> args = new ArrayList<>();

    public Select from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public Select where(String clause, Object... values) {
        where += (where.isEmpty() ? " WHERE " : " AND ") + "(" + clause + ")";
        for (Object value : values) {
            args.add(String.valueOf(value));
        }
        return this;
    }

    public Select and(String clause, Object... values) {
        return where(clause, values);
    }

    public <T extends Model> List<T> execute() {
        List<T> rows = new ArrayList<>();
        Cursor cursor = Model.database.rawQuery("SELECT * FROM " + Model.table(type) + where, args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            rows.add((T) Model.load(type, cursor));
        }
        cursor.close();
        return rows;
    }
}
