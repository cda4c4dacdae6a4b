/*
 * Serializable holder for a tutorial's text lists, image references, a count and an index, so it
 * can be passed where Java serialization is used.
 */
package com.pelrolio.personalaccounting.database.model;

import java.io.Serializable;
import java.util.List;

public class Tutorial implements Serializable {

    private int mCount;
    private int mIndex;
    private List <String> mListText;
    private List <String> mListImgRec;

    /**
     * Leaves both lists null and count and index at 0 until the setters are called.
     */
    public Tutorial () {

    }

    /**
     * The count is taken from the size of the image list, and both lists are stored by reference
     * rather than copied.
     */
    public Tutorial(List<String> listText, List<String> listImgRec, int index) {
        mListText = listText;
        mListImgRec = listImgRec;
        if (listImgRec.size() != mListImgRec.size()) {
            throw new IndexOutOfBoundsException();
        }
        mCount = mListImgRec.size();
        mIndex = index;
    }

    public int getCount() {
        return mCount;
    }

    public int getIndex() {
        return mIndex;
    }

    public List<String> getListImgRec() {
        return mListImgRec;
    }

    public List<String> getListText() {
        return mListText;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setListImgRec(List<String> listImgRec) {
        mListImgRec = listImgRec;
    }

    public void setListText(List<String> listText) {
        mListText = listText;
    }

}
