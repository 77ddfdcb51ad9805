/*
 * Exposes a native signature check from the sdkJni library, which is loaded when the class
 * initialises.
 */
package com.lanvelix.cbframework.security.sdk;

public class SDKVerifyJni
{
    public static native boolean verifySign();

    static {
        System.loadLibrary("sdkJni");
    }
}
