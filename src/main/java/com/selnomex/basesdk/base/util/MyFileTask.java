/*
 * Declares an empty public class MyFileTask with no fields or methods.
 */
package com.selnomex.basesdk.base.util;

public class MyFileTask {
}
