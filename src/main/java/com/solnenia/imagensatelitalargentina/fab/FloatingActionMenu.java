package com.solnenia.imagensatelitalargentina.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The menu of com.github.clans:fab 1.6.4, plus setAllColorNormal.
 */
public class FloatingActionMenu extends com.github.clans.fab.FloatingActionMenu {

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives every option button of the menu the normal colour, so none stays marked as chosen.
     */
    public void setAllColorNormal(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof FloatingActionButton) {
                ((FloatingActionButton) v).setColorNormal(color);
            }
        }
    }
}
