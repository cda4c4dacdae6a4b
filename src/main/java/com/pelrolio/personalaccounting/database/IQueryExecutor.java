/*
 * Callback run against a SQLiteDatabase, returning a result of type T.
 */
package com.pelrolio.personalaccounting.database;

import android.database.sqlite.SQLiteDatabase;

public interface IQueryExecutor<T> {
    public T run(SQLiteDatabase db);
}
