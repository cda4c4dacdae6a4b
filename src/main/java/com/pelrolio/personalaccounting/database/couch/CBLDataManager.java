/*
 * Writes, deletes and tags documents in the Couchbase Lite sync database returned by
 * CBLDatabaseManager.getDatabaseInstance. upsertDocument and deleteDocument first read the
 * document's conflicting revisions. When there are two or more, they run mergeRevisions inside a
 * transaction, keep the current branch with the merged properties, and mark every other branch
 * deleted before finishing their write or delete. Completed paths set GlobalParams' data-modified
 * flag. Exceptions are reported to AnalyticsTrackHelper and never thrown to the caller.
 * createDropedChannelEntity records a DroppedChannel document that lists the owner and the
 * participants of a removed channel.
 */
package com.pelrolio.personalaccounting.database.couch;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.SavedRevision;
import com.couchbase.lite.TransactionalTask;
import com.couchbase.lite.UnsavedRevision;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.database.DAO.CommonDAO;
import com.pelrolio.personalaccounting.database.model.WalletParticipator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.NumberParser;

public class CBLDataManager {

    /**
     * properties must hold "Channel" as a String[]. A missing key or a value of another type fails
     * here and ends in the outer catch, so nothing is written.
     */
    public static void upsertDocument(final String documentId, final Map<String,Object> properties){
        try {

            String[] channels = (String[]) properties.get("Channel");
            // Documents with no usable channel are skipped before the database is touched, and the
            // data-modified flag is left alone. For example {""} is skipped, while {"a", ""} is
            // written.
            if (channels.length == 0 || (channels.length == 1 && "".equals(channels[0])))
                return;

            final Document doc = CBLDatabaseManager.getDatabaseInstance().getDocument(documentId);
            final List<SavedRevision> conflicts = doc.getConflictingRevisions();// get all conflict docs
            // Two or more entries are resolved here. In this branch the caller's properties are
            // written inside the transaction, and CommonDAO.updateRevId is not called.
            if(conflicts.size() > 1){// if there is any conflict docs
                // merge them
                boolean resolved = CBLDatabaseManager.getDatabaseInstance().runInTransaction(new TransactionalTask() {
                    @Override
                    public boolean run() {
                        try {
                            Map<String, Object> mergedProp = mergeRevisions(conflicts);
                            // The caller's values override the merged ones. If no conflicting
                            // revision has a positive UpdatedAt, the merged map is empty and only
                            // the caller's properties are kept.
                            mergedProp.putAll(properties);// update properties
                            SavedRevision savedDoc = doc.getCurrentRevision();// get currentdoc
                            for (SavedRevision revision : conflicts) {
                                UnsavedRevision unsavedRev = revision.createRevision();
                                // Only the branch whose id matches the current revision gets the
                                // merged properties. Every other branch receives a deletion
                                // revision, which leaves a single live branch.
                                if(revision.getId().equals(savedDoc.getId()))// keep the revision equal to the current doc
                                    unsavedRev.setProperties(mergedProp);
                                else
                                    unsavedRev.setIsDeletion(true);// remove all other conflict doc
                                // Saved with conflicts allowed, because most of these branches are
                                // not the current revision.
                                unsavedRev.save(true);
                            }

                            return true;
                        }
                        catch (CouchbaseLiteException e) {
                            AnalyticsTrackHelper.trackException("upsertDocument", e);
                            return false;
                        }
                    }
                });
                // A failed transaction returns here, so the data-modified flag is not set.
                if (!resolved)
                    return;

            }else {
                // With exactly one conflicting revision that is not the current one, a new
                // revision created from it is saved before the merge below.
                if(conflicts.size() == 1 && !doc.getCurrentRevisionId().equals(conflicts.get(0).getId())){// set current doc
                    conflicts.get(0).createRevision().save();
                }

                Map<String, Object> mergedProperties = new HashMap<>();
                // Existing properties are loaded first so that keys the caller omits survive. A
                // document with no current revision starts from an empty map.
                if (doc.getCurrentRevision() != null) {
                    mergedProperties.putAll(doc.getProperties());
                }

                mergedProperties.putAll(properties);
                doc.putProperties(mergedProperties);

                // The new revision id is copied to the SQL-side row keyed by the caller's
                // "EntityType". If that key is missing, the call throws into the outer catch after
                // the document has already been saved.
                String lastRevId = doc.getCurrentRevisionId();
                if(lastRevId != null){
                    CommonDAO.updateRevId(properties.get("EntityType").toString(),documentId,lastRevId);
                }
            }

            GlobalParams.setIsDataModified(true);

        }
        catch (Exception e) {
            AnalyticsTrackHelper.trackException("upsertDocument", e);
        }
    }


