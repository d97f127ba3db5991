package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash-reporting kit, which no registry serves: a kit handed to
 * Fabric.with that reports nothing.
 */
public class Crashlytics {
}
