/*
 * Stores, reads and deletes accounting transactions in a local SQLite table and mirrors tracked
 * writes to a Couchbase Lite document store. SQLite work runs inside
 * NivoDatabaseManager.executeQuery callbacks: SQL text comes from string resources, optional
 * filter fragments are appended, and rows become AccTransaction objects through manageCursor and
 * cursorToData. Inserts and updates store expense-group amounts as negative and all others as
 * positive, may raise a budget notification, and upsert the cloud document unless cloud tracking
 * is turned off. Deletes all go through deleteById, which removes the cloud document when tracked,
 * then the row, and then repairs linked installments, cheques, referenced transactions and parent
 * debt totals. Writes post a table-change event on the default EventBus so observers can reload.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.NotificationHelper;
import com.pelrolio.personalaccounting.application.event.SqlDataChangeEvent;
import com.pelrolio.personalaccounting.database.DatabaseHelper;
import com.pelrolio.personalaccounting.database.IQueryExecutor;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.couch.CBLDataManager;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Cheque;
import com.pelrolio.personalaccounting.database.model.Installment;

import java.io.IOException;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import unnamed.NumberParser;

/**
 * Holds only static members, so callers use it without an instance. Most methods share one error
 * pattern: the exception goes to AnalyticsTrackHelper and is then rethrown as a RuntimeException
 * that carries only a short label, or the label plus the message, but not the original exception.
 */
@SuppressWarnings("ALL")
public class AccTransactionDAO {
	/**
	 * Shared, process-wide registry of listeners kept in a plain ArrayList. Adding and removing go
	 * through the two static methods below, which do not synchronize.
	 */
	public static java.util.List<TransactionDataChangeListener> mTransactionDataChangeListener = new java.util.ArrayList<>();

	/**
	 * Duplicates are refused by contains, which compares with equals, so registering the same
	 * listener twice leaves one entry.
	 */
	public static void addTransactionDataChangeListener(TransactionDataChangeListener listener) {
		if (!mTransactionDataChangeListener.contains(listener))
			mTransactionDataChangeListener.add(listener);
	}

	/**
	 * A null cursor is ignored, so callers can pass whatever rawQuery returned without checking it
	 * first. A failure while closing is tracked and then rethrown as an unchecked exception.
	 */
	public static void closeCursor(Cursor cursor) {
		try {
			if (cursor != null)
				cursor.close();
		} catch (Exception ex) {
			AnalyticsTrackHelper.trackException("AccTransactionDAO - closeCursor" , ex);
			throw new RuntimeException("AccTransactionDAO - closeCursor");
		}
	}

