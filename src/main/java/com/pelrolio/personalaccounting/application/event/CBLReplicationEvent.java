/*
 * Holds the progress of one replication run: its direction, whether it is done, the total and
 * completed change counts, and any error. The constructor routes each argument through its setter,
 * and every field can still be changed through public setters afterward.
 */
package com.pelrolio.personalaccounting.application.event;

public class CBLReplicationEvent {

    /**
     * No check ties this count to totalChanges, and a zero total is accepted.
     */
    private int completedChanges;
    /**
     * Stored as given, with no link to syncIsDone.
     */
    private Throwable error;
    private ReplicationType replicationType;
    private boolean syncIsDone;
    private int totalChanges;

    public CBLReplicationEvent(ReplicationType replicationType, boolean syncIsDone, int totalChanges, int completedChanges, Throwable error) {
        setSyncIsDone(syncIsDone);
        setTotalChanges(totalChanges);
        setCompletedChanges(completedChanges);
        setError(error);
        setReplicationType(replicationType);
    }

    public int getCompletedChanges() {
        return completedChanges;
    }

    public Throwable getError() {
        return error;
    }

    public ReplicationType getReplicationType() {
        return replicationType;
    }

    public int getTotalChanges() {
        return totalChanges;
    }

    public boolean isSyncIsDone() {
        return syncIsDone;
    }

    public void setCompletedChanges(int completedChanges) {
        this.completedChanges = completedChanges;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public void setReplicationType(ReplicationType replicationType) {
        this.replicationType = replicationType;
    }

    public void setSyncIsDone(boolean syncIsDone) {
        this.syncIsDone = syncIsDone;
    }

    public void setTotalChanges(int totalChanges) {
        this.totalChanges = totalChanges;
    }

    /**
     * The direction of the run, as one of the two lowercase constants pull or push.
     */
    public enum ReplicationType {
        pull,
        push
    }
}
