/*
 * Holds one sequence row: an id, a pattern text and a current value. The getters can return null
 * after the no-argument constructor.
 */
package com.pelrolio.personalaccounting.database.model;

public class MetaSequence {
    private Long mMetaSequenceId;
    private String mPattern;
    private Long mValue;

    public MetaSequence() {

    }

    /**
     * Primitive arguments are autoboxed into the Long fields, so this constructor never leaves the
     * id or value null.
     */
    public MetaSequence(long metaSequenceId, String pattern, long value) {
        setMetaSequenceId(metaSequenceId);
        setPattern(pattern);
        setValue(value);
    }

    public Long getMetaSequenceId() {
        return mMetaSequenceId;
    }

    public String getPattern() {
        return mPattern;
    }

    public Long getValue() {
        return mValue;
    }

    public void setMetaSequenceId(Long metaSequenceId) {
        this.mMetaSequenceId = metaSequenceId;
    }

    public void setPattern(String pattern) {
        this.mPattern = pattern;
    }

    public void setValue(Long value) {
        this.mValue = value;
    }

}
