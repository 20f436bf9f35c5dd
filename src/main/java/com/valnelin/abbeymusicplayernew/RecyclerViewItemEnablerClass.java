package com.valnelin.abbeymusicplayernew;

/*
    Holds a callback that tells whether list items are enabled
 */

public class RecyclerViewItemEnablerClass {

    /**
     * isAllItemsEnabled answers for the whole list; getItemEnabled answers for one position.
     */
    public interface RecyclerViewItemEnabler {
        boolean isAllItemsEnabled();
        boolean getItemEnabled(int position);
    }
}
