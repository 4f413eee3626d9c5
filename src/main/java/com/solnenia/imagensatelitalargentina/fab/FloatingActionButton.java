package com.solnenia.imagensatelitalargentina.fab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An option button of {@link FloatingActionMenu}: the button of com.github.clans:fab 1.6.4.
 */
public class FloatingActionButton extends com.github.clans.fab.FloatingActionButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
