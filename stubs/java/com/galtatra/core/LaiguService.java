// Stand-in for the Laigu customer-service SDK's service class (outside chat service): its debug switch.
package com.galtatra.core;

public class LaiguService {

    /** When true, the SDK's LogUtil writes to Logcat. */
    public static boolean debugMode = false;
}
