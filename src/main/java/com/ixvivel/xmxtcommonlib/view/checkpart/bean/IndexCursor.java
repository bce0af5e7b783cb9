/*
 * Lets an AlphabetIndexer read the words' letters through the Cursor interface. AbstractCursor
 * keeps the current position, and getString reads the word at that position. Every other typed
 * getter returns 0, and isNull is always false.
 */
package com.ixvivel.xmxtcommonlib.view.checkpart.bean;

import android.database.AbstractCursor;

import java.util.List;

/**
 * A one-column cursor over the words' first letters (upper case), in list order, for an
 * AlphabetIndexer.
 */
public class IndexCursor extends AbstractCursor {

    private static final String[] COLUMNS = {"letter"};
    /**
     * The list is held by reference, so getCount follows later changes to its size.
     */
    private final List<Word> mWords;

    public IndexCursor(List<Word> words) {
        mWords = words;
    }

    @Override
    public int getCount() {
        return mWords.size();
    }

    @Override
    public String[] getColumnNames() {
        return COLUMNS;
    }

    @Override
    public String getString(int column) {
        // The column argument is ignored; every column reads the same letter.
        String letter = mWords.get(getPosition()).getLetter();
        // A null letter becomes "", and "b" becomes "B", so lower and upper case index alike.
        return letter == null ? "" : letter.toUpperCase();
    }

    @Override
    public short getShort(int column) {
        return 0;
    }

    @Override
    public int getInt(int column) {
        return 0;
    }

    @Override
    public long getLong(int column) {
        return 0;
    }

    @Override
    public float getFloat(int column) {
        return 0;
    }

    @Override
    public double getDouble(int column) {
        return 0;
    }

    @Override
    public boolean isNull(int column) {
        // Reports false even for a word whose letter is null, since getString turns that into "".
        return false;
    }
}
