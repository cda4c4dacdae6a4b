package com.pelrolio.personalaccounting.database;

import android.database.sqlite.SQLiteDatabase;

public interface IQueryExecutor {
    public Object run(SQLiteDatabase db);
}
