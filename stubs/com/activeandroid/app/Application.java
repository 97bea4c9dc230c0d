/*
 * Stand-in for ActiveAndroid (com.activeandroid, not served by the registry): the Application that
 * the manifest names opens the app's SQLite database when the process starts.
 */
package com.activeandroid.app;

import com.activeandroid.Model;

public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Model.database = openOrCreateDatabase("Application.db", MODE_PRIVATE, null);
    }
}
