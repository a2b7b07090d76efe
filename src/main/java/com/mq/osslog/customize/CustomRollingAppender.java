package com.mq.osslog.customize;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.helpers.LogLog;

/**
 * Size-based rolling appender that keeps the oldest numbered backup under a timestamped name
 * instead of deleting it.
 */
public class CustomRollingAppender extends RollingFileAppender {

    private long nextRollover = 0;

    public CustomRollingAppender() {
        super();
    }

    public CustomRollingAppender(Layout layout, String filename, boolean append) throws IOException {
        super(layout, filename, append);
    }

    public CustomRollingAppender(Layout layout, String filename) throws IOException {
        super(layout, filename);
    }

    @Override
    public void rollOver() {
        if (qw != null) {
            // qw is the CountingQuietWriter that RollingFileAppender uses for files, so this is
            // the bytes written to the current file.
            long size = ((CountingQuietWriter) qw).getCount();
            // After a failed rollover, the next try waits until nextRollover is reached.
            if (size < nextRollover) {
                return;
            }
            LogLog.debug("rolling over count=" + size);
            // With 1000 bytes counted and maxFileSize 1000, the next rollover point is 2000.
            nextRollover = size + maxFileSize;
        }
        LogLog.debug("maxBackupIndex=" + maxBackupIndex);

        boolean renameSucceeded = true;
        // If maxBackupIndex <= 0, then there is no file renaming to be done.
        if (maxBackupIndex > 0) {
            // Move the oldest backup aside under a timestamped name instead of deleting it.
            File file = new File(fileName + '.' + maxBackupIndex);
            if (file.exists()) {
                // "yyyy-mm-dd hh:mm:ss.f" becomes "yyyy-mm-dd.hh.mm.ss.f", appended to fileName
                // with no dot between.
                String ts_str = new Timestamp(new Date().getTime()).toString();
                ts_str = ts_str.replaceAll(" ", ".");
                ts_str = ts_str.replaceAll(":", ".");
                File backUpFile = new File(fileName + ts_str);
                // If this fails, no backups are shifted and no fresh file is started.
                renameSucceeded = file.renameTo(backUpFile);
            }
            // Map {(maxBackupIndex - 1), ..., 2, 1} to {maxBackupIndex, ..., 3, 2}
            for (int i = maxBackupIndex - 1; i >= 1 && renameSucceeded; i--) {
                file = new File(fileName + "." + i);
                if (file.exists()) {
                    File target = new File(fileName + '.' + (i + 1));
                    LogLog.debug("Renaming file " + file + " to " + target);
                    renameSucceeded = file.renameTo(target);
                }
            }
            if (renameSucceeded) {
                // Rename fileName to fileName.1
                File target = new File(fileName + "." + 1);
                // Closed first, since an open file may not be renamable on some platforms.
                this.closeFile();
                file = new File(fileName);
                renameSucceeded = file.renameTo(target);
                // if file rename failed, reopen file with append = true
                if (!renameSucceeded) {
                    try {
                        // Logging continues in the unrenamed file, and no fresh file is started.
                        setFile(fileName, true, bufferedIO, bufferSize);
                    } catch (IOException e) {
                        if (e instanceof InterruptedIOException) {
                            Thread.currentThread().interrupt();
                        }
                        LogLog.error("setFile(" + fileName + ", true) call failed.", e);
                    }
                }
            }
        }
        // if all renames were successful, start a fresh file
        if (renameSucceeded) {
            try {
                // This will also close the file. This is OK since multiple close operations are safe.
                setFile(fileName, false, bufferedIO, bufferSize);
                nextRollover = 0;
            } catch (IOException e) {
                if (e instanceof InterruptedIOException) {
                    Thread.currentThread().interrupt();
                }
                LogLog.error("setFile(" + fileName + ", false) call failed.", e);
            }
        }
    }

}
