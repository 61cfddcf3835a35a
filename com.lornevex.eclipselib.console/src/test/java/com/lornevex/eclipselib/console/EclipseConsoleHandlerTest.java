/*
 * Checks that the handler turns each published java.util.logging record into one status on the
 * Eclipse log it was given, keeping the message and tagging the status with the plug-in ID passed
 * to its constructor.
 */
package com.lornevex.eclipselib.console;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * Tests of the handler that writes to Eclipse's own log
 */
public class EclipseConsoleHandlerTest {

    @Test
    public void levelsBecomeEclipseSeverities() {
        final List statuses = new ArrayList();
        // Records each logged status in arrival order; the listener and bundle methods do nothing.
        ILog log = new ILog() {
            public void addLogListener(ILogListener listener) {}
            public Bundle getBundle() { return null; }
            public void log(IStatus status) { statuses.add(status); }
            public void removeLogListener(ILogListener listener) {}
        };
        EclipseConsoleHandler handler = new EclipseConsoleHandler(log, "com.lornevex.test");
        handler.publish(new LogRecord(Level.SEVERE, "severe"));
        handler.publish(new LogRecord(Level.WARNING, "warning"));
        handler.publish(new LogRecord(Level.FINE, "fine"));

        // Expected mapping: SEVERE to ERROR, WARNING to WARNING, and FINE, a level below WARNING,
        // to INFO.
        int[] severities = {IStatus.ERROR, IStatus.WARNING, IStatus.INFO};
        String[] messages = {"severe", "warning", "fine"};
        // One status for each published record.
        assertEquals(3, statuses.size());
        for (int i = 0; i < 3; i++) {
            IStatus status = (IStatus)statuses.get(i);
            assertEquals(severities[i], status.getSeverity());
            assertEquals(messages[i], status.getMessage());
            assertEquals("com.lornevex.test", status.getPlugin());
        }
    }
}
