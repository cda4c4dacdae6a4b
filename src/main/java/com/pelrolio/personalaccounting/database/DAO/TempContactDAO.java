/*
 * Manages a temporary contact table that stages imported ContactData rows. insert rebuilds the
 * table and fills it in one transaction, convertTempToNivoContact then copies its rows onward with
 * one insert built from two SQL resources, and deleteAll empties it. Each call runs inside
 * NivoDatabaseManager.executeQuery and rethrows failures as RuntimeException.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.database.DatabaseHelper;
import com.pelrolio.personalaccounting.database.IQueryExecutor;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.L;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ContactData;

public class TempContactDAO {

    /**
     * Replaces every occurrence of the five tokens in the second SQL part, in order of appearance:
     * ProfileId becomes a placeholder bound to profileId, UserId and Editor to userId,
     * EditorDeviceId to editorDeviceId, while CreatedAt is written as the current time in
     * milliseconds with no bind argument. For example "ProfileId, CreatedAt, Editor" becomes "?,
     * 1234, ?" with arguments [profileId, userId] when the clock reads 1234.
     */
    public static Boolean convertTempToNivoContact(final String profileId, final String userId, final String editorDeviceId){
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase aDb) {
                try{
                    // Only the second part carries the placeholders to fill in
                    String sqlPart2 = NivoApplication.getAppContext().getString(R.string.sql_Contact_Insert_From_Tmp_Contact_Part_2);
                    long createdAt = System.currentTimeMillis();
                    List<Object> bindArgs = new ArrayList<>();
                    // EditorDeviceId is listed before Editor so the longer name is matched whole;
                    // the other order would match its Editor prefix and leave DeviceId in the SQL.
                    Matcher matcher = Pattern.compile("ProfileId|UserId|CreatedAt|EditorDeviceId|Editor").matcher(sqlPart2);
                    StringBuffer filled = new StringBuffer();
                    while (matcher.find()) {
                        String token = matcher.group();
                        String replacement = "?";
                        if (token.equals("ProfileId")) {
                            bindArgs.add(profileId);
                        } else if (token.equals("UserId") || token.equals("Editor")) {
                            bindArgs.add(userId);
                        } else if (token.equals("EditorDeviceId")) {
                            bindArgs.add(editorDeviceId);
                        } else {
                            replacement = "" + createdAt;
                        }
                        // quoteReplacement keeps any dollar sign or backslash in the replacement
                        // from being read as a group reference.
                        matcher.appendReplacement(filled, Matcher.quoteReplacement(replacement));
                    }
                    matcher.appendTail(filled);
                    sqlPart2 = filled.toString();
                    String sql = NivoApplication.getAppContext().getString(R.string.sql_Contact_Insert_From_Tmp_Contact_Part_1) + " \n " + sqlPart2;

                    aDb.execSQL(sql, bindArgs.toArray());
                }
                catch(Exception e)
                {
                    String failedMessage="ContactDAO - insert : "+e.getMessage().toString();
                    L.e(failedMessage);
                    throw new RuntimeException(failedMessage);
                }
                return true;
            }
        });

    }

    public static Boolean deleteAll() {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try{
                    db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_tmp_Contact_DeleteAll));
                    return true;
                }
                catch (Exception e){
                    String failedMessage="ContactDAO - deleteAll : "+e.getMessage().toString();
                    L.e(failedMessage);
                    throw new RuntimeException(failedMessage);
                }
            }
        });
    }

    public static String getCreateTable(){
        return NivoApplication.getAppContext().getString(R.string.sql_tmp_Contact_CreateTable);
    }

    public static String getDropTable(){
        return NivoApplication.getAppContext().getString(R.string.sql_tmp_Contact_DropTable);
    }

    /**
     * Drops and recreates the table first, so earlier contents are always discarded, even for an
     * empty list. Rows go in through one compiled statement inside a transaction: it is marked
     * successful only after every insert, endTransaction in the finally block rolls back
     * otherwise, and the statement is then closed. Returns false for an empty list, true
     * otherwise.
     */
    public static Boolean insert(final List<ContactData> aContacts){
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase aDb) {
                try{
                    aDb.execSQL(getDropTable());
                    aDb.execSQL(getCreateTable());
                    String sql = NivoApplication.getAppContext().getString(R.string.sql_tmp_Contact_Insert);
                    // Seven placeholders: id, name, phone, address, note, email and timestamp,
                    // bound in that order below.
                    sql += " Values \n ( ? , ? , ? , ? , ? , ? , ? )";

                    if (aContacts.size() > 0) {
                        SQLiteStatement statement = aDb.compileStatement(sql);
                        aDb.beginTransaction();
                        try {
                            for (ContactData con :  aContacts){
                                // Each id is drawn with the table name Contact, not the temporary
                                // table's name.
                                String idString= DatabaseHelper.getNextTableId("Contact");
                                // Single quotes are stripped from the stored values
                                String name = con.getName().replace("'", "");
                                String phone = con.getPhone().replace("'", "");
                                String address = con.getAddress().replace("'", "");
                                String note = con.getNote().replace("'", "");
                                String email = con.getEmail().replace("'", "");
                                long timestamp = con.getTimestamp();

                                statement.clearBindings();
                                statement.bindString(1, idString);
                                statement.bindString(2, name);
                                statement.bindString(3, phone);
                                statement.bindString(4, address);
                                statement.bindString(5, note);
                                statement.bindString(6, email);
                                statement.bindLong(7, timestamp);
                                statement.executeInsert();
                            }
                            aDb.setTransactionSuccessful();
                        } finally {
                            aDb.endTransaction();
                            statement.close();
                        }
                    }

                    return aContacts.size() > 0;
                } catch(Exception e) {
                    String failedMessage="ContactDAO - insert : "+e.getMessage().toString();
                    L.e(failedMessage);
                    throw new RuntimeException(failedMessage);
                }
            }
        });
    }
}
