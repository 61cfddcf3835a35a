/*
 * Checks the text form of a console record: the zero-padded timestamp, and the one-line and
 * indented multi-line layouts of toString.
 */
package com.lornevex.eclipselib.console;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

/**
 * Tests of the text of a console record
 */
public class RTILogRecordTest {

    private static LogRecord mkRecord(String message) {
        LogRecord lr = new LogRecord(Level.INFO, message);
        // Local time in the default zone; millisecond 96 must print as 096.
        GregorianCalendar gc = new GregorianCalendar(2026, Calendar.JANUARY, 5, 15, 20, 3);
        gc.set(Calendar.MILLISECOND, 96);
        lr.setMillis(gc.getTimeInMillis());
        return lr;
    }

    @Test
    public void longDateIsZeroPadded() {
        assertEquals("2026/01/05@15:20:03.096", new RTILogRecord(mkRecord("x"), "Module").getLongDate());
    }

    @Test
    public void oneLineRecordIsOneLine() {
        RTILogRecord record = new RTILogRecord(mkRecord("hello"), "Module");
        // The one-line form is the record's hash code, a dot, the long date, the module name in
        // brackets, then the message.
        assertEquals(record.hashCode() + ". 2026/01/05@15:20:03.096 [Module]: hello", record.toString());
    }

    @Test
    public void multiLineRecordIndentsMessageAndStackTrace() {
        LogRecord lr = mkRecord("first\nsecond");
        Throwable thrown = new IllegalStateException("boom");
        lr.setThrown(thrown);
        RTILogRecord record = new RTILogRecord(lr, "Module");

        StringBuffer expected = new StringBuffer();
        expected.append(record.hashCode()).append(". 2026/01/05@15:20:03.096 [Module]: \n");
        // With a newline in the message and an exception, the header ends at the colon; the
        // Message and Stack Trace headings are indented 4 spaces, each message line and stack
        // frame 8.
        expected.append("    Message: \n        first\n        second\n    Stack Trace: \n");
        StackTraceElement[] ste = thrown.getStackTrace();
        for (int i = 0; i < ste.length; i++) {
            expected.append("        ").append(ste[i]).append('\n');
        }
        assertEquals(expected.toString(), record.toString());
    }
}
