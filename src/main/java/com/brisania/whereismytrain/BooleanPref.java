/*
 * Caches one boolean preference in memory, reading it once at construction. setEnabled writes each
 * change straight back, while putInto lets a caller fold the value into an editor it already
 * holds.
 */
package com.brisania.whereismytrain;

import android.content.SharedPreferences;

public class BooleanPref
{
	private SharedPreferences prefs;
	private final String key;
	private boolean enabled;

	public BooleanPref(SharedPreferences prefs, String key, boolean defaultValue)
	{
		this.prefs = prefs;
		this.key = key;
		this.enabled = this.prefs.getBoolean(this.key, defaultValue);
	}

	public void save()
	{
		SharedPreferences.Editor editor = this.prefs.edit();
		putInto(editor);
		editor.apply();
	}

	public void putInto(SharedPreferences.Editor editor)
	{
		editor.putBoolean(this.key, this.enabled);
	}

	/**
	 * enabled is unboxed on assignment, so it must not be null.
	 */
	public void setEnabled(Boolean enabled)
	{
		this.enabled = enabled;
		this.save();
	}

	public Boolean isEnabled()
	{
		return this.enabled;
	}
}
