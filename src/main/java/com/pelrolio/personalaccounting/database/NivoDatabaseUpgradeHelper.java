/*
 * Brings an existing SQLite schema forward one version at a time. Each numbered step alters,
 * renames, recreates or repopulates tables with SQL that is either written inline or loaded from
 * string resources through the application context. Several steps rebuild a table by renaming it
 * to a tmp_ copy, creating the new table, copying rows across and dropping the copy. Later steps
 * rely on what earlier ones leave behind, so the steps must run in ascending order.
 */
package com.pelrolio.personalaccounting.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.database.DAO.ApplicationVariableDAO;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.DAO.ChequeDAO;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.DAO.InstallmentDAO;
import com.pelrolio.personalaccounting.database.DAO.LoanDAO;
import com.pelrolio.personalaccounting.database.DAO.ProjectDAO;
import com.pelrolio.personalaccounting.database.DAO.RecurringAccTransactionDAO;

import java.util.List;

import unnamed.DrawableLoader;

public class NivoDatabaseUpgradeHelper {

    /**
     * Runs only the single step for the given version. Moving across several versions takes one
     * call per version, in order; for example, step 13 consumes the tmp_Bank table that step 12
     * leaves. Version 1 and any unknown number do nothing.
     */
    public static void upgradeDb(int version, SQLiteDatabase db) {
        switch (version) {
            case 1:
                break;
            case 2:
                upgradeToVersion2(db);
                break;
            case 3:
                upgradeToVersion3(db);
                break;
            case 4:
                upgradeToVersion4(db);
                break;
            case 5:
                upgradeToVersion5(db);
                break;
            case 6:
                upgradeToVersion6(db);
                break;
            case 7:
                upgradeToVersion7(db);
                break;
            case 8:
                upgradeToVersion8(db);
                break;
            case 9:
                upgradeToVersion9(db);
                break;
            case 10:
                upgradeToVersion10(db);
                break;
            case 11:
                upgradeToVersion11(db);
                break;
            case 12:
                upgradeToVersion12(db);
                break;
            case 13:
                upgradeToVersion13(db);
                break;
            case 14:
                upgradeToVersion14(db);
                break;
            case 15:
                upgradeToVersion15(db);
                break;
            case 16:
                upgradeToVersion16(db);
                break;
            case 17:
                upgradeToVersion17(db);
                break;
            case 18:
                upgradeToVersion18(db);
                break;
            default:
                break;
        }
    }

    private static void upgradeToVersion18(SQLiteDatabase db) {
        // Unguarded ALTER: the column must not exist yet, and existing rows get NULL in it.
        db.execSQL("ALTER TABLE Budget ADD COLUMN AlertPercentage INTEGER  ");
    }

    private static void upgradeToVersion17(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE AccTransaction ADD COLUMN TerminalId TEXT  ");
        db.execSQL("ALTER TABLE AccTransaction ADD COLUMN TerminalName TEXT  ");
    }

    private static void upgradeToVersion16(SQLiteDatabase db) {

        db.execSQL("ALTER TABLE Bank ADD COLUMN IsConnectedToBank INTEGER  ");
        db.execSQL("ALTER TABLE Bank ADD COLUMN BankToken TEXT  ");
        db.execSQL("ALTER TABLE Bank ADD COLUMN ExpirationDateToken TEXT  ");
    }

    private static void upgradeToVersion15(SQLiteDatabase db) {

        // Rebuilds Loan: the old rows are moved aside, a fresh table is created from the DAO
        // definition, rows are copied back through a resource statement, and the copy is dropped.
        db.execSQL("ALTER TABLE Loan RENAME TO tmp_Loan");
        db.execSQL(LoanDAO.getCreateTable());
        Context context = NivoApplication.getAppContext();
        db.execSQL(context.getString(R.string.sql_upg7_transfer_loan));

        db.execSQL("DROP TABLE IF EXISTS tmp_Loan;");

        // The existence check lets this part run on a schema that already has the column. Existing
        // contacts start at 0.
        if (!DatabaseHelper.isFieldExist(db, "Contact", "ReminderGeDate")) {
            db.execSQL("ALTER TABLE Contact ADD COLUMN ReminderGeDate Text  ");
            db.execSQL("Update Contact set ReminderGeDate = 0 ");
        }
    }

