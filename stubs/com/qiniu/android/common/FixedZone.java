/*
 * Stand-in for the Qiniu upload SDK's FixedZone (com.qiniu.android.common), which no registry
 * serves. Written from FabuActivity's call.
 */
package com.qiniu.android.common;

public class FixedZone extends Zone {

    public static final Zone zone0 = new FixedZone();
}
