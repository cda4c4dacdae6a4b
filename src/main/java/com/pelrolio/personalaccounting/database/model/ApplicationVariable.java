/*
 * Holds one value string identified by an application variable id and tagged with a domain id;
 * besides its two constructors it has only plain getters and setters.
 */
package com.pelrolio.personalaccounting.database.model;

public class ApplicationVariable {

    private String mApplicationVariableId;
    private String mDomainId;
    private String mValue;

    public ApplicationVariable() {
    }

    /**
     * The arguments are in the order id, value, domainId, which differs from the order in which
     * the fields are declared.
     */
    public ApplicationVariable(String applicationVariableId, String value, String domainId) {
        setApplicationVariableId(applicationVariableId);
        setValue(value);
        setDomainId(domainId);
    }

    public String getApplicationVariableId() {
        return mApplicationVariableId;
    }

    public void setApplicationVariableId(String applicationVariableId) {
        this.mApplicationVariableId = applicationVariableId;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getDomainId() {
        return mDomainId;
    }

    public void setDomainId(String domainId) {
        mDomainId = domainId;
    }

}