    private static void upgradeToVersion14(SQLiteDatabase db) {
        // Only adds and blanks FaName when the column is missing, so repeated runs are harmless.
        if (!DatabaseHelper.isFieldExist(db, "CurrencyType", "FaName")) {
            db.execSQL("ALTER TABLE CurrencyType ADD COLUMN FaName Text  ");
            db.execSQL("Update CurrencyType set FaName = '' ");
        }
    }

    private static void upgradeToVersion13(SQLiteDatabase db) {
        // Copies rows from the tmp_Bank left by step 12 into the new Bank table, then drops
        // tmp_Bank. If tmp_Bank is absent, the step does nothing.
        if (NivoDatabaseHelper.isTableExists(db, "tmp_Bank")) {
            Context context = NivoApplication.getAppContext();
            db.execSQL(context.getString(R.string.sql_upgrade_bank));

            db.execSQL("DROP TABLE IF EXISTS tmp_Bank;");
        }

    }

    private static void upgradeToVersion12(SQLiteDatabase db) {

        // The old Bank rows stay in tmp_Bank after this step and are only brought back by step 13.
        db.execSQL("ALTER TABLE Bank RENAME TO tmp_Bank");
        db.execSQL(BankDAO.getCreateTable());

        String clearBankRecord = "Update Bank set Sheba = '' ," +
                "BankProfileId = '' ," +
                "Provider = '' ," +
                "DepositNumber = '' ," +
                "BankKey = '' ," +
                "Balance = 0 ";
        db.execSQL(clearBankRecord);

        db.execSQL("DROP TABLE IF EXISTS tmp_Project;");
    }

    private static void upgradeToVersion11(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE ApplicationVariable RENAME TO tmp_ApplicationVariable");
        db.execSQL(ApplicationVariableDAO.getCreateTable());
        Context context = NivoApplication.getAppContext();
        db.execSQL(context.getString(R.string.sql_upgrade_global_params));
        db.execSQL("DROP TABLE IF EXISTS tmp_ApplicationVariable;");

        db.execSQL("DROP TABLE IF EXISTS tmp_Project;");

        // LIKE matches the substring anywhere, so any tag containing transfer_wallet is replaced
        // as a whole. For example, a_transfer_wallet_b becomes exactly transfer_between_wallets.
        db.execSQL("Update AccTransaction Set Tag = 'transfer_between_wallets' Where Tag like '%transfer_wallet%'");
    }

    private static void upgradeToVersion10(SQLiteDatabase db) {

        Context context = NivoApplication.getAppContext();
        // create new tables
        db.execSQL(LoanDAO.getDropTable());
        // Loan and Installment are dropped and recreated, so no rows from these tables are carried
        // into this version.
        db.execSQL(LoanDAO.getCreateTable());

        db.execSQL(InstallmentDAO.getDropTable());
        db.execSQL(InstallmentDAO.getCreateTable());

        // Each column in this step is added only when absent and then filled with an empty string,
        // so running the step twice does not fail on a duplicate column.
        if(!DatabaseHelper.isFieldExist(db,"Bank","BankAccountNo")) {
            db.execSQL("ALTER TABLE Bank ADD COLUMN BankAccountNo Text  ");
            db.execSQL("Update Bank set BankAccountNo = '' ");
        }
        if(!DatabaseHelper.isFieldExist(db,"Bank","BankCardNo")) {
            db.execSQL("ALTER TABLE Bank ADD COLUMN BankCardNo Text  ");
            db.execSQL("Update Bank set BankCardNo = '' ");
        }
        if(!DatabaseHelper.isFieldExist(db,"Bank","Note")) {
            db.execSQL("ALTER TABLE Bank ADD COLUMN Note Text  ");
            db.execSQL("Update Bank set Note = '' ");
        }

        if(!DatabaseHelper.isFieldExist(db,"Contact","Note")) {
            db.execSQL("ALTER TABLE Contact ADD COLUMN Note Text  ");
            db.execSQL("Update Contact set Note = '' ");
        }
        if(!DatabaseHelper.isFieldExist(db,"Contact","BankAccounts")) {
            db.execSQL("ALTER TABLE Contact ADD COLUMN BankAccounts Text  ");
            db.execSQL("Update Contact set BankAccounts = '' ");
        }
        if(!DatabaseHelper.isFieldExist(db,"Contact","BankCards")) {
            db.execSQL("ALTER TABLE Contact ADD COLUMN BankCards Text  ");
            db.execSQL("Update Contact set BankCards = '' ");
        }
        if(!DatabaseHelper.isFieldExist(db,"Wallet","WalletType")) {
            db.execSQL("ALTER TABLE Wallet ADD COLUMN WalletType Text  ");
            db.execSQL("Update Wallet set WalletType = '' ");
        }

        // rename table
        db.execSQL(" DROP TABLE IF EXISTS tmp_Project;");
        // The leftover tmp_Project is dropped just before this rename so the rename cannot collide
        // with an existing table of that name.
        db.execSQL(" ALTER TABLE Project RENAME TO tmp_Project");
        db.execSQL(ProjectDAO.getCreateTable());

        // insert into project
        db.execSQL(context.getString(R.string.sql_project_upgrade_ver_10_transfer_to_new_table));

        // The three resource statements copy rows out of tmp_Project. tmp_Project must still exist
        // until all three have run, which is why the drop comes last.
        db.execSQL(context.getString(R.string.sql_project_upgrade_ver_10_transfer_event_to_new_table));

        db.execSQL(context.getString(R.string.sql_project_upgrade_ver_10_transfer_stuff_to_new_table));

        db.execSQL(" DROP TABLE IF EXISTS tmp_Project;");
    }

