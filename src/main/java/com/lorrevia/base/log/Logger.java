/*
 * Logging contract with one method per level plus isEnabled, which callers such as AutoHelper
 * check before formatting debug text.
 */
package com.lorrevia.base.log;

public interface Logger {
    
    boolean isEnabled();
    
    void debug(String tag, String message);
    
    void info(String tag, String message);
    
    void warn(String tag, String message);
    
    void error(String tag, String message);
    
    void logError(String tag, String message, Throwable error);
}
