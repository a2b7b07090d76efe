/*
 * Exercises CustomRollingAppender against real files in a temporary folder. It covers the appender
 * configured from properties for DataLog, built in code with a 10-byte limit, used with no
 * backups, and used after a rollover whose rename fails. Each test checks the exact text left in
 * the log and its numbered backups. Teardown resets log4j so appenders added to named loggers
 * don't leak into later tests.
 */
package com.mq.osslog.customize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mq.osslog.DataLog;

public class CustomRollingAppenderTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        LogManager.resetConfiguration();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** A logger with a CustomRollingAppender built in code, MaxFileSize 10 bytes. */
    private static Logger rollingLogger(String name, File log, int maxBackupIndex) throws Exception {
        CustomRollingAppender appender = new CustomRollingAppender(new PatternLayout("%m%n"), log.getPath());
        // Ten bytes: "first\n" (6 bytes) fits, and a second line takes the file past the limit.
        appender.setMaximumFileSize(10);
        appender.setMaxBackupIndex(maxBackupIndex);
        Logger logger = Logger.getLogger(name);
        logger.addAppender(appender);
        return logger;
    }

    @Test
    public void fromPropertiesShiftsBackupsAndMovesTheOldestAsideUnderATimestamp() throws Exception {
        File log = new File(dir.getRoot(), "data.log");
        Properties props = new Properties();
        props.setProperty("log4j.logger.DataLog", "INFO, R");
        props.setProperty("log4j.appender.R", CustomRollingAppender.class.getName());
        props.setProperty("log4j.appender.R.File", log.getPath());
        // One byte, so every line pushes the file over the limit and a rollover follows each
        // write.
        props.setProperty("log4j.appender.R.MaxFileSize", "1");
        props.setProperty("log4j.appender.R.MaxBackupIndex", "2");
        props.setProperty("log4j.appender.R.layout", PatternLayout.class.getName());
        props.setProperty("log4j.appender.R.layout.ConversionPattern", "%m%n");
        PropertyConfigurator.configure(props);

        DataLog.info("first");
        DataLog.info("second");
        DataLog.info("third");

        // Every write rolls. First goes to .1; then .1 becomes .2 as second takes .1; then, with
        // .2 at index 2 already taken, first is moved aside under a timestamp, and the live file
        // ends empty.
        assertEquals("", read(log));
        assertEquals("third\n", read(new File(log + ".1")));
        assertEquals("second\n", read(new File(log + ".2")));
        String[] names = dir.getRoot().list();
        Arrays.sort(names);
        // The names sort as data.log, data.log.1, data.log.2, then the timestamped name, because
        // '.' sorts before any digit.
        assertEquals(4, names.length);
        assertTrue(names[3], names[3].matches("data\\.log\\d{4}-\\d\\d-\\d\\d\\.\\d\\d\\.\\d\\d\\.\\d\\d\\.\\d+"));
        assertEquals("first\n", read(new File(dir.getRoot(), names[3])));
    }

    @Test
    public void withNoBackupsTheFileStartsAfresh() throws Exception {
        File log = new File(dir.getRoot(), "app.log");
        Logger logger = rollingLogger("app", log, 0);

        logger.info("first");
        assertEquals("first\n", read(log));
        // 6 + 7 = 13 bytes passes 10, and with MaxBackupIndex 0 the file is emptied rather than
        // renamed, so no backup appears.
        logger.info("second");

        assertEquals("", read(log));
        assertArrayEquals(new String[] { "app.log" }, dir.getRoot().list());
    }

    @Test
    public void afterAFailedRenameTheNextTryWaitsForAnotherMaxFileSize() throws Exception {
        File log = new File(dir.getRoot(), "app.log");
        Logger logger = rollingLogger("locked", log, 2);
        // .1 is a directory that can't be renamed onto the dangling link .2, so the first rollover fails.
        File backup = new File(log + ".1");
        assertTrue(backup.mkdir());
        File link = new File(log + ".2");
        Files.createSymbolicLink(link.toPath(), new File(dir.getRoot(), "gone").toPath());

        logger.info("first");
        // At 13 bytes a rollover is tried, but moving .1 onto .2 fails, so both lines stay in the
        // live file.
        logger.info("second");
        // Removing the link lets the next rename succeed.
        assertTrue(link.delete());
        // 19 bytes stays under the new threshold of 13 + 10 = 23, so no rollover is tried yet.
        logger.info("third");
        assertEquals("first\nsecond\nthird\n", read(log));

        // 26 bytes passes 23, and the rollover now succeeds, moving the whole file to .1.
        logger.info("fourth");
        assertEquals("", read(log));
        assertEquals("first\nsecond\nthird\nfourth\n", read(backup));
    }
}
