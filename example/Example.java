/*
 * Sends one message through each of several logging facades, including an error with a throwable
 * and one with a null cause, then writes forty numbered DataLog records.
 */
import com.mq.osslog.DataLog;
import com.mq.osslog.ExceptionLog;
import com.mq.osslog.SchedulerLog;
import com.mq.osslog.ServerLog;
import com.mq.osslog.WebServiceLog;

/**
 * Logs through a few facades; example/log4j.properties prints them and rolls the DataLog file.
 */
public class Example {

    public static void main(String[] args) throws InterruptedException {
        SchedulerLog.info("scheduler started");
        WebServiceLog.warn("web service slow to answer");
        ExceptionLog.error("request failed", new IllegalStateException("no connection"));
        ServerLog.error("server stopped", null);
        // Forty records give the DataLog file many chances to roll over while the example runs.
        for (int i = 1; i <= 40; i++) {
            DataLog.info("data record " + i);
            // Each backup moved aside is named by the millisecond, so rollovers are kept apart.
            Thread.sleep(2);
        }
    }
}
