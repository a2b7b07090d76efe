/*
 * Forwards each OssLogger call to the log4j Logger named by the constructor argument, at the
 * matching level.
 */
package com.mq.osslog;

import org.apache.log4j.Logger;

public class BaseOssLog implements OssLogger {

    private Logger log;

    public BaseOssLog(String appName) {
        log = Logger.getLogger(appName);
    }

    @Override
    public void debug(Object message) {
        log.debug(message);
    }

    @Override
    public void info(Object message) {
        log.info(message);
    }

    @Override
    public void warn(Object message) {
        log.warn(message);
    }

    @Override
    public void error(String message, Object throwable) {
        // A non-null throwable that is not a Throwable makes this cast throw ClassCastException.
        log.error(message, (Throwable)throwable);
    }

}
