/*
 * Builds Couchbase Lite queries over the sync database: a map view that indexes bank transactions
 * by deposit number, bank profile and time, and all-documents key-range queries over ids of the
 * form prefix+EntityType+suffix. On failure the query builders report to analytics and return
 * null, and getEntityTypeCount treats that null as zero.
 */
package com.pelrolio.personalaccounting.database.couch;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.Query;
import com.couchbase.lite.View;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;

import java.util.Map;

import unnamed.NumberParser;

public class CBLQueries {

    public static final String getBankTransactionsByDepositId = "getBankTransactionsByDepositId";

    /**
     * The map is set with version "1" on every call. Each BankTransaction emits the key
     * [DepositNumber, BankProfileId, Time], with Time parsed to a long.
     */
    public static Query getBankTransactionsByDepositId(String depositNumber, String bankProfileId) {
        try {
            View view = CBLDatabaseManager.getDatabaseInstance().getView(CBLQueries.getBankTransactionsByDepositId);
            view.setMap(new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {
                    if (document.containsKey("EntityType") && document.get("EntityType").equals("BankTransaction")) {
                        emitter.emit(new Object[] { document.get("DepositNumber").toString(), document.get("BankProfileId").toString(), NumberParser.toLong(document.get("Time").toString()) }, document.get("id"));
                    }
                }
            }, "1");

            Query query = view.createQuery();
            // Because the query is descending, the start key is the high end. Time runs from
            // Long.MAX_VALUE down to 0, so one deposit and profile's transactions come back newest
            // first.
            query.setStartKey(new Object[] { depositNumber, bankProfileId, Long.MAX_VALUE });
            query.setEndKey(new Object[] { depositNumber, bankProfileId, 0 });
            query.setDescending(true);

            return query;
        }
        catch (Exception ex) {
            AnalyticsTrackHelper.trackException("CBLQueries.getBankTransactionsByDepositId", ex);
        }

        return null;
    }

    public static int getEntityTypeCount(String entityType) throws CouchbaseLiteException {
        return getEntityTypeCount("acc", entityType);
    }

    /**
     * The count includes deleted documents, because the underlying query includes them.
     */
    public static int getEntityTypeCount(String prefix, String entityType) throws CouchbaseLiteException {
        Query query = getQueryByEntityType(prefix, entityType);
        if (query == null) {
            return 0;
        }
        return query.run().getCount();
    }

    public static Query getQueryByEntityType(String entityType) {
        return getQueryByEntityType("acc", entityType);
    }

    /**
     * For "Wallet" the key range runs from "acc+Wallet" to "acc+Wallet+z", which covers ids such
     * as "acc+Wallet+42" whose suffix sorts before "z". Deleted documents are included through
     * both the flag and the all-docs mode.
     */
    public static Query getQueryByEntityType(String prefix, String entityType) {
        try {
            String prefixEntityType = prefix + "+";
            Query query = CBLDatabaseManager.getDatabaseInstance().createAllDocumentsQuery();
            query.setStartKey(prefixEntityType + entityType);
            query.setEndKey(prefixEntityType + entityType + "+z");
            query.setIncludeDeleted(true);
            query.setAllDocsMode(Query.AllDocsMode.INCLUDE_DELETED);

            return query;
        }
        catch (Exception ex) {
            AnalyticsTrackHelper.trackException("CBLQueries.getQueryByEntityType", ex);
        }

        return null;
    }
}
