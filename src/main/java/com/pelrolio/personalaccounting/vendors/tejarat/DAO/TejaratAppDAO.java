/*
 * Reads another app's transaction archive through its content provider and turns each row into an
 * ArchiveModel subtype. Each action code from 1 to 8 has its own table URI. getAllTransaction
 * walks all eight tables and keeps rows newer than both the DateTime string passed in and the
 * millisecond time stored in GlobalParams. getTransactionByIdAndAction queries a single table by
 * row id. DataObjectFactory does the row-to-object mapping, keyed by the same action code that
 * chose the URI.
 */
package com.pelrolio.personalaccounting.vendors.tejarat.DAO;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.vendors.tejarat.model.ArchiveModel;
import com.pelrolio.personalaccounting.vendors.tejarat.model.DataObjectFactory;

import java.util.ArrayList;
import java.util.List;

public class TejaratAppDAO {

    /**
     * Builds one list across all eight archive tables. A failure while reading one table is
     * reported to analytics, and the loop moves on to the next action. The caller can therefore
     * get a partial list, or an empty one if every query fails or nothing is newer.
     */
    public static List<ArchiveModel> getAllTransaction(String dateTime) {
        List<ArchiveModel> list = new ArrayList<>();
        Context context = NivoApplication.getAppContext();
        Uri uri = null;
        ArchiveModel model = null;
        // The bounds 1..8 match the ACTION_ constants in ArchiveModel, so every iteration hits
        // exactly one case and sets uri. The same action value is later passed to the factory to
        // pick the subtype.
        for (int action = 1; action <= 8; action++) {

            switch (action) {
                case ArchiveModel.ACTION_TRANSFER:
                    uri = Uri.parse("content://com.ada.budget.contentprovider/archivesTransfer");
                    break;
                case ArchiveModel.ACTION_PAY_BILL:
                    uri = Uri.parse("content://com.ada.budget.contentprovider/archivesPayBill");
                    break;
                case ArchiveModel.ACTION_PURCHASE_CHARGE:
                    uri = Uri.parse("content://com.ada.budget.contentprovider/archivesCharge");
                    break;
                case ArchiveModel.ACTION_CHARITY:
                    uri = Uri.parse("content://com.ada.budget.contentprovider/archivesCharity");
                    break;
                case ArchiveModel.ACTION_PAYA_TRANSFER:
                    uri = Uri.parse("content://com.ada.budget.contentprovider/archivesPayaTransfer");
                    break;
                case ArchiveModel.ACTION_DEPOSIT:
                    uri = Uri.parse("content://com.ada.budget.contentprovider/archivesDeposit");
                    break;
                case ArchiveModel.ACTION_WITHDRAWAL:
                    uri = Uri.parse("content://com.ada.budget.contentprovider/archivesWithdrawal");
                    break;
                case ArchiveModel.ACTION_PAYMENT:
                    uri = Uri.parse("content://com.ada.budget.contentprovider/archivesPayment");
                    break;
            }
            // The cursor is declared inside the loop so that the catch block can close the one
            // opened for this action.
            Cursor cursor = null;
            try {
                // The provider filters rows whose DateTime column is greater than the given
                // string. The caller builds that string from the last receive time.
                cursor = context.getContentResolver().query(uri, null, "DateTime > ?", new String[] { dateTime }, null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        model = DataObjectFactory.getDataObjectByAction(cursor, action);
                        // This is a second filter in millis against the stored last receive date,
                        // and it is strictly greater, so a row at exactly that time is dropped. A
                        // row whose datetime was not 12 characters has a null calendar, and
                        // getCalendar then returns "now", so that row passes this check.
                        if (model.getCalendar().getTimeInMillis() > GlobalParams.getLastTejaratReceiveDate())
                            list.add(model);
                    }
                    // Closes the cursor on the normal path. The catch block covers the path where
                    // reading or mapping throws.
                    cursor.close();
                }

            } catch (Exception e) {
                if (cursor != null) cursor.close();
                // Tags the tracked exception with the action number, so a failure can be traced to
                // one table, e.g. "...Action:5" for the PAYA table.
                AnalyticsTrackHelper.trackException("TejaratAppDAO.getAllTransaction.Action:" + action, e);
            }
        }

        return list;
    }

    /**
     * get a single transaction by its id and action
     */
    public static ArchiveModel getTransactionByIdAndAction(int actionId, int action) throws Exception {
        // The URIs here end in "/#", and the row is selected with "Id=?". Returns null when no row
        // matches. Unlike getAllTransaction, errors are rethrown wrapped in a new Exception after
        // the cursor is closed.
        Context context = NivoApplication.getAppContext();
        Uri uri = null;
        ArchiveModel model = null;

        // An action outside 1..8 leaves uri null before the query runs.
        switch (action) {
            case ArchiveModel.ACTION_TRANSFER:
                uri = Uri.parse("content://com.ada.budget.contentprovider/archivesTransfer/#");
                break;
            case ArchiveModel.ACTION_PAY_BILL:
                uri = Uri.parse("content://com.ada.budget.contentprovider/archivesPayBill/#");
                break;
            case ArchiveModel.ACTION_PURCHASE_CHARGE:
                uri = Uri.parse("content://com.ada.budget.contentprovider/archivesCharge/#");
                break;
            case ArchiveModel.ACTION_CHARITY:
                uri = Uri.parse("content://com.ada.budget.contentprovider/archivesCharity/#");
                break;
            case ArchiveModel.ACTION_PAYA_TRANSFER:
                uri = Uri.parse("content://com.ada.budget.contentprovider/archivesPayaTransfer/#");
                break;
            case ArchiveModel.ACTION_DEPOSIT:
                uri = Uri.parse("content://com.ada.budget.contentprovider/archivesDeposit/#");
                break;
            case ArchiveModel.ACTION_WITHDRAWAL:
                uri = Uri.parse("content://com.ada.budget.contentprovider/archivesWithdrawal/#");
                break;
            case ArchiveModel.ACTION_PAYMENT:
                uri = Uri.parse("content://com.ada.budget.contentprovider/archivesPayment/#");
                break;
        }

        Cursor cursor = null;
        try {
            // Appending an empty string turns the int id into the selection argument, e.g. 42
            // becomes "42".
            cursor = context.getContentResolver().query(uri, null, "Id=?", new String[] { actionId + "" }, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ArchiveModel item = DataObjectFactory.getDataObjectByAction(cursor, action);
                    // The id and action are checked again on the mapped object. If several rows
                    // pass, the last one read is the one returned.
                    if (item.getId() == actionId && item.getAction() == action)
                        model = item;
                }
                cursor.close();
            }

        } catch (Exception e) {
            if (cursor != null) cursor.close();
            throw new Exception(e);
        }
        return model;
    }
}