    private static void upgradeToVersion9(SQLiteDatabase db) {
        // create new tables
        db.execSQL(RecurringAccTransactionDAO.getDropTable());
        // RecurringAccTransaction and Contact are recreated empty, after being dropped first.
        db.execSQL(RecurringAccTransactionDAO.getCreateTable());
        // create new tables
        db.execSQL(ContactDAO.getDropTable());
        db.execSQL(ContactDAO.getCreateTable());

        // PeopleIds is added to AccTransaction and Cheque only when missing, and existing rows get
        // an empty string.
        if(!DatabaseHelper.isFieldExist(db,"AccTransaction","PeopleIds")) {
            db.execSQL("ALTER TABLE AccTransaction ADD COLUMN PeopleIds Text  ");
            db.execSQL("Update AccTransaction set PeopleIds = '' ");
        }

        if(!DatabaseHelper.isFieldExist(db,"Cheque","PeopleIds")) {
            db.execSQL("ALTER TABLE Cheque ADD COLUMN PeopleIds Text ");
            db.execSQL("Update Cheque set PeopleIds = '' ");
        }

    }

    private static void upgradeToVersion8(SQLiteDatabase db) {
        // recreate table
        db.execSQL(RecurringAccTransactionDAO.getDropTable());
        db.execSQL(RecurringAccTransactionDAO.getCreateTable());
    }

