/*
 * Base Logger that writes to android.util.Log. Only debug checks isEnabled, which subclasses
 * supply; info, warn, error and logError always write.
 */
package com.lorrevia.base.log;

import android.util.Log;

public abstract class AbstractLogger implements Logger {
    public void debug(String tag, String message) {
        if(!isEnabled()) {
            return;
        }
        Log.d(tag, message);
    }
    
    public void info(String tag, String message) {
        Log.i(tag, message);
    }
    
    public void warn(String tag, String message) {
        Log.w(tag, message);
    }
    
    public void error(String tag, String message) {
        Log.e(tag, message);
    }
    
    public void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
