/*
 * Opens the record details dialog on a real display and reads back the contents of its text
 * widgets in widget order. The checks cover which record fields appear, and that the stack trace
 * appears only when the record carries an exception.
 */
package com.lornevex.eclipselib.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests of the details dialog, on a real display
 */
public class LogDetailDialogTest {

    private static Display _theDisplay;

    @BeforeClass
    public static void setUp() {
        _theDisplay = new Display();
        new EclipselibConsolePlugin();
    }

    @AfterClass
    public static void tearDown() {
        _theDisplay.dispose();
    }

    /**
     * Walks the widget tree depth first in getChildren order, so the list follows widget order;
     * only Text widgets add an entry, and other non-composite controls are skipped.
     */
    private static void collectTexts(Control control, List texts) {
        if (control instanceof Text) {
            texts.add(((Text)control).getText());
        } else if (control instanceof Composite) {
            Control[] children = ((Composite)control).getChildren();
            for (int i = 0; i < children.length; i++) {
                collectTexts(children[i], texts);
            }
        }
    }

    private static List shownTexts(RTILogRecord record) {
        LogDetailDialog dialog = new LogDetailDialog(null, record);
        // Without this, open would block in an event loop until the dialog closed.
        dialog.setBlockOnOpen(false);
        dialog.open();
        List texts = new ArrayList();
        // Read before close, which disposes the shell and its widgets.
        collectTexts(dialog.getShell(), texts);
        dialog.close();
        return texts;
    }

    @Test
    public void showsTheRecordAndTheStackTraceOnlyWhenThrown() {
        LogRecord lr = new LogRecord(Level.SEVERE, "went wrong\nsecond line");
        lr.setLoggerName("com.lornevex.test.dialog");
        lr.setSourceClassName("com.lornevex.test.Source");
        lr.setSourceMethodName("work");
        RTILogRecord record = new RTILogRecord(lr, "Dialog");

        List texts = shownTexts(record);
        assertEquals(5, texts.size());
        assertEquals(record.getLongDate(), texts.get(0));
        // The module name, then the underlying logger name in parentheses.
        assertEquals("Dialog (com.lornevex.test.dialog)", texts.get(1));
        assertEquals("Severe", texts.get(2));
        assertEquals("Thread=" + lr.getThreadID() + " @ com.lornevex.test.Source.work", texts.get(3));
        // The message keeps its newline within one text instead of being split.
        assertEquals("went wrong\nsecond line", texts.get(4));

        lr.setThrown(new IllegalStateException("boom"));
        texts = shownTexts(new RTILogRecord(lr, "Dialog"));
        assertEquals(6, texts.size());
        // The sixth text holds the thrown exception, starting with its class and message.
        assertTrue(((String)texts.get(5)).startsWith("class java.lang.IllegalStateException: boom\n"));
    }
}
