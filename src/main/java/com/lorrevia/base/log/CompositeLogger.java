/*
 * Forwards each logging call to two loggers in order, first and then second. isEnabled reports
 * only the first logger's flag, so AutoHelper's debug gating follows the first logger.
 */
package com.lorrevia.base.log;

public class CompositeLogger implements Logger {
    private Logger first;
    private Logger second;
    
    public CompositeLogger(Logger first, Logger second) {
        this.first = first;
        this.second = second;
    }
    
    /**
     * The second logger's flag is ignored here, although its own debug may still filter. Both
     * loggers must be non-null, or every call throws a NullPointerException.
     */
    public boolean isEnabled() {
        return first.isEnabled();
    }
    
    public void debug(String tag, String message) {
        first.debug(tag, message);
        second.debug(tag, message);
    }
    
    public void info(String tag, String message) {
        first.info(tag, message);
        second.info(tag, message);
    }
    
    public void warn(String tag, String message) {
        first.warn(tag, message);
        second.warn(tag, message);
    }
    
    public void error(String tag, String message) {
        first.error(tag, message);
        second.error(tag, message);
    }
    
    public void logError(String tag, String message, Throwable error) {
        first.logError(tag, message, error);
        second.logError(tag, message, error);
    }
}
