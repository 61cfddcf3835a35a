/*
 * Checks that loggers made through the plug-in's static access deliver their records into the
 * plug-in's console logger, and that a console print stream turns each printed line into a record.
 * Each test reads back the newest record by walking that logger's history.
 */
package com.lornevex.eclipselib.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Before;
import org.junit.Test;

/**
 * Tests of the loggers that the console plug-in hands to other plug-ins
 */
public class EclipselibConsolePluginTest {

    private EclipselibConsolePlugin _thePlugin;

    @Before
    public void setUp() {
        _thePlugin = new EclipselibConsolePlugin();
    }

    private RTILogRecord lastRecord() {
        // A one-slot array lets the anonymous callback store its result; it stays null if the
        // history is empty.
        final RTILogRecord[] retVal = new RTILogRecord[1];
        _thePlugin.getConsoleLogger().runForEachElement(new RTIConsoleHandler.LogRunnable() {
            public boolean run(RTILogRecord le) {
                // Overwritten on every visit, so the last record walked is kept; the walk goes
                // oldest first, as RTIConsoleHandlerTest expects.
                retVal[0] = le;
                return true;
            }
        });
        return retVal[0];
    }

    @Test
    public void loggerDeliversRecordsUnderItsModuleName() {
        IEclipselibConsoleAccess access = EclipselibConsolePlugin.getAccess();
        Logger logger = access.mkLogger("com.lornevex.test.alpha", "Alpha");
        // A second call with the same module name returns the same logger, whatever display name
        // it passes.
        assertSame(logger, access.mkLogger("com.lornevex.test.alpha", "Other"));

        logger.warning("hello");

        RTILogRecord record = lastRecord();
        assertEquals("hello", record.getMessage());
        assertEquals(Level.WARNING, record.getLevel());
        assertEquals("Alpha", record.getLoggerName());
        assertEquals("com.lornevex.test.alpha", record.getInternalLoggerName());
    }

    @Test(expected = IllegalArgumentException.class)
    public void loggerOutsideComLornevexIsRefused() {
        EclipselibConsolePlugin.getAccess().mkLogger("org.example.test", "Example");
    }

    @Test
    public void printedLineBecomesOneRecordAtTheStreamLevel() {
        EclipseConsolePrintStream stream = new EclipseConsolePrintStream(Level.SEVERE);
        stream.println("a printed line");

        RTILogRecord record = lastRecord();
        assertEquals("a printed line", record.getMessage());
        assertEquals(Level.SEVERE, record.getLevel());
        assertEquals("NDDS Console", record.getLoggerName());
    }
}