	/**
	 * Builds one AccTransaction from the cursor's current row; the caller must already have
	 * positioned the cursor. Column indexes are looked up by name on every call, so the SQL only
	 * needs to return columns with these names, in any order. Any failure, including a missing
	 * column, is tracked and rethrown under a fixed label.
	 */
	public static AccTransaction cursorToData(Cursor cursor) {
		try {
			int accTransactionIdIndex = cursor.getColumnIndex(Table.COLUMN_ID);
			int accountIdIndex = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_ID);
			int accountNameIndex = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_NAME);
			int accountImageIdIndex = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_IMAGE_ID);
			int accountGroupIdIndex = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_GROUP_ID);
			int generalRefIdIndex = cursor.getColumnIndex(Table.COLUMN_GENERAL_REFERENCE_ID);
			int bankIdIndex = cursor.getColumnIndex(Table.COLUMN_BANK_ID);
			int bankNameIndex = cursor.getColumnIndex(Table.COLUMN_BANK_NAME);
			int eventIdIndex = cursor.getColumnIndex(Table.COLUMN_EVENT_ID);
			int eventNameIndex = cursor.getColumnIndex(Table.COLUMN_EVENT_NAME);
			int projectIdIndex = cursor.getColumnIndex(Table.COLUMN_PROJECT_ID);
			int projectNameIndex = cursor.getColumnIndex(Table.COLUMN_PROJECT_NAME);
			int peopleNameIndex = cursor.getColumnIndex(Table.COLUMN_PEOPLE_NAME);
			int peopleIdsIndex = cursor.getColumnIndex(Table.COLUMN_PEOPLE_IDS);
			int stuffIdIndex = cursor.getColumnIndex(Table.COLUMN_STUFF_ID);
			int stuffNameIndex = cursor.getColumnIndex(Table.COLUMN_STUFF_NAME);
			int regFaDateIndex = cursor.getColumnIndex(Table.COLUMN_REG_FA_DATE);
			int regGeDateIndex = cursor.getColumnIndex(Table.COLUMN_REG_GE_DATE);
			int accNoteIndex = cursor.getColumnIndex(Table.COLUMN_NOTE);
			int amountIndex = cursor.getColumnIndex(Table.COLUMN_AMOUNT);
			int accTransactionImageIdIndex = cursor.getColumnIndex(Table.COLUMN_IMAGE_RESOURCE_URI);
			int reminderFaDateIndex = cursor.getColumnIndex(Table.COLUMN_REMINDER_FA_DATE);
			int reminderGeDateIndex = cursor.getColumnIndex(Table.COLUMN_REMINDER_GE_DATE);
			int masterAccTransactionIdIndex = cursor.getColumnIndex(Table.COLUMN_MASTER_TRANSACTION_ID);
			int terminalIdIndex = cursor.getColumnIndex(Table.COLUMN_TERMINAL_ID);
			int terminalNameIndex = cursor.getColumnIndex(Table.COLUMN_TERMINAL_NAME);
			int payedDebtAmountIndex = cursor.getColumnIndex(Table.COLUMN_PAYED_DEBT_AMOUNT);
			int debtIsFinishedIndex = cursor.getColumnIndex(Table.COLUMN_DEBT_IS_FINISHED);
			int tagIndex = cursor.getColumnIndex(Table.COLUMN_TAG);
			int walletIdIndex = cursor.getColumnIndex(Table.COLUMN_WALLET_ID);
			int walletNameIndex = cursor.getColumnIndex(Table.COLUMN_WALLET_NAME);
			// These audit and sync columns are named by literal strings here because the Table
			// interface has no constants for them.
			int createdAtIndex = cursor.getColumnIndex("CreatedAt");
			int updatedAtIndex = cursor.getColumnIndex("UpdatedAt");
			int editorIndex = cursor.getColumnIndex("Editor");
			int editorDeviceIdIndex = cursor.getColumnIndex("EditorDeviceId");
			int revIdIndex = cursor.getColumnIndex("RevId");

			// The live Account row is loaded by id. When it exists, its current name, image and
			// group replace the copies stored on the transaction, so a renamed account shows its
			// new name. When it is gone, the stored copies are used.
			Account acc = AccountDAO.selectByAccountID(cursor.getString(accountIdIndex));
			String accTransactionId = cursor.getString(accTransactionIdIndex);
			String accountId = cursor.getString(accountIdIndex);
			String accountName = acc == null ? cursor.getString(accountNameIndex) : acc.getAccountName();
			String accountImageId = acc == null ? cursor.getString(accountImageIdIndex) : acc.getImageId();
			long accountGroupId = acc == null ? cursor.getLong(accountGroupIdIndex) : acc.getGroupId();
			String regFaDate = cursor.getString(regFaDateIndex);
			long regGeDate = cursor.getLong(regGeDateIndex);
			String note = cursor.getString(accNoteIndex);
			double amount = cursor.getDouble(amountIndex);
			String imageId = cursor.getString(accTransactionImageIdIndex);
			String reminderFaDate = cursor.getString(reminderFaDateIndex);
			long reminderGeDate = cursor.getLong(reminderGeDateIndex);
			String bankId = cursor.getString(bankIdIndex);
			String projectId = cursor.getString(projectIdIndex);
			String stuffId = cursor.getString(stuffIdIndex);
			String eventId = cursor.getString(eventIdIndex);
			String bankName = cursor.getString(bankNameIndex);
			String projectName = cursor.getString(projectNameIndex);
			String peopleName = cursor.getString(peopleNameIndex);
			String peopleIds = cursor.getString(peopleIdsIndex);
			String eventName = cursor.getString(eventNameIndex);
			String stuffName = cursor.getString(stuffNameIndex);
			String generalReferenceId = cursor.getString(generalRefIdIndex);
			String masterAccTransactionId = cursor.getString(masterAccTransactionIdIndex);
			String terminalId = cursor.getString(terminalIdIndex);
			String terminalName = cursor.getString(terminalNameIndex);
			double payedDebtAmount = cursor.getDouble(payedDebtAmountIndex);
			// Only a stored 1 counts as finished; 0, null (read as 0) or any other integer gives
			// false.
			boolean debtIsFinished = cursor.getInt(debtIsFinishedIndex) == 1 ? true : false;
			String tag = cursor.getString(tagIndex);
			String walletId = cursor.getString(walletIdIndex);
			String walletName = cursor.getString(walletNameIndex);
			long createdAt = cursor.getLong(createdAtIndex);
			long updatedAt = cursor.getLong(updatedAtIndex);
			String editor = cursor.getString(editorIndex);
			String editorDeviceId = cursor.getString(editorDeviceIdIndex);
			String revId = cursor.getString(revIdIndex);

			AccTransaction accTransaction = new AccTransaction(accTransactionId, accountId, accountName, accountImageId, accountGroupId,
					regFaDate, regGeDate, note, amount, imageId, reminderFaDate, reminderGeDate, bankId, projectId, stuffId, eventId, bankName, projectName, peopleName, peopleIds, eventName, stuffName, generalReferenceId, masterAccTransactionId, terminalId, terminalName, payedDebtAmount, debtIsFinished, tag, walletId, walletName, createdAt, updatedAt, editor, editorDeviceId, revId);
			return accTransaction;
		} catch (Exception ex) {
			// The tracked label names a different method than this one, so searches of the
			// analytics data should use this text.
			AnalyticsTrackHelper.trackException("AccTransactionDAO - cursorToMasterData" , ex);
			throw new RuntimeException("AccTransactionDAO - cursorToMasterData");
		}
	}

	/**
	 * Turns the current row into one CSV line for export. Only the nine columns listed in
	 * Table.CSV_COLUMNS_HEADER are read, and they are written in that same order. The rowNumber
	 * argument is not used in building the line.
	 */
	public static String cursorToDataString(int rowNumber, Cursor cursor) {
		try {
			int accountNameIndex = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_NAME);
			int bankNameIndex = cursor.getColumnIndex(Table.COLUMN_BANK_NAME);
			int eventNameIndex = cursor.getColumnIndex(Table.COLUMN_EVENT_NAME);
			int projectNameIndex = cursor.getColumnIndex(Table.COLUMN_PROJECT_NAME);
			int peopleNameIndex = cursor.getColumnIndex(Table.COLUMN_PEOPLE_NAME);
			int stuffNameIndex = cursor.getColumnIndex(Table.COLUMN_STUFF_NAME);
			int regFaDateIndex = cursor.getColumnIndex(Table.COLUMN_REG_FA_DATE);
			int accNoteIndex = cursor.getColumnIndex(Table.COLUMN_NOTE);
			int amountIndex = cursor.getColumnIndex(Table.COLUMN_AMOUNT);
			int reminderFaDateIndex = cursor.getColumnIndex(Table.COLUMN_REMINDER_FA_DATE);
			int walletNameIndex = cursor.getColumnIndex(Table.COLUMN_WALLET_NAME);

			String accountName = cursor.getString(accountNameIndex);
			String regFaDate = cursor.getString(regFaDateIndex);
			String note = cursor.getString(accNoteIndex);
			// Line breaks are stripped so each transaction stays on one line. A null note is
			// exported as empty.
			note = note == null ? "" : note.replaceAll("\n", "").replaceAll("\r", "");
			double amount = cursor.getDouble(amountIndex);
			String reminderFaDate = cursor.getString(reminderFaDateIndex);
			String bankName = cursor.getString(bankNameIndex);
			String projectName = cursor.getString(projectNameIndex);
			String peopleName = cursor.getString(peopleNameIndex);
			String walletName = cursor.getString(walletNameIndex);

			// Text fields pass through csvField, while the amount is written as a plain double,
			// e.g. a stored -250 becomes -250.0. The field order must stay in step with
			// CSV_COLUMNS_HEADER, or exported values land under the wrong headings.
			return csvField(accountName) + "," + csvField(regFaDate) + "," + csvField(note) + "," + amount + "," + csvField(reminderFaDate) + "," + csvField(bankName) + "," + csvField(projectName) + "," + csvField(peopleName) + "," + csvField(walletName);
		} catch (Exception ex) {
			AnalyticsTrackHelper.trackException("AccTransactionDAO - cursorToDataString" , ex);
			throw new RuntimeException("AccTransactionDAO - cursorToDataString");
		}
	}

	/**
	 * String.valueOf turns a null into the text "null", which is then written as is. A value is
	 * quoted only when it contains a comma, and its inner quotes are doubled then: a,"b" becomes
	 * "a,""b""". A value with quotes but no comma is returned unchanged.
	 */
	private static String csvField(String value) {
		String s = String.valueOf(value);
		if (s.contains(","))
			return "\"" + s.replace("\"", "\"\"") + "\"";
		return s;
	}

	/**
	 * Defaults to the tracked path, so every cloud document is deleted as well and linked entities
	 * are repaired.
	 */
	public static Boolean deleteAll() {
		return deleteAll(true);
	}

	public static Boolean deleteAll(final boolean trackDeleteEntity) {
		return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
			@Override
			public Object run(SQLiteDatabase db) {
				try {
					// The tracked path deletes row by row through deleteById, so each cloud
					// document is removed and each reference is repaired. It costs one select and
					// one delete per row.
					if (trackDeleteEntity) {
						java.util.List<AccTransaction> entries = selectAll();
						for (AccTransaction entity : entries) {
							deleteById(entity.getAccTransactionId(), trackDeleteEntity);
						}
					} else {
						// Untracked, only the local table is cleared.
						db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_DeleteAll));
					}
					// On the tracked path deleteById has already posted one event per row; this
					// adds one final event in both branches.
					notifyDataChanged();
					return true;
				} catch (Exception ex) {
					AnalyticsTrackHelper.trackException("AccTransactionDAO - deleteAll : " , ex);
					throw new RuntimeException("AccTransactionDAO - deleteAll : ");
				}
			}
		});
	}

	/**
	 * Removes local rows that have no stored revision in the Couchbase Lite database, which lines
	 * the local table up with the synced store. The local row list is read once up front. Each
	 * delete uses the one-argument deleteById, so it is tracked: it also calls the cloud delete
	 * for that id and repairs the row's references.
	 */
	public static void deleteAllEntitiesNotInCouch() {
		try {
			java.util.List<AccTransaction> entries = selectAll();
			for (int j = 0; j < entries.size(); j++) {
				String transactionId = entries.get(j).getAccTransactionId();
				Document transDocument = CBLDatabaseManager.getDatabaseInstance().getDocument(transactionId);
				// A null current revision is read here as "no stored revision in Couchbase", and
				// only then is the local row deleted.
				if (transDocument.getCurrentRevision() == null) {
					deleteById(transactionId);
				}
			}
		} catch (IOException | CouchbaseLiteException e) {
			AnalyticsTrackHelper.trackException("AccTransactionDAO.deleteAllEntitiesNotInCouch" , e);
		}
	}

	/**
	 * Resolves the reference id to a single transaction, the first row the lookup returns, and
	 * deletes it with tracking on. It returns false, and posts nothing, when no row has that
	 * reference.
	 */
	public static boolean deleteByGeneralReferenceId(final String generalRefId) {
		return (boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
			@Override
			public Object run(SQLiteDatabase db) {
				try {
					AccTransaction accTransaction = selectByGeneralReferenceID(generalRefId);
					if (accTransaction == null) return false;

					deleteById(accTransaction.getAccTransactionId());

					notifyDataChanged();
					return true;
				} catch (Exception ex) {
					AnalyticsTrackHelper.trackException("Date - deleteById" , ex);
					throw new RuntimeException("Date - deleteById");
				}
			}
		});
	}

	public static Boolean deleteById(final String Id) {
		return deleteById(Id, true);
	}

	/**
	 * Returns false without side effects when the id does not exist. That is also what ends chains
	 * of recursive deletes started by updateReferencesEntityOnDelete once a row is already gone.
	 */
	public static Boolean deleteById(final String transactionId, final boolean trackDeleteEntity) {
		return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
			@Override
			public Object run(SQLiteDatabase db) {
				try {
					// The full row is read before the delete because
					// updateReferencesEntityOnDelete needs its reference, master id and tag after
					// the row has been removed from the table.
					AccTransaction accTransaction = selectByTransactionID(transactionId);
					if (accTransaction == null) return false;

					// Untracked deletes, such as those driven by sync, leave the cloud document
					// alone so the removal is not echoed back to the store.
					if(trackDeleteEntity)
						CBLDataManager.deleteDocument(transactionId);

					String[] selectionArgs = {String.valueOf(transactionId)};
					db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_DeleteById), selectionArgs);

					// This runs after the row is removed, so a reference that loops back to this
					// id finds no row in deleteById and stops there.
					updateReferencesEntityOnDelete(accTransaction);

					notifyDataChanged();
					return true;
				} catch (Exception ex) {
					String err = "Date - deleteById" + " : " + ex.getMessage();
					AnalyticsTrackHelper.trackException(err, ex);
					throw new RuntimeException(err);
				}
			}
		});
	}

	/**
	 * Deletes every transaction of one wallet through deleteById, so each delete repairs
	 * references and posts its own event. It returns true even when the wallet has no
	 * transactions.
	 */
	public static Boolean deleteByWalletId(final String walletId, final boolean trackDeleteEntity) {
		return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
			@Override
			public Object run(SQLiteDatabase db) {
				try {
					java.util.List<AccTransaction> allAccTransactions = AccTransactionDAO.selectAllByWalletId(walletId);
					for (int j = 0; j < allAccTransactions.size(); j++) {
						AccTransaction accTransaction = allAccTransactions.get(j);
						deleteById(accTransaction.getAccTransactionId(), trackDeleteEntity);
					}
					return true;
				} catch (Exception ex) {
					AnalyticsTrackHelper.trackException("AccTransaction - deleteById" , ex);
					throw new RuntimeException("AccTransaction - deleteById");
				}
			}
		});
	}

	/**
	 * Runs the count query with an optional raw SQL filter. It returns -1 when the query yields no
	 * row, and also -1 if executeQuery returns null.
	 */
	public static int getCountItems(final String queryFilter) {
		Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
			@Override
			public Object run(SQLiteDatabase db) {
				try {
					String query = NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_CountItems);
					// " And" is joined with no trailing space, so the filter must begin with its
					// own space, e.g. " WalletId = '5'"; otherwise the keyword and the column name
					// run together.
					if (queryFilter != null && queryFilter.trim().length() > 0)
						query += " And" + queryFilter;

					Cursor cursor = db.rawQuery(query, null);
					try {
						if (cursor != null && cursor.moveToFirst())
							return cursor.getInt(0);
						else
							return -1;
					} finally {
						closeCursor(cursor);
					}
				} catch (Exception ex) {
					AnalyticsTrackHelper.trackException("AccTransactionDAO - getCountItems" , ex);
					throw new RuntimeException("AccTransactionDAO - getCountItems");
				}
			}
		});
		// The callback's boxed Integer is turned back into an int through its text form.
		return obj == null ? -1 : NumberParser.parseInt(obj.toString());
	}

	/**
	 * The DDL lives in string resources; this and getDropTable only expose it, presumably to
	 * whatever builds the schema.
	 */
	public static String getCreateTable() {
		return NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_CreateTable);
	}

	public static String getDropTable() {
		return NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_DropTable);
	}

	/**
	 * Sums the amount column with an optional filter. It returns 0 when there is no row, and it
	 * relies on the stored signs, so expenses lower the total. For example, +1000 income and -250
	 * expense sum to 750.0.
	 */
	public static double getSumAmount(final String queryFilter) {
		return NumberParser.parseDouble(NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
			@Override
			public Object run(SQLiteDatabase db) {
				double sum = 0d;
				try {
					String query = NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SumAmountByAccountGroupId);
					if (queryFilter != null && queryFilter.trim().length() > 0)
						query += " And" + queryFilter;

					Cursor cursor = db.rawQuery(query, null);
					if (cursor != null && cursor.moveToFirst())
						sum = cursor.getDouble(0);
					closeCursor(cursor);

					return sum;
				} catch (Exception ex) {
					String err = "AccTransactionDAO - getSumAmount" + ex.getMessage();
					AnalyticsTrackHelper.trackException(err, ex);
					throw new RuntimeException(err);
				}
			}
		}).toString());
	}

	/**
	 * Default wallet total: rows tagged exclude_report and rows under the two named accounts are
	 * left out of the sum.
	 */
	public static double getTotalSumAmountByWalletId(final String walletId) {
		FilterGroup filterGroup = new FilterGroup();
		filterGroup.add(Table.COLUMN_TAG, "<>", "exclude_report");
		filterGroup.add(Table.COLUMN_ACCOUNT_NAME, "<>", "اضافه کردن به پس انداز");
		filterGroup.add(Table.COLUMN_ACCOUNT_NAME, "<>", "برداشت از پس انداز");
		return getTotalSumAmountByWalletId(walletId, filterGroup.getFilterString());
	}
	/**
	 * The wallet id is the only bound argument; the filter is raw SQL added after it, so it must
	 * not contain '?' placeholders.
	 */
	public static double getTotalSumAmountByWalletId(final String walletId, final String queryFilter) {
		return NumberParser.parseDouble(NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
			@Override
			public Object run(SQLiteDatabase db) {
				double sum = 0d;
				try {
					java.util.List<String> allArgs = new java.util.ArrayList<String>();
					allArgs.add(String.valueOf(walletId));
					String[] selectionArgs = allArgs.toArray(new String[allArgs.size()]);

					String query = NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SumTotalAmountByWalletId);
					if (queryFilter != null && queryFilter.trim().length() > 0)
						query += " And" + queryFilter;

					Cursor cursor = db.rawQuery(query, selectionArgs);
					if (cursor != null && cursor.moveToFirst())
						sum = cursor.getDouble(0);
					closeCursor(cursor);

					return sum;
				} catch (Exception ex) {
					AnalyticsTrackHelper.trackException("AccTransactionDAO - getTotalSumAmountByWalletId" , ex);
					throw new RuntimeException("AccTransactionDAO - getTotalSumAmountByWalletId");
				}
			}
		}).toString());
	}

	/**
	 * Unlike the other sum methods, the callback has no try block; any failure, including the
	 * query itself, is caught around executeQuery and rethrown with the message attached.
	 */
	public static double getTotalSumByDynamicCondition(final String queryFilter) {
		Object obj;

		try {
			obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
				@Override
				public Double run(SQLiteDatabase db) {
					double sum = 0d;
					String query = NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_Sum);
					if (queryFilter != null && queryFilter.trim().length() > 0)
						query += " And" + queryFilter;

					Cursor cursor = db.rawQuery(query, null);
					if (cursor != null && cursor.moveToFirst())
						sum = cursor.getDouble(0);
					closeCursor(cursor);

					return sum;
				}
			});
		} catch (Exception ex) {
			String err = "AccTransactionDAO - getTotalSumByDynamicCondition" + ex.getMessage();
			AnalyticsTrackHelper.trackException(err, ex);
			throw new RuntimeException(err);
		}

		// The Double from the callback is passed through its text form into NumberParser.
		return NumberParser.parseDouble(obj.toString());
	}

	public static AccTransaction insert(AccTransaction accTransaction, boolean generateId) {
		return insert(accTransaction, generateId, true);
	}

	/**
	 * Inserts one row. When generateId is true, a new table id replaces the caller's id and is
	 * written back onto the same object, so the caller can read it from the return value or from
	 * its own reference. The cloud upsert happens only after the SQL insert succeeds.
	 */
	public static AccTransaction insert(final AccTransaction accTransaction, final boolean generateId, final boolean trackCloud) {
		return (AccTransaction) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
			@Override
			public Object run(SQLiteDatabase db) {
				try {
					String accTransactionId = accTransaction.getAccTransactionId();
					if (generateId) {
						accTransactionId = DatabaseHelper.getNextTableId(Table.TABLE_NAME);
						accTransaction.setAccTransactionId(accTransactionId);
					}

					// The order of this array must match the '?' placeholders of the resource
					// insert statement. The amount (entry 9) is normalised by group: with an
					// expense group, 250 or -250 is stored as -250.0, and with any other group
					// both are stored as 250.0. A null tag is stored as an empty string, which the
					// tag comparisons in updateReferencesEntityOnDelete rely on.
					String[] insertParams = new String[]{
							/*1*/String.valueOf(accTransactionId),
							/*2*/String.valueOf(accTransaction.getAccountId()),
							/*3*/accTransaction.getAccountName(),
							/*4*/accTransaction.getAccountImageId(),
							/*5*/String.valueOf(accTransaction.getAccountGroupId()),
							/*6*/accTransaction.getRegFaDate(),
							/*7*/String.valueOf(accTransaction.getRegGeDate()),
							/*8*/accTransaction.getNote(),
							/*9*/String.valueOf(accTransaction.getAccountGroupId() == Account.KEY_EXPENSE_GROUPID ? 0 - Math.abs(accTransaction.getAmount()) : 0 + Math.abs(accTransaction.getAmount())),
							/*10*/accTransaction.getImageId(),
							/*11*/accTransaction.getReminderFaDate(),
							/*12*/String.valueOf(accTransaction.getReminderGeDate()),
							/*13*/String.valueOf(accTransaction.getBankId()),
							/*14*/accTransaction.getBankName(),
							/*15*/String.valueOf(accTransaction.getEventId()),
							/*16*/accTransaction.getEventName(),
							/*17*/String.valueOf(accTransaction.getProjectId()),
							/*18*/accTransaction.getProjectName(),
							/*19*/accTransaction.getPeopleName(),
							/*20*/accTransaction.getPeopleIds(),
							/*21*/String.valueOf(accTransaction.getStuffId()),
							/*22*/accTransaction.getStuffName(),
							/*23*/String.valueOf(accTransaction.getGeneralReferenceId()),
							/*24*/String.valueOf(accTransaction.getMasterAccTransactionId()),
							/*25*/String.valueOf(accTransaction.getTerminalId()),
							/*26*/String.valueOf(accTransaction.getTerminalName()),
							/*27*/String.valueOf(accTransaction.getPayedDebtAmount()),
							/*28*/accTransaction.getDebtIsFinished() ? "1" : "0",
							/*29*/accTransaction.getTag() == null ? "" : accTransaction.getTag(),
							/*30*/String.valueOf(accTransaction.getWalletId()),
							/*31*/accTransaction.getWalletName(),
							/*32*/String.valueOf(accTransaction.getCreatedAt()),
							/*33*/String.valueOf(accTransaction.getUpdatedAt()),
							/*34*/accTransaction.getEditor(),
							/*35*/accTransaction.getEditorDeviceId(),
							/*36*/accTransaction.getRevId(),
					};

					db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_Insert), insertParams);

					// Runs after the insert, so the budget check can see the new expense row.
					if (accTransaction.getAccountGroupId() == Account.KEY_EXPENSE_GROUPID) {
						// check expense limitation and add notification if limitation is reached
						NotificationHelper.checkAndCreateBudgetSpendNotification(NivoApplication.getAppContext(), accTransaction);
					}

					// Upserts the document under getCloudId with getProperties; turning trackCloud
					// off keeps a change that came from sync from being written back.
					if(trackCloud)
						CBLDataManager.upsertDocument(accTransaction.getCloudId(), accTransaction.getProperties());

					notifyDataChanged();
					return accTransaction;
				} catch (Exception ex) {
					String err = "AccTransactionDAO - insert" + ex.getMessage();
					AnalyticsTrackHelper.trackException(err, ex);
					throw new RuntimeException(err);
				}
			}
		});
	}

	public static java.util.List<AccTransaction> insert(java.util.List<AccTransaction> accTransactions, boolean generateId) {
		return insert(accTransactions, generateId, true);
	}

	/**
	 * Inserts each item with the same rules as the single insert: the same parameter array, the
	 * same sign normalisation, and the same per-item notification and cloud upsert. The items are
	 * changed in place and the same list is returned.
	 */
	public static java.util.List<AccTransaction> insert(final java.util.List<AccTransaction> accTransactions, final boolean generateId, final boolean trackCloud) {
		return (java.util.List<AccTransaction>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
			@Override
			public Object run(SQLiteDatabase db) {
				try {
					for (AccTransaction accTransaction : accTransactions) {
						String accTransactionId = accTransaction.getAccTransactionId();
						if (generateId) {
							accTransactionId = DatabaseHelper.getNextTableId(Table.TABLE_NAME);
							accTransaction.setAccTransactionId(accTransactionId);
						}

						String[] insertParams = new String[]{
								/*1*/String.valueOf(accTransactionId),
								/*2*/String.valueOf(accTransaction.getAccountId()),
								/*3*/accTransaction.getAccountName(),
								/*4*/accTransaction.getAccountImageId(),
								/*5*/String.valueOf(accTransaction.getAccountGroupId()),
								/*6*/accTransaction.getRegFaDate(),
								/*7*/String.valueOf(accTransaction.getRegGeDate()),
								/*8*/accTransaction.getNote(),
								/*9*/String.valueOf(accTransaction.getAccountGroupId() == Account.KEY_EXPENSE_GROUPID ? 0 - Math.abs(accTransaction.getAmount()) : 0 + Math.abs(accTransaction.getAmount())),
								/*10*/accTransaction.getImageId(),
								/*11*/accTransaction.getReminderFaDate(),
								/*12*/String.valueOf(accTransaction.getReminderGeDate()),
								/*13*/String.valueOf(accTransaction.getBankId()),
								/*14*/accTransaction.getBankName(),
								/*15*/String.valueOf(accTransaction.getEventId()),
								/*16*/accTransaction.getEventName(),
								/*17*/String.valueOf(accTransaction.getProjectId()),
								/*18*/accTransaction.getProjectName(),
								/*19*/accTransaction.getPeopleName(),
								/*20*/accTransaction.getPeopleIds(),
								/*21*/String.valueOf(accTransaction.getStuffId()),
								/*22*/accTransaction.getStuffName(),
								/*23*/String.valueOf(accTransaction.getGeneralReferenceId()),
								/*24*/String.valueOf(accTransaction.getMasterAccTransactionId()),
								/*25*/String.valueOf(accTransaction.getTerminalId()),
								/*26*/String.valueOf(accTransaction.getTerminalName()),
								/*27*/String.valueOf(accTransaction.getPayedDebtAmount()),
								/*28*/accTransaction.getDebtIsFinished() ? "1" : "0",
								/*29*/accTransaction.getTag() == null ? "" : accTransaction.getTag(),
								/*30*/String.valueOf(accTransaction.getWalletId()),
								/*31*/accTransaction.getWalletName(),
								/*32*/String.valueOf(accTransaction.getCreatedAt()),
								/*33*/String.valueOf(accTransaction.getUpdatedAt()),
								/*34*/accTransaction.getEditor(),
								/*35*/accTransaction.getEditorDeviceId(),
								/*36*/accTransaction.getRevId(),
						};

						db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_Insert), insertParams);

						if (accTransaction.getAccountGroupId() == Account.KEY_EXPENSE_GROUPID) {
							// check expense limitation and add notification if limitation is reached
							NotificationHelper.checkAndCreateBudgetSpendNotification(NivoApplication.getAppContext(), accTransaction);
						}
						if(trackCloud)
							CBLDataManager.upsertDocument(accTransaction.getCloudId(), accTransaction.getProperties());
					}
					// A single change event is posted for the whole batch instead of one per row.
					notifyDataChanged();
					return accTransactions;
				} catch (Exception ex) {
					AnalyticsTrackHelper.trackException("AccTransactionDAO - insert collection" , ex);
					throw new RuntimeException("AccTransactionDAO - insert collection");
				}
			}
		});
	}

	/**
	 * Reads every row from the first onward; a null or empty cursor yields an empty list, never
	 * null. The cursor is left open, so callers must close it themselves.
	 */
	public static java.util.List<AccTransaction> manageCursor(Cursor cursor) {
		java.util.List<AccTransaction> entries = new java.util.ArrayList<AccTransaction>();
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					AccTransaction entry = cursorToData(cursor);
					entries.add(entry);
					cursor.moveToNext();
				}
			} catch (Exception ex) {
				AnalyticsTrackHelper.trackException("AccTransactionDAO - manageCursor" , ex);
				throw new RuntimeException("AccTransactionDAO - manageCursor");
			}
		}
		return entries;
	}

	/**
	 * Same walk as manageCursor but produces CSV lines. rowCount starts at 1 and is passed along,
	 * though cursorToDataString does not use it.
	 */
	public static java.util.List<String> manageCursorToString(Cursor cursor){
		java.util.List<String> entries = new java.util.ArrayList<String>();
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				int rowCount = 1;
				while (!cursor.isAfterLast()) {
					String entry = cursorToDataString(rowCount, cursor);
					entries.add(entry);
					cursor.moveToNext();
					rowCount++;
				}
			} catch (Exception ex) {
				AnalyticsTrackHelper.trackException("AccTransactionDAO - manageCursor" , ex);
				throw new RuntimeException("AccTransactionDAO - manageCursor");
			}
		}
		return entries;
	}

	/**
	 * Every write path posts this same event, with ChangeType.Insert, whether the change was an
	 * insert, an update or a delete.
	 */
	private static void notifyDataChanged() {
		EventBus.getDefault().post(new SqlDataChangeEvent(Table.TABLE_NAME, SqlDataChangeEvent.ChangeType.Insert));
	}

	public static void removeTransactionDataChangeListener(TransactionDataChangeListener listener) {
		mTransactionDataChangeListener.remove(listener);
	}

	/**
	 * Unlike the other selects, the condition is appended directly after the base query with no "
	 * And", so the caller supplies the connective and any '?' placeholders for filters. The
	 * returned cursor is still open and the caller must close it, e.g. with closeCursor.
	 */
	public static Cursor selectAll(final String condition, final String[] filters) {
		Object obj;
		try {
			obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
				@Override
				public Cursor run(SQLiteDatabase db) {
					String query = NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectAll) + condition + " " + NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_Select_Order_Part);
					Cursor cursor = db.rawQuery(query, filters);
					// Fills the cursor while the database is open: executeQuery closes it on return.
					cursor.getCount();
					return cursor;
				}
			});
		} catch (Exception ex) {
			AnalyticsTrackHelper.trackException("AccTransactionDAO - selectAll" , ex);
			throw new RuntimeException("AccTransactionDAO - selectAll");
		}
		return (Cursor) obj;
	}

	/**
	 * An empty filter skips the "And" clause, so every row is returned in the resource's sort
	 * order.
	 */
	public static java.util.List<AccTransaction> selectAll() {
		try {
			return selectAll("");
		} catch (Exception ex) {
			AnalyticsTrackHelper.trackException("AccTransactionDAO - selectAll without condition" , ex);
			throw new RuntimeException("AccTransactionDAO - selectAll without condition");
		}
	}

	/**
	 * The filter is raw SQL joined with " And " (spaces included here) before the ordering clause.
	 * The cursor is turned into objects and closed inside the callback, so no open cursor escapes.
	 */
	public static java.util.List<AccTransaction> selectAll(final String queryFilter) {
		Object obj;
		try {
			obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
				@Override
				public java.util.List<AccTransaction> run(SQLiteDatabase db) {
					String query = NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectAll);
					if (queryFilter != null && queryFilter.trim().length() > 0)
						query += " And " + queryFilter;
					query += " " + NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_Select_Order_Part);

					Cursor cursor = db.rawQuery(query, null);
					java.util.List<AccTransaction> entries = manageCursor(cursor);
					closeCursor(cursor);
					return entries;
				}
			});
		} catch (Exception ex) {
			String err = "AccTransactionDAO - selectAll" + ex.getMessage();
			AnalyticsTrackHelper.trackException(err, ex);
			throw new RuntimeException(err);
		}
		return (java.util.List<AccTransaction>) obj;
	}

	/**
	 * Binds the wallet id as the single argument of a dedicated query; the result is never null,
	 * but it may be empty.
	 */
	public static java.util.List<AccTransaction> selectAllByWalletId(final String walletId) {
		Object obj;
		try {
			obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
				@Override
				public java.util.List<AccTransaction> run(SQLiteDatabase db) {
					String[] filters = new String[]{String.valueOf(walletId)};
					Cursor cursor = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectAll_By_WalletId), filters);
					java.util.List<AccTransaction> entries = manageCursor(cursor);
					closeCursor(cursor);
					return entries;
				}
			});
		} catch (Exception ex) {
			AnalyticsTrackHelper.trackException("AccTransactionDAO - selectAllByLoanId" , ex);
			throw new RuntimeException("AccTransactionDAO - selectAllByLoanId");
		}
		return (java.util.List<AccTransaction>) obj;
	}

	/**
	 * Same query shape as selectAll(String), but each row comes back as a CSV line ready for
	 * export, in the column order of CSV_COLUMNS_HEADER.
	 */
	public static java.util.List<String> selectAllWithStringResult(final String queryFilter) {
		Object obj;
		try {
			obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
				@Override
				public java.util.List<String> run(SQLiteDatabase db) {
					String query = NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectAll);
					if (queryFilter != null && queryFilter.trim().length() > 0)
						query += " And " + queryFilter;
					query += " " + NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_Select_Order_Part);

					Cursor cursor = db.rawQuery(query, null);
					java.util.List<String> entries = manageCursorToString(cursor);
					closeCursor(cursor);
					return entries;
				}
			});
		} catch (Exception ex) {
			AnalyticsTrackHelper.trackException("AccTransactionDAO - selectAllWithStringResult" , ex);
			throw new RuntimeException("AccTransactionDAO - selectAllWithStringResult");
		}
		return (java.util.List<String>) obj;
	}

	/**
	 * Delegates with an empty filter, so only the date range, wallet and group limit the search.
	 */
	public static AccTransaction selectBiggestByAccountGroupId(final long fromDate, final long toDate, final String walletId, final long accountGroupId) {
		try {
			return selectBiggestByAccountGroupId(fromDate, toDate, walletId, accountGroupId, "");
		} catch (Exception ex) {
			AnalyticsTrackHelper.trackException("AccTransactionDAO - selectBiggestByAccountGroupId" , ex);
			throw new RuntimeException("AccTransactionDAO - selectBiggestByAccountGroupId");
		}
	}

	/**
	 * Returns the first row of the query or null. The query and its ordering live in the two
	 * resource parts, with the optional filter between them. The bound arguments must follow the
	 * placeholder order fromDate, toDate, walletId, accountGroupId.
	 */
	public static AccTransaction selectBiggestByAccountGroupId(final long fromDate, final long toDate, final String walletId, final long accountGroupId, final String queryFilter) {
		Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
			@Override
			public AccTransaction run(SQLiteDatabase db) {

				try {
					java.util.List<String> allArgs = new java.util.ArrayList<String>();
					allArgs.add(String.valueOf(fromDate));
					allArgs.add(String.valueOf(toDate));
					allArgs.add(String.valueOf(walletId));
					allArgs.add(String.valueOf(accountGroupId));

					String[] selectionArgs = allArgs.toArray(new String[allArgs.size()]);

					String query = NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectBiggestByAccountGroupId);
					if (queryFilter != null && queryFilter.trim().length() > 0)
						query += " And " + queryFilter;
					// The second part is joined with no separating space, unlike the other
					// queries, so whitespace has to come from the resource text itself.
					query += NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectBiggestByAccountGroupId_part2);

					Cursor cursor = db.rawQuery(query, selectionArgs);
					java.util.List<AccTransaction> entries = manageCursor(cursor);
					closeCursor(cursor);
					return entries.size() > 0 ? entries.get(0) : null;
				} catch (Exception ex) {
					AnalyticsTrackHelper.trackException("AccTransactionDAO - selectBiggestByAccountGroupId" , ex);
					throw new RuntimeException("AccTransactionDAO - selectBiggestByAccountGroupId");
				}
			}
		});
		return obj != null ? (AccTransaction) obj : null;
	}

	/**
	 * Only the first matching row is returned, so if several rows share a reference id, the rest
	 * are ignored. The result is null when none match.
	 */
	public static AccTransaction selectByGeneralReferenceID(final String Id) {
		Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
			@Override
			public AccTransaction run(SQLiteDatabase db) {
				try {
					String[] selectionArgs = new String[]{String.valueOf(Id)};
					Cursor cursor = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectByGeneralReferenceID), selectionArgs);
					java.util.List<AccTransaction> entries = manageCursor(cursor);
					closeCursor(cursor);
					return entries.size() > 0 ? entries.get(0) : null;
				} catch (Exception ex) {
					AnalyticsTrackHelper.trackException("AccTransactionDAO - selectByTransactionID" , ex);
					throw new RuntimeException("AccTransactionDAO - selectByTransactionID");
				}
			}
		});
		return obj != null ? (AccTransaction) obj : null;
	}

	/**
	 * Used throughout this class to test whether an id exists before deleting, updating or
	 * upserting.
	 */
	public static AccTransaction selectByTransactionID(final String Id) {
		Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
			@Override
			public AccTransaction run(SQLiteDatabase db) {
				try {
					String[] selectionArgs = new String[]{String.valueOf(Id)};
					Cursor cursor = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectByTransactionID), selectionArgs);
					java.util.List<AccTransaction> entries = manageCursor(cursor);
					closeCursor(cursor);
					return entries.size() > 0 ? entries.get(0) : null;
				} catch (Exception ex) {
					AnalyticsTrackHelper.trackException("AccTransactionDAO - selectByTransactionID" , ex);
					throw new RuntimeException("AccTransactionDAO - selectByTransactionID");
				}
			}
		});
		return obj != null ? (AccTransaction) obj : null;
	}

	/**
	 * Single-row form of the list overload below: it binds 1 in the argument slot that the other
	 * overload fills with its limit, and returns the first row or null.
	 */
	public static AccTransaction selectLastAccTransaction(final String queryFilter) {
		Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
			@Override
			public AccTransaction run(SQLiteDatabase db) {
				try {
					String[] selectionArgs = new String[]{String.valueOf(1)};
					String query = NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectLastAccTransaction);
					if (queryFilter != null && queryFilter.trim().length() > 0)
						query += " And " + queryFilter;
					query += " " + NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectLastAccTransaction_Part2);

					Cursor cursor = db.rawQuery(query, selectionArgs);
					java.util.List<AccTransaction> entries = manageCursor(cursor);
					closeCursor(cursor);
					return entries == null || entries.size() <= 0 ? null : entries.get(0);
				} catch (Exception ex) {
					String err = "AccTransactionDAO - selectLastAccTransaction: " + ex.getMessage();
					AnalyticsTrackHelper.trackException(err, ex);
					throw new RuntimeException(err);
				}
			}
		});
		return obj != null ? (AccTransaction) obj : null;
	}

	/**
	 * Binds transactionsLimit as the only argument and places the filter between the two query
	 * parts. No matches gives null rather than an empty list, so callers must check for null.
	 */
	public static java.util.List<AccTransaction> selectLastAccTransaction(final int transactionsLimit, final String queryFilter) {
		Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
			@Override
			public java.util.List<AccTransaction> run(SQLiteDatabase db) {
				try {
					String[] selectionArgs = new String[]{String.valueOf(transactionsLimit)};
					String query = NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectLastAccTransaction);
					if (queryFilter != null && queryFilter.trim().length() > 0)
						query += " And " + queryFilter;
					query += " " + NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectLastAccTransaction_Part2);

					Cursor cursor = db.rawQuery(query, selectionArgs);
					java.util.List<AccTransaction> entries = manageCursor(cursor);
					closeCursor(cursor);
					return entries.size() <= 0 ? null : entries;
				} catch (Exception ex) {
					AnalyticsTrackHelper.trackException("AccTransactionDAO - selectLastAccTransaction" , ex);
					throw new RuntimeException("AccTransactionDAO - selectLastAccTransaction");
				}
			}
		});
		return obj != null ? (java.util.List<AccTransaction>) obj : null;
	}

	public static Boolean update(AccTransaction accTransaction) {
		return update(accTransaction, true);
	}

	/**
	 * Overwrites every column of the row with the given object, matched by its id. The old row is
	 * read first so its amount can be compared. The cloud upsert is skipped when trackCloud is
	 * false, which the sync path uses.
	 */
	public static Boolean update(final AccTransaction accTransaction, final boolean trackCloud) {
		return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
			@Override
			public Object run(SQLiteDatabase db) {
				try {
					// This must run before the update below; afterwards the row would already hold
					// the new amount and the comparison would always find them equal.
					AccTransaction previousTransaction = AccTransactionDAO.selectByTransactionID(accTransaction.getAccTransactionId());

					// The id goes last because it binds the WHERE placeholder of the resource
					// update statement. The amount is sign-normalised exactly as in insert.
					String[] updateParams = new String[]{
							/*1*/String.valueOf(accTransaction.getAccountId()),
							/*2*/accTransaction.getAccountName(),
							/*3*/accTransaction.getAccountImageId(),
							/*4*/String.valueOf(accTransaction.getAccountGroupId()),
							/*5*/accTransaction.getRegFaDate(),
							/*6*/String.valueOf(accTransaction.getRegGeDate()),
							/*7*/accTransaction.getNote(),
							/*8*/String.valueOf(accTransaction.getAccountGroupId() == Account.KEY_EXPENSE_GROUPID ? 0 - Math.abs(accTransaction.getAmount()) : 0 + Math.abs(accTransaction.getAmount())),
							/*9*/accTransaction.getImageId(),
							/*10*/accTransaction.getReminderFaDate(),
							/*11*/String.valueOf(accTransaction.getReminderGeDate()),
							/*12*/String.valueOf(accTransaction.getBankId()),
							/*13*/accTransaction.getBankName(),
							/*14*/String.valueOf(accTransaction.getEventId()),
							/*15*/accTransaction.getEventName(),
							/*16*/String.valueOf(accTransaction.getProjectId()),
							/*17*/accTransaction.getProjectName(),
							/*18*/accTransaction.getPeopleName(),
							/*19*/accTransaction.getPeopleIds(),
							/*20*/String.valueOf(accTransaction.getStuffId()),
							/*21*/accTransaction.getStuffName(),
							/*22*/String.valueOf(accTransaction.getGeneralReferenceId()),
							/*23*/String.valueOf(accTransaction.getMasterAccTransactionId()),
							/*24*/String.valueOf(accTransaction.getTerminalId()),
							/*25*/String.valueOf(accTransaction.getTerminalName()),
							/*26*/String.valueOf(accTransaction.getPayedDebtAmount()),
							/*27*/accTransaction.getDebtIsFinished() ? "1" : "0",
							/*28*/accTransaction.getTag() == null ? "" : accTransaction.getTag(),
							/*29*/String.valueOf(accTransaction.getWalletId()),
							/*30*/accTransaction.getWalletName(),
							/*31*/String.valueOf(accTransaction.getCreatedAt()),
							/*32*/String.valueOf(accTransaction.getUpdatedAt()),
							/*33*/accTransaction.getEditor(),
							/*34*/accTransaction.getEditorDeviceId(),
							/*35*/accTransaction.getRevId(),
							/*36*/String.valueOf(accTransaction.getAccTransactionId()),
					};

					db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_Update), updateParams);

					// if we Change Amount Value Then Check it For Create Notification
					if (accTransaction.getAccountGroupId() == Account.KEY_EXPENSE_GROUPID && previousTransaction.getAmount() != accTransaction.getAmount()) {
						NotificationHelper.checkAndCreateBudgetSpendNotification(NivoApplication.getAppContext(), accTransaction);
					}

					if(trackCloud)
						CBLDataManager.upsertDocument(accTransaction.getCloudId(), accTransaction.getProperties());

					notifyDataChanged();
					return true;
				} catch (Exception ex) {
					AnalyticsTrackHelper.trackException("AccTransactionDAO - update" , ex);
					throw new RuntimeException("AccTransactionDAO - update");
				}
			}
		});
	}

	/**
	 * This method called when transaction is deleted
	 * and need to reset reference entity values
	 */
	private static void updateReferencesEntityOnDelete(AccTransaction accTransaction) {
		// The reference id is a single string whose content decides which linked entity is
		// repaired; more than one of the checks below can match the same id.
		String accTransactionRefId = accTransaction.getGeneralReferenceId();
		// The installment found by this id is reset to unpaid (status 0) with a paid amount of 0
		// and saved.
		if (accTransactionRefId.length() > 0 && accTransactionRefId.contains("Installment")) {
			/*
			this code runs when we delete transaction that created when we
			pay installment but we want reset current installment paid amount
			and payment status
			 */
			Installment installment = InstallmentDAO.selectById(accTransactionRefId);
			if (installment != null) {
				int INSTALLMENT_PAYMENT_STATUS_UNPAID = 0;
				installment.setPaymentStatus(INSTALLMENT_PAYMENT_STATUS_UNPAID);
				installment.setPaidAmount(0);
				InstallmentDAO.update(installment);
			}
		}
		// The referenced transaction is deleted with tracking on, which runs this method again for
		// it; the chain stops when deleteById finds no row.
		if (accTransactionRefId.length() > 0 && accTransactionRefId.contains("AccTransaction")) {
			/*
			this code runs when we delete a transaction that references another
			transaction; the referenced transaction is deleted as well
			 */
			AccTransactionDAO.deleteById(accTransactionRefId);
		}
		// The cheque's link to this transaction is cleared to an empty string, leaving the cheque
		// itself in place.
		if (accTransactionRefId.length() > 0 && accTransactionRefId.contains("Cheque")) {
			/*
			this code run when you delete transaction and you want reset Cheque AccTransactionId value with empty string
			 */
			Cheque cheque = ChequeDAO.selectByChequeID(accTransactionRefId);
			if (cheque != null) {
				cheque.setAccTransactionId("");
				ChequeDAO.update(cheque);
			}
		}

		// Only child debt payments are handled here; rows tagged as an internal transfer or a
		// transfer between wallets also carry a master id, but they never reduce a parent's paid
		// amount.
		if (accTransaction.getMasterAccTransactionId().length() > 0 &&
				!accTransaction.getTag().equals("transfer_internal") &&
				!accTransaction.getTag().equals("transfer_between_wallets")) {
			/*
			this code run when we delete child transaction and we must update parent transaction and reset payed debt amount, for example
			when we pay debt A 3 times we have 3 child debt transaction with master transaction id if we remove one of them we must change
			it in parent transaction
			 */
			AccTransaction parentAccTransaction = AccTransactionDAO.selectByTransactionID(accTransaction.getMasterAccTransactionId());
			if (parentAccTransaction == null) {
				String masterAccTransactionId = accTransaction.getMasterAccTransactionId();
				// Entries are split on ';' and then on ':' into an id (with single quotes
				// stripped) and the amount used. An entry without ':' is skipped. Example:
				// "'T1':30;'T2':20" takes 30 from T1 and 20 from T2.
				String[] masterIdwithValues = masterAccTransactionId.split(";");
				for (int i = 0; i < masterIdwithValues.length; i++) {
					String[] realMasterAccount = masterIdwithValues[i].split(":");
					if (realMasterAccount.length > 1) {
						double usedValue = NumberParser.parseDouble(realMasterAccount[1]);
						String parentTransactionId = realMasterAccount[0].replace("'", "");
						AccTransaction parent = AccTransactionDAO.selectByTransactionID(parentTransactionId);
						if (parent != null) {
							// Trace: a parent with 100 paid, less 30 used, is saved with 70. A
							// result below zero is stored as 0, and a parent that still has a
							// remaining amount above 0 is marked unfinished again.
							double payedAmount = parent.getPayedDebtAmount() - usedValue;
							parent.setPayedDebtAmount(payedAmount < 0 ? 0 : payedAmount);
							if (parent.getDebtRemainingAmount() > 0)
								parent.setDebtIsFinished(false);
							AccTransactionDAO.update(parent);
						}
					}
				}
			}
		}
	}

	/**
	 * Applies a document from the cloud store to the local table. A property map without "_id" is
	 * ignored and returns false; otherwise the change is applied and the method returns true.
	 */
	public static boolean upsertCouchEntity(Map<String, Object> properties, String entityName) {
		if (properties.containsKey("_id")) {
			AccTransaction entry = new AccTransaction();
			entry.setProperties(properties, entityName);
			// An existing row is updated in place and a new one is inserted, both with cloud
			// tracking off, so a synced change is not echoed back and linked installments,
			// cheques and parent debt amounts are left as they are.
			if (selectByTransactionID(entry.getAccTransactionId()) != null)
				update(entry, false);
			else
				insert(entry, false, false);
			return true;
		}
		return false;
	}

	/**
	 * Column names used by the cursor readers and filters. Changing a value here must be matched
	 * by the SQL in the string resources, since cursorToData looks every column up by these names.
	 */
	public interface Table {
		static final String TABLE_NAME = "AccTransaction";
		static final String COLUMN_ID = "AccTransactionId";
		static final String COLUMN_ACCOUNT_ID = "AccountId";
		static final String COLUMN_ACCOUNT_NAME = "AccountName";
		static final String COLUMN_ACCOUNT_IMAGE_ID = "AccountImageId";
		static final String COLUMN_ACCOUNT_GROUP_ID = "AccountGroupId";
		static final String COLUMN_REG_FA_DATE = "RegFaDate";
		static final String COLUMN_REG_GE_DATE = "RegGeDate";
		static final String COLUMN_NOTE = "Note";
		static final String COLUMN_AMOUNT = "Amount";
		static final String COLUMN_IMAGE_RESOURCE_URI = "ImageId";
		static final String COLUMN_REMINDER_FA_DATE = "ReminderFaDate";
		static final String COLUMN_REMINDER_GE_DATE = "ReminderGeDate";
		static final String COLUMN_BANK_ID = "BankId";
		static final String COLUMN_BANK_NAME = "BankName";
		static final String COLUMN_EVENT_ID = "EventId";
		static final String COLUMN_EVENT_NAME = "EventName";
		static final String COLUMN_PROJECT_ID = "ProjectId";
		static final String COLUMN_PROJECT_NAME = "ProjectName";
		static final String COLUMN_PEOPLE_NAME = "PeopleName";
		static final String COLUMN_PEOPLE_IDS = "PeopleIds";
		static final String COLUMN_STUFF_ID = "StuffId";
		static final String COLUMN_STUFF_NAME = "StuffName";
		static final String COLUMN_GENERAL_REFERENCE_ID = "GeneralReferenceId";
		static final String COLUMN_MASTER_TRANSACTION_ID = "MasterAccTransactionId";
		static final String COLUMN_TERMINAL_ID = "TerminalId";
		static final String COLUMN_TERMINAL_NAME = "TerminalName";
		static final String COLUMN_PAYED_DEBT_AMOUNT = "PayedDebtAmount";
		static final String COLUMN_DEBT_IS_FINISHED = "DebtIsFinished";
		static final String COLUMN_TAG = "Tag";
		static final String COLUMN_WALLET_ID = "WalletId";
		static final String COLUMN_WALLET_NAME = "WalletName";

		// xls headers without id column
		static final String XLS_COLUMNS_HEADER = COLUMN_ACCOUNT_NAME + " as 'دسته‌بندی', "
				+ COLUMN_REG_FA_DATE + " as 'تاریخ', "
				+ COLUMN_NOTE + " as 'یادداشت', "
				+ COLUMN_AMOUNT + " as 'مبلغ', "
				+ COLUMN_REMINDER_FA_DATE + " as 'تاریخ یادآور', "
				+ COLUMN_BANK_NAME + " as 'منبع خرج', "
				+ COLUMN_PROJECT_NAME + " as 'برچسب', "
				+ COLUMN_PEOPLE_NAME + " as 'شخص', "
				+ COLUMN_WALLET_NAME + " as 'دفتر خرج'";
		/**
		 * Nine headings for CSV export, in the same order as the fields written by
		 * cursorToDataString.
		 */
		static final String CSV_COLUMNS_HEADER = "دسته‌بندی,تاریخ,یادداشت,مبلغ,تاریخ یادآور,منبع خرج,برچسب,شخص,دفتر خرج";
	}

	/**
	 * Callback type for the static listener registry at the top of the class.
	 */
	public interface TransactionDataChangeListener {
		public void OnAccTransactionDataChanged();
	}
}