    /**
     * A null id is ignored. Conflicts are collapsed the same way as in upsertDocument, but without
     * caller properties, and the surviving document is then deleted.
     */
    public static void deleteDocument(final String documentId) {
        if(documentId == null)
            return;

        try
        {
            final Document doc = CBLDatabaseManager.getDatabaseInstance().getDocument(documentId);
            final List<SavedRevision> conflicts = doc.getConflictingRevisions();// get all conflict docs
            if(conflicts.size() > 1){// if there is any conflict docs
                // merge them
                boolean resolved = CBLDatabaseManager.getDatabaseInstance().runInTransaction(new TransactionalTask() {
                    @Override
                    public boolean run() {
                        try {
                            Map<String, Object> mergedProp = mergeRevisions(conflicts);
                            SavedRevision savedDoc = doc.getCurrentRevision();// get currentdoc
                            for (SavedRevision revision : conflicts) {
                                UnsavedRevision unsavedRev = revision.createRevision();
                                if(revision.getId().equals(savedDoc.getId()))// keep the revision equal to the current doc
                                    unsavedRev.setProperties(mergedProp);
                                else
                                    unsavedRev.setIsDeletion(true);// remove all other conflict doc
                                unsavedRev.save(true);
                            }
                            // Deletes only a document that has a live revision, so a repeated call
                            // makes no further change.
                            if (doc != null && doc.getCurrentRevision() != null && !doc.isDeleted()) {
                                doc.delete();
                            }

                            return true;
                        }
                        catch (CouchbaseLiteException e) {
                            AnalyticsTrackHelper.trackException("deleteDocument", e);
                            return false;
                        }
                    }
                });
                if (!resolved)
                    return;

            }else{
                if (doc.getCurrentRevision() != null && !doc.isDeleted()) {
                    doc.delete();
                }
            }



            GlobalParams.setIsDataModified(true);
        }
        catch (Exception e) {
            AnalyticsTrackHelper.trackException("deleteDocument", e);
        }
    }

    /**
     * deletedChannelName must split on '+' into at least three parts, and the third part becomes
     * the id suffix. For example "a+b+42" gives "acc+DroppedChannel+Wallet+42". Existing
     * properties are kept, and Owners, EntityType, OrginalEntityType and Channel are overwritten.
     */
    public static void createDropedChannelEntity(String deletedChannelName, String ownerId, List<WalletParticipator> walletParticipators){

        try {
            // The plus is escaped because split takes a regular expression, and a bare "+" is a
            // quantifier.
            String[] filterSplitStr = deletedChannelName.split("\\+");
            if (filterSplitStr.length < 3)
                return;

            final Document doc = CBLDatabaseManager.getDatabaseInstance().getDocument("acc"+"+DroppedChannel+Wallet+"+filterSplitStr[2]); // id: acc+DroppedChannel+Wallet+Id
            Map<String, Object> mergedProperties = new HashMap<>();
            if (doc.getCurrentRevision() != null) {
                mergedProperties.putAll(doc.getProperties());
            }

            // ownerId comes first, then each participator's user id in list order. Duplicates are
            // not removed.
            List<String> owners = new ArrayList<>();
            owners.add(ownerId);
            for (int i = 0; i < walletParticipators.size(); i++) {
                owners.add(walletParticipators.get(i).getUserId());
            }

            mergedProperties.put("Owners",owners.toArray());
            mergedProperties.put("EntityType","DroppedChannel");
            mergedProperties.put("OrginalEntityType","Wallet");
            mergedProperties.put("Channel",new String[] { deletedChannelName });
            doc.putProperties(mergedProperties);

        }catch (Exception ex){
            AnalyticsTrackHelper.trackException("createDropedChannelEntity", ex);
        }
    }

    /**
     * Returns null for fewer than two revisions, but both callers only call it with more. Each
     * revision whose UpdatedAt exceeds the highest value seen so far is layered on with putAll.
     * For example, the order 5 {A:1} then 9 {B:2} gives {A:1, B:2, UpdatedAt:9}, while the order 9
     * then 5 keeps only the first. Revisions without an UpdatedAt, or with one not above 0,
     * contribute nothing.
     */
    private static Map<String,Object> mergeRevisions(List<SavedRevision> conflicts){
        if(conflicts.size() == 0 || conflicts.size() == 1)
            return null;

        Map<String,Object> mergedProp = new HashMap<>();
        long latestUpdate = 0;

        for(int i=0; i< conflicts.size(); i++){
            Map<String,Object> properties = conflicts.get(i).getProperties();
            if(properties.containsKey("UpdatedAt") && latestUpdate < NumberParser.toLong(properties.get("UpdatedAt").toString())){ //get last conflict doc
                latestUpdate = NumberParser.toLong(properties.get("UpdatedAt").toString());
                mergedProp.putAll(properties);
            }
        }

        return mergedProp;
    }

}
