/*
 * Checks the console handler's bounded record history, the Clear action it executes, and the dump
 * file it writes. The constructor takes a history limit, a dump file path (null for none here) and
 * whether to append to that file. Records are read back through runForEachElement, which visits
 * them oldest first.
 */
package com.lornevex.eclipselib.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lornevex.eclipselib.common.action.RTIAction;

/**
 * Tests of the console handler: history, dump file and Clear
 */
public class RTIConsoleHandlerTest {

    @Rule
    public TemporaryFolder _theFolder = new TemporaryFolder();

    private static void publish(RTIConsoleHandler handler, String message) {
        LogRecord lr = new LogRecord(Level.INFO, message);
        lr.setLoggerName("com.lornevex.test");
        handler.publish(lr);
    }

    private static List messages(RTIConsoleHandler handler) {
        final List retVal = new ArrayList();
        handler.runForEachElement(new RTIConsoleHandler.LogRunnable() {
            public boolean run(RTILogRecord le) {
                retVal.add(le.getMessage());
                return true;
            }
        });
        return retVal;
    }

    @Test
    public void historyKeepsAtMostItsLimitDroppingTheOldest() {
        // A limit of 2 after three records: "a" is dropped and the order is kept.
        RTIConsoleHandler handler = new RTIConsoleHandler(2, null, true);
        publish(handler, "a");
        publish(handler, "b");
        publish(handler, "c");
        assertEquals(Arrays.asList(new String[] {"b", "c"}), messages(handler));
    }

    @Test
    public void clearActionEmptiesTheHistory() {
        // A limit of 0 still keeps records here, as "b" shows after the clear.
        RTIConsoleHandler handler = new RTIConsoleHandler(0, null, true);
        publish(handler, "a");
        // The handler is the action's executor, so run hands it the clear-console ID.
        new RTIAction(EclipselibConsolePlugin.ACTION_CLEAR_CONSOLE, handler, "Clear", null, null).run();
        assertTrue(messages(handler).isEmpty());
        publish(handler, "b");
        assertEquals(Arrays.asList(new String[] {"b"}), messages(handler));
    }

    @Test
    public void dumpFileHoldsStartRecordsAndStopLines() throws Exception {
        File dump = new File(_theFolder.getRoot(), "console.log");
        writeDump(dump, false, "first");
        List lines = Files.readAllLines(dump.toPath());
        // One handler's output: a start banner, the record line, then a stop banner.
        assertEquals(3, lines.size());
        assertTrue(((String)lines.get(0)).startsWith("----------- Logging (re)starting at "));
        assertTrue(((String)lines.get(1)).endsWith(" [com.lornevex.test]: first"));
        assertTrue(((String)lines.get(2)).startsWith("------------ Logging stopped at "));

        // Appending adds a second start, record and stop triple: six lines, with the new record at
        // index 4.
        writeDump(dump, true, "second");
        lines = Files.readAllLines(dump.toPath());
        assertEquals(6, lines.size());
        assertTrue(((String)lines.get(4)).endsWith(": second"));

        // Without append the file is rewritten, so it is back to three lines.
        writeDump(dump, false, "third");
        lines = Files.readAllLines(dump.toPath());
        assertEquals(3, lines.size());
        assertTrue(((String)lines.get(1)).endsWith(": third"));
    }

    private static void writeDump(File dump, boolean append, String message) {
        RTIConsoleHandler handler = new RTIConsoleHandler(0, dump.getPath(), append);
        publish(handler, message);
        // close writes the stopped line that ends each triple.
        handler.close();
    }
}
