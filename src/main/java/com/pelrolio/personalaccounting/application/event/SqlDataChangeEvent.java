/*
 * Describes one data change: the entity name as a plain string and whether the change was an
 * insert, update or delete. The constructor sets both values through public setters, so either can
 * be replaced after creation.
 */
package com.pelrolio.personalaccounting.application.event;

public class SqlDataChangeEvent {
    private ChangeType entityChangeType;
    private String entityName;

    public SqlDataChangeEvent(String entityName, ChangeType entityChangeType) {
        setEntityName(entityName);
        setEntityChangeType(entityChangeType);
    }

    public ChangeType getEntityChangeType() {
        return entityChangeType;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityChangeType(ChangeType entityChangeType) {
        this.entityChangeType = entityChangeType;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    /**
     * The three kinds of change an event can carry; no other value is possible besides null.
     */
    public enum ChangeType {
        Insert,
        Update,
        Delete
    }
}
