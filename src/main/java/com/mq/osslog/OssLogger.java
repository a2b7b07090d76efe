/*
 * Level-based logging contract that BaseOssLog implements by delegating to log4j.
 */
package com.mq.osslog;

public interface OssLogger {

    public void debug(Object message);

    public void info(Object message);

    public void warn(Object message);

    public void error(String message, Object throwable);

}
