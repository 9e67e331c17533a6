/*
 * Keeps the app's default SharedPreferences in a static field and lets callers change them through
 * a callback, with all the callback's edits applied as one batch.
 */
package com.fenvato.milkprank;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {

    public interface EditorCallback {
        void onEdit(SharedPreferences.Editor editor);
    }

    /**
     * Shared by every PreferenceStore object and null until init runs, so init must come before
     * any edit.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void edit(EditorCallback callback) {
        SharedPreferences.Editor editor = preferences.edit();
        callback.onEdit(editor);
        // apply commits in memory at once and writes to disk in the background.
        editor.apply();
    }
}
