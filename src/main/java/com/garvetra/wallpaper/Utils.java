/*
 * Wraps a Context to give the display's width in pixels, from which grids size their columns.
 */
package com.garvetra.wallpaper;

import android.content.Context;

public class Utils {

    private Context _context;

    public Utils(Context context) {
        _context = context;
    }

    /**
     * The display's width in px.
     */
    public int getScreenWidth() {
        return _context.getResources().getDisplayMetrics().widthPixels;
    }
}
