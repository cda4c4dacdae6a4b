/*
 * Reports one local sync run: which of the two directions, SQLToCBL or CBLToSQL, ran and whether
 * it succeeded. The constructor sets both through their setters, which stay public.
 */
package com.pelrolio.personalaccounting.application.event;

public class LocalSyncEvent {
    private LocalSyncType localSyncType;
    private boolean isSuccessful;

    public LocalSyncEvent(LocalSyncType localSyncType, boolean isSuccessful) {
        setLocalSyncType(localSyncType);
        setSuccessful(isSuccessful);
    }

    public LocalSyncType getLocalSyncType() {
        return localSyncType;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public void setLocalSyncType(LocalSyncType localSyncType) {
        this.localSyncType = localSyncType;
    }

    public void setSuccessful(boolean successful) {
        isSuccessful = successful;
    }

    public enum LocalSyncType {
        SQLToCBL,
        CBLToSQL
    }
}
