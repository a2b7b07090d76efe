/*
 * Checks that each facade class writes to the log4j logger named after its simple class name at
 * debug, info, warn and error. It also checks that BaseOssLog's error prints a throwable's stack
 * trace, and only the message when the cause is null. Setup attaches a WriterAppender to the root
 * logger that captures everything into a StringWriter. Teardown resets log4j so the appenders
 * don't pile up across tests.
 */
package com.mq.osslog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OssLogTest {

    private final StringWriter out = new StringWriter();

    @Before
    public void setUp() {
        Logger root = Logger.getRootLogger();
        // DEBUG lets the facades' debug calls through, so all four levels reach the writer.
        root.setLevel(Level.DEBUG);
        // The pattern "%c %p %m%n" yields lines such as "DataLog INFO i", which the expected text
        // rebuilds exactly.
        root.addAppender(new WriterAppender(new PatternLayout("%c %p %m%n"), out));
    }

    @After
    public void tearDown() {
        LogManager.resetConfiguration();
    }

    @Test
    public void eachFacadeReachesTheLoggerOfItsOwnNameAtEachLevel() throws Exception {
        Class<?>[] facades = { SchedulerLog.class, UIPortalLog.class, WebServiceLog.class, ExceptionLog.class,
                ServerLog.class, DataLog.class, StatisticsLog.class };
        StringBuilder expected = new StringBuilder();
        for (Class<?> facade : facades) {
            String name = facade.getSimpleName();
            // The facade methods are static, so each is found by its signature and invoked with a
            // null receiver.
            facade.getMethod("debug", Object.class).invoke(null, "d");
            facade.getMethod("info", Object.class).invoke(null, "i");
            facade.getMethod("warn", Object.class).invoke(null, "w");
            // error takes a String and an Object cause, and a null cause leaves just the message
            // line.
            facade.getMethod("error", String.class, Object.class).invoke(null, "e", null);
            expected.append(name + " DEBUG d\n" + name + " INFO i\n" + name + " WARN w\n" + name + " ERROR e\n");
        }
        // One exact comparison also proves the order, and that no call is logged twice or under
        // another facade's name.
        assertEquals(expected.toString(), out.toString());
    }

    @Test
    public void baseOssLogErrorLogsTheStackTraceOfAThrowableAndTheMessageAloneForNull() {
        OssLogger log = new BaseOssLog("any.app");
        log.error("with cause", new IllegalStateException("boom"));
        log.error("no cause", null);
        String text = out.toString();
        // The class and message of the throwable follow the error line, then the first stack frame
        // starts with a tab and "at ".
        assertTrue(text, text.startsWith("any.app ERROR with cause\njava.lang.IllegalStateException: boom\n\tat "));
        assertTrue(text, text.endsWith("\nany.app ERROR no cause\n"));
    }
}
