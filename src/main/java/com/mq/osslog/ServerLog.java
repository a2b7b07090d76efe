/*
 * Static facade whose debug, info, warn and error calls all go to one shared BaseOssLog, built at
 * class initialization for the log4j logger "ServerLog".
 */
package com.mq.osslog;

public final class ServerLog {

    private static OssLogger ossLogger = new BaseOssLog("ServerLog");

    public static void debug(Object message) {
        ossLogger.debug(message);
    }

    public static void info(Object message) {
        ossLogger.info(message);
    }

    public static void warn(Object message) {
        ossLogger.warn(message);
    }

    public static void error(String message, Object throwable) {
        ossLogger.error(message, throwable);
    }

}
