/*
 * Keeps one shared manager that reference-counts opens of a single writable connection: the first
 * openDatabase gets it from the helper, and the closeDatabase that brings the count back to zero
 * closes it. Every openDatabase must be matched by exactly one closeDatabase. The table methods
 * and executeQuery do this in finally blocks on the calling thread, and executeQueryTask does it
 * on a new thread.
 */
package com.pelrolio.personalaccounting.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrolio.personalaccounting.database.helper.L;

import java.util.concurrent.atomic.AtomicInteger;

public class NivoDatabaseManager {

    /**
     * Number of callers currently holding the connection, shared by every user of the single
     * instance.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private static NivoDatabaseManager instance;
    private SQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;

    /**
     * Never returns null, because a missing instance is created here before the message is logged.
     */
    public static synchronized NivoDatabaseManager getInstance() {
        // Handle the case where initializeInstance(..) was not called hence no
        // instance was created.
        if (instance == null) {
            initializeInstance();
            L.e(NivoDatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public static synchronized void initializeInstance() {
        if (instance == null) {
            instance = new NivoDatabaseManager(new NivoDatabaseHelper());
        }
    }

    private NivoDatabaseManager(SQLiteOpenHelper helper) {
        mDatabaseHelper = helper;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the first opener gets the connection. With two callers, the count goes 1
        // (connection opened) then 2 (same connection reused). Closing takes it 2 to 1 (kept open)
        // then 1 to 0 (closed), and the next open gets a fresh connection.
        if(mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        L.d("Database open counter: " + mOpenCounter.get());
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        if(mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
        L.d("Database open counter: " + mOpenCounter.get());
    }

    public void createAllTables(Context context) {
        SQLiteDatabase database = openDatabase();
        try {
            NivoDatabaseHelper.createAllTables(database);
        } finally {
            closeDatabase();
        }
    }

    public void dropAllTables(Context context) {
        SQLiteDatabase database = openDatabase();
        try {
            NivoDatabaseHelper.dropAllTables(database);
        } finally {
            closeDatabase();
        }
    }

    public void truncateAllTables(Context context) {
        SQLiteDatabase database = openDatabase();
        try {
            NivoDatabaseHelper.truncateAllTables(database);
        } finally {
            closeDatabase();
        }
    }

    /**
     * When openDatabase yields null, the executor is skipped and null is returned. closeDatabase
     * still runs so the count stays balanced.
     */
    public <T> T executeQuery(IQueryExecutor<T> executor) {
        SQLiteDatabase database = openDatabase();
        T result = null;
        try {
            if (database != null)
                result = executor.run(database);
        } finally {
            closeDatabase();
        }
        return result;
    }

    /**
     * Returns at once and drops the executor's result. The open and close pair is kept inside the
     * worker thread, so the connection stays counted until that thread finishes.
     */
    public void executeQueryTask(final IQueryExecutor executor) {
         new Thread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = openDatabase();
                try {
                    executor.run(database);
                } finally {
                    closeDatabase();
                }
            }
        }).start();
    }
}
