/*
 * Forwards java.util.logging records to an Eclipse ILog as IStatus entries tagged with the plugin
 * ID given at construction; close and flush do nothing because each record is handed on at once.
 */
package com.lornevex.eclipselib.console;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class EclipseConsoleHandler extends Handler {
    private final ILog _theEclipseLog;
    private final String _thePluginID;
    public EclipseConsoleHandler(ILog log, String pluginID) {
	_theEclipseLog = log;
	_thePluginID = pluginID;
    }

    public void close() throws SecurityException {}


    public void flush() {}

    public void publish(LogRecord record) {        
	// SEVERE maps to ERROR and WARNING to WARNING, OFF stays OK, and every other level, such as
	// INFO, FINE or ALL, becomes INFO.
	int eclipseSeverity = IStatus.OK;
	if (record.getLevel().equals(Level.SEVERE)) {
	    eclipseSeverity = IStatus.ERROR;
        } else if (record.getLevel().equals(Level.WARNING)) {
	    eclipseSeverity = IStatus.WARNING;
        } else if (!record.getLevel().equals(Level.OFF)) {
	    eclipseSeverity = IStatus.INFO;
	}
	IStatus status = new Status(
				    eclipseSeverity,
				    _thePluginID,
				    0,
				    record.getMessage(),
				    null);

	_theEclipseLog.log(status);
    }

}
