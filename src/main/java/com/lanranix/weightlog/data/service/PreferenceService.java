package com.lanranix.weightlog.data.service;

/**
 * Getter and setter pairs for stored user settings: open count, import flag, alarm flag, units and
 * rest time.
 */
public interface PreferenceService {
    int getOpenCount();
    void setOpenCount(int openCount);

    boolean hasImportedFromRedy();
    void setHasImportedFromRedy(boolean hasImported);

    boolean shouldAlarm();
    void setShouldAlarm(boolean shouldAlarm);

    int getPreferredUnits();
    void setPreferredUnits(int preferredUnits);

    long getRestTime();
    void setRestTime(long restTime);
}
