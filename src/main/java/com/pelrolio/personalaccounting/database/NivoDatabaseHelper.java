/*
 * SQLiteOpenHelper for the app's accounting.db. On a fresh database it builds the entity and
 * lookup tables from the DAOs' CREATE statements, and when DATABASE_VERSION rises it applies each
 * intermediate upgrade step in turn. Static helpers let other code create, drop or empty tables,
 * or check whether a table exists, on a database it already holds.
 */
package com.pelrolio.personalaccounting.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.ApplicationVariableDAO;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.DAO.BudgetDAO;
import com.pelrolio.personalaccounting.database.DAO.ChequeDAO;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.DAO.CurrencyTypeDAO;
import com.pelrolio.personalaccounting.database.DAO.EventDAO;
import com.pelrolio.personalaccounting.database.DAO.InstallmentDAO;
import com.pelrolio.personalaccounting.database.DAO.LoanDAO;
import com.pelrolio.personalaccounting.database.DAO.MetaSequenceDAO;
import com.pelrolio.personalaccounting.database.DAO.ProjectDAO;
import com.pelrolio.personalaccounting.database.DAO.RecurringAccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.SavingDAO;
import com.pelrolio.personalaccounting.database.DAO.StuffDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;

import java.util.List;

public class NivoDatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "accounting.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases with the stored and
     * new versions. Each number in between is then passed to NivoDatabaseUpgradeHelper.upgradeDb.
     */
    public static final int DATABASE_VERSION = 18;

    public NivoDatabaseHelper() {
        // Uses the application context so the helper can be built without one. The null factory
        // selects the default cursor factory.
        super(NivoApplication.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs in three groups: shared lookup tables first, then accounts, contacts, projects and
     * other entities, then tables such as AccTransaction, Cheque, Loan and Installment. execSQL
     * throws on the first failing statement, and the rest are not run.
     */
    public static void createAllTables(SQLiteDatabase db) {
        db.execSQL(CurrencyTypeDAO.getCreateTable());
        db.execSQL(ApplicationVariableDAO.getCreateTable());
        db.execSQL(MetaSequenceDAO.getCreateTable());

        db.execSQL(AccountDAO.getCreateTable());
        db.execSQL(ContactDAO.getCreateTable());
        db.execSQL(ProjectDAO.getCreateTable());

        db.execSQL(BankDAO.getCreateTable());

        db.execSQL(BudgetDAO.getCreateTable());
        db.execSQL(EventDAO.getCreateTable());
        db.execSQL(WalletDAO.getCreateTable());
        db.execSQL(StuffDAO.getCreateTable());
        db.execSQL(SavingDAO.getCreateTable());

        db.execSQL(AccTransactionDAO.getCreateTable());
        db.execSQL(ChequeDAO.getCreateTable());
        db.execSQL(LoanDAO.getCreateTable());
        db.execSQL(InstallmentDAO.getCreateTable());
        db.execSQL(RecurringAccTransactionDAO.getCreateTable());
    }

    /**
     * Drops the same tables createAllTables makes. The first failing statement throws, leaving the
     * later tables in place.
     */
    public static void dropAllTables(SQLiteDatabase db) {
        db.execSQL(CurrencyTypeDAO.getDropTable());
        db.execSQL(ApplicationVariableDAO.getDropTable());
        db.execSQL(MetaSequenceDAO.getDropTable());

        db.execSQL(AccountDAO.getDropTable());
        db.execSQL(ContactDAO.getDropTable());
        db.execSQL(ProjectDAO.getDropTable());
        db.execSQL(BankDAO.getDropTable());
        db.execSQL(BudgetDAO.getDropTable());
        db.execSQL(EventDAO.getDropTable());
        db.execSQL(WalletDAO.getDropTable());
        db.execSQL(StuffDAO.getDropTable());
        db.execSQL(SavingDAO.getDropTable());
        db.execSQL(AccTransactionDAO.getDropTable());
        db.execSQL(ChequeDAO.getDropTable());
        db.execSQL(LoanDAO.getDropTable());
        db.execSQL(InstallmentDAO.getDropTable());
        db.execSQL(RecurringAccTransactionDAO.getDropTable());
    }

    /**
     * Counts sqlite_master rows of type 'table' with exactly this name, so views and indexes don't
     * count, and "=" compares case-sensitively. A null name, or a null or closed database, returns
     * false without a query.
     */
    public static boolean isTableExists(SQLiteDatabase db, String tableName) {
        if (tableName == null || db == null || !db.isOpen()) {
            return false;
        }
        String query = "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?";
        Cursor cursor = db.rawQuery(query, new String[]{"table", tableName});
        // COUNT(*) returns one row even when nothing matches. This branch only covers a cursor
        // with no rows at all.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }

    /**
     * Deletes rows but keeps the schema, only for the tables named in GlobalParams' entity list.
     * Other tables keep their rows, and DELETE does not reset the AUTOINCREMENT counters that
     * getLastInsertedRowId reads.
     */
    public static void truncateAllTables(SQLiteDatabase db) {
        List<String> dbEntities = GlobalParams.getDBEntityTablesName();
        for (int i = 0; i < dbEntities.size(); i++) {
            db.execSQL("delete from " + dbEntities.get(i));
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps run one version at a time: going from 15 to 18 calls upgradeDb with 16, 17 and 18
        // in order, each on the schema the previous step left. SQLiteOpenHelper wraps this in a
        // transaction, so an exception rolls back every step and the stored version stays at the
        // old value.
        for (int i = oldVersion + 1; i <= newVersion; i++)
            NivoDatabaseUpgradeHelper.upgradeDb(i, db);
    }
}
