/*
 * Keeps user settings in the injected SharedPreferences behind the PreferenceService interface.
 * Each setter writes one key through a fresh editor with apply. Each getter reads its key back,
 * with a fixed default when the key has never been written.
 */
package com.lanranix.weightlog.data.handler;

import android.content.SharedPreferences;

import com.lanranix.weightlog.data.service.PreferenceService;

public class WLPreferencesHandler implements PreferenceService {

	private static final String PREF_KEY_REST = "key_rest";
	private static final String PREF_KEY_REDY = "imported_redy";
	private static final String PREF_KEY_ALARM = "notify";
	private static final String PREF_KEY_OPEN_COUNT = "open_count";
	private static final String PREF_KEY_UNITS = "units";
	private final SharedPreferences mPreferences;

	public WLPreferencesHandler(SharedPreferences preferences) {
		mPreferences = preferences;
	}

	@Override
	public void setRestTime(long time) {
		putLong(PREF_KEY_REST, time);
	}

	@Override
	public long getRestTime() {
		// The default is two minutes in milliseconds: 1000 * 60 * 2 = 120,000.
		return getLong(PREF_KEY_REST, 1000 * 60 * 2);
	}

	@Override
	public void setHasImportedFromRedy(boolean imported) {
		putBoolean(PREF_KEY_REDY, imported);
	}

	@Override
	public boolean hasImportedFromRedy() {
		// Stays false until setHasImportedFromRedy(true) has been stored.
		return getBoolean(PREF_KEY_REDY, false);
	}

	@Override
	public void setShouldAlarm(boolean alarm) {
		putBoolean(PREF_KEY_ALARM, alarm);
	}

	@Override
	public boolean shouldAlarm() {
		return getBoolean(PREF_KEY_ALARM, false);
	}

	@Override
	public void setOpenCount(int openCount) {
		putInt(PREF_KEY_OPEN_COUNT, openCount);
	}

	@Override
	public int getOpenCount() {
		return getInt(PREF_KEY_OPEN_COUNT, 0);
	}

	@Override
	public void setPreferredUnits(int unitType) {
		putInt(PREF_KEY_UNITS, unitType);
	}

	@Override
	public int getPreferredUnits() {
		// Returns 0 when no unit type has been stored yet.
		return getInt(PREF_KEY_UNITS, 0);
	}

	private boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	private void putBoolean(String key, boolean value) {
		// apply writes to disk in the background. Getters see the new value at once, but the
		// caller gets no success result.
		mPreferences.edit().putBoolean(key, value).apply();
	}

	private long getLong(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	private void putLong(String key, long value) {
		mPreferences.edit().putLong(key, value).apply();
	}

	private int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	private void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).apply();
	}

}
