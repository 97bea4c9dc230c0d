package com.garvetra.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings.
 */
public class PrefManager {

    private SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
    }

    /**
     * Columns of every grid, 2 when unset.
     */
    public int getNoOfGridColumns() {
        return pref.getInt("no_of_grid_columns", 2);
    }
}