    private static void upgradeToVersion7(SQLiteDatabase db) {
        try {

            Context context = NivoApplication.getAppContext();
            // create table for key transaction
            db.execSQL(context.getString(R.string.sql_upg7_create_tmp_key_table));


            // The two lists are read by the same index, so entry i of the id list must be the key
            // column of table i. A shorter id list throws inside the try and aborts the step.
            List<String> dbEntityTablesName = GlobalParams.getDBEntityTablesName();
            List<String> dbEntityTablesId = GlobalParams.getDBEntityTablesId();
            // rename current tables
            // create temporary table

            for (int i = 0; i < dbEntityTablesName.size(); i++) {

                String fullTableName = dbEntityTablesName.get(i);
                String tableName = dbEntityTablesName.get(i);
                String tableIdName = dbEntityTablesId.get(i);

                // These four tables are not rebuilt here, so they are never renamed. The final
                // drop loop still names them, but IF EXISTS makes those drops do nothing.
                if (fullTableName.equals("Contact") ||
                        fullTableName.equals("RecurringAccTransaction") ||
                        fullTableName.equals("Loan") ||
                        fullTableName.equals("Installment"))
                    continue;


                // At this version the transaction rows live in a table named tblTransaction keyed
                // by TransactionId. That physical name is used for the rename and the key mapping,
                // while AccTransaction is still used to look up the create statement and to build
                // the key prefix.
                if (tableName.equals("AccTransaction")) {
                    tableName = "tblTransaction";
                    tableIdName = "TransactionId";
                }

                String tmpFullTable = "tmp_" + tableName;

                // create temporary table
                db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tmpFullTable);
                // create new table
                int id = DrawableLoader.getResourceId(context, "sql_" + fullTableName + "_CreateTable");
                db.execSQL(context.getResources().getString(id));
                // Fills in the key-mapping insert. For AccTransaction, ?tbl becomes
                // tblTransaction, ?Id becomes TransactionId, and new_tbl_prefix becomes
                // acc+AccTransaction+.
                String insertKeyTbl = context.getString(R.string.sql_upg7_insert_tmp_key)
                        .replace("?tbl", tableName)
                        .replace("?Id", tableIdName)
                        .replace("new_tbl_prefix", "acc+" + fullTableName + "+");

                db.execSQL(insertKeyTbl);
            }

            // The transfer statements run only after every entity table has been renamed and
            // recreated, so each one can read from its tmp_ copy and from the key table.
            db.execSQL(context.getString(R.string.sql_upg7_transfer_account));
            db.execSQL(context.getString(R.string.sql_upg7_transfer_bank));
            db.execSQL(context.getString(R.string.sql_upg7_transfer_buget));
            db.execSQL(context.getString(R.string.sql_upg7_transfer_cheque));
            db.execSQL(context.getString(R.string.sql_upg7_transfer_event));
            db.execSQL(context.getString(R.string.sql_upg7_transfer_project));
            db.execSQL(context.getString(R.string.sql_upg7_transfer_saving));
            db.execSQL(context.getString(R.string.sql_upg7_transfer_stuff));
            db.execSQL(context.getString(R.string.sql_upg7_transfer_transaction));
            db.execSQL(context.getString(R.string.sql_upg7_transfer_wallet));

            // pad single-digit month 9 of 1393 to two digits
            String fixSingleDigitMonth = "update AccTransaction set RegFaDate = '1393/09/' || substr(RegFaDate , -2 ) Where RegFaDate like '1393/9%'";
            // substr(RegFaDate, -2) keeps the last two characters. For example, 1393/9/05 yields
            // 05, and the row becomes 1393/09/05.
            db.execSQL(fixSingleDigitMonth);

            for (int i = 0; i < dbEntityTablesName.size(); i++) {
                String tableName = dbEntityTablesName.get(i);
                if (tableName.equals("AccTransaction"))
                    tableName = "tblTransaction";

                // Drops every tmp_ table, using tblTransaction for AccTransaction so the name
                // matches the rename done above.
                db.execSQL("DROP TABLE IF EXISTS tmp_" + tableName);
            }
        } catch (Exception ex) {
            // Any failure ends this step early, is reported and is passed on to the caller, so the
            // upgrade does not continue on a half-migrated schema.
            AnalyticsTrackHelper.trackException("NivoDatabaseHelper.upgradeToVersion7", ex);
            throw new RuntimeException(ex);
        }
    }

    private static void upgradeToVersion6(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE Bank ADD COLUMN BankType INTEGER ");
        // Existing banks get BankType 2. This ALTER has no existence check.
        db.execSQL("Update Bank set BankType = 2 ");
    }

    private static void upgradeToVersion5(SQLiteDatabase db) {
        // In LIKE, each underscore matches any single character, so this deletes every id that
        // contains any character followed by LastTimeSync.
        db.execSQL("DELETE FROM ApplicationVariable Where ApplicationVariableId like '%_LastTimeSync%'");
    }

    private static void upgradeToVersion4(SQLiteDatabase db) {
    }

    private static void upgradeToVersion3(SQLiteDatabase db) {
        db.execSQL(ChequeDAO.getDropTable());
        // Cheque is dropped and recreated from the DAO definition, so existing cheque rows are not
        // kept.
        db.execSQL(ChequeDAO.getCreateTable());
    }

    private static void upgradeToVersion2(SQLiteDatabase db) {
        // There is no existence check, so the step expects the Tag column to be absent.
        db.execSQL("ALTER TABLE AccTransaction ADD COLUMN Tag TEXT");
    }
}
