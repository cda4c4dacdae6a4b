/*
 * Extends CloudInstallation with one flag, false by default, written by setExitFromAllSession and
 * read by isExitFromAllSession.
 */
package com.pelrolio.personalaccounting.database.model;

public class CloudSession extends CloudInstallation{

    private boolean exitFromAllSession=false;

    public boolean isExitFromAllSession() {
        return exitFromAllSession;
    }

    public void setExitFromAllSession(boolean exitFromAllSession) {
        this.exitFromAllSession = exitFromAllSession;
    }
}
