package com.welrovo.qfamily.ui.widget;

import android.content.Context;
import android.widget.SectionIndexer;

import java.util.List;

/**
 * Adapter over a list sorted by first letter. A section is the char value of a first letter, as
 * the letter side bars ask for it: getSectionForPosition gives the letter of an item and
 * getPositionForSection the first item with that letter.
 */
public abstract class AbstractBaseAdapterOfSectionIndexer extends AbstractBaseAdapter implements SectionIndexer {

    public AbstractBaseAdapterOfSectionIndexer(Context context, List<?> dataList) {
        super(context, dataList);
    }

    /**
     * @return first letter of the item at position
     */
    protected abstract char getFirstChar(int position);

    /**
     * Sections are letters, not entries of an array, so there is no array of them.
     */
    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * @return position of the first item whose first letter is the char value section, -1 if none
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (getFirstChar(i) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return getFirstChar(position);
    }
}
