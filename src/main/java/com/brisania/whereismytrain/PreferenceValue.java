/*
 * Holds one string preference in memory, read once at construction with a fallback, and writes it
 * back each time it is changed.
 */
package com.brisania.whereismytrain;

import android.content.SharedPreferences;

public class PreferenceValue {
    private final String key;
    private String value;
    private SharedPreferences prefs;
    PreferenceValue(SharedPreferences prefs, String key, String defVal) {
        this.prefs = prefs;
        this.key = key;
        value = this.prefs.getString(this.key, defVal);
    }
    public void save() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply writes to storage asynchronously, so setValue returns before the value reaches
        // disk.
        editor.apply();
    }
    public void setValue(String newValue) {
        this.value = newValue;
        save();
    }
}
