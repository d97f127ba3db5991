/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanranix.weightlog.data.handler;

public class WLObjectHandler {
}
