/*
 * Turns text printed to a PrintStream into log records on a plugin logger, at the one level fixed
 * at construction. The write and print methods that carry text are overridden, so the
 * ByteArrayOutputStream passed to the superclass receives nothing from them, and a level other
 * than SEVERE, WARNING or INFO discards the text.
 */
package com.lornevex.eclipselib.console;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EclipseConsolePrintStream extends PrintStream {

    private Logger _theLogger;

    public EclipseConsolePrintStream(Level warningLevel) {
	super(new ByteArrayOutputStream());

	IEclipselibConsoleAccess access = EclipselibConsolePlugin.getAccess();
	access.getConsoleViewID();
	// The name starts with the prefix that mkLogger demands, and the console handler then shows
	// its records under the given display name.
	_theLogger = access.mkLogger("com.lornevex.ndds.typemanager","NDDS Console");
	_warningLevel = warningLevel;
    }

    boolean _consoleShowing = false;
    private Level _warningLevel;


    /**
     * Each single byte becomes its own log record, one character long.
     */
    public void write(int b) {
	synchronized (this) { 


	if (_warningLevel == Level.SEVERE) {
	    _theLogger.severe(String.valueOf((char)b));
	} else if (_warningLevel == Level.WARNING) {
	    _theLogger.warning(String.valueOf((char)b));	    
	} else if (_warningLevel == Level.INFO) {
	    _theLogger.info(String.valueOf((char)b));
	}
	}
    }


    public void write(byte[] buf, int off, int len) {
	synchronized (this) { 


	if (_warningLevel == Level.SEVERE) {
	    _theLogger.severe(new String(buf, off, len));
	} else if (_warningLevel == Level.WARNING) {
	    _theLogger.warning(new String(buf, off, len));	    
	} else if (_warningLevel == Level.INFO) {
	    _theLogger.info(new String(buf, off, len));
	}


	}
    }

    public void print(String s) {
	if (_warningLevel == Level.SEVERE) {
	    _theLogger.severe(s);
	} else if (_warningLevel == Level.WARNING) {
	    _theLogger.warning(s);	    
	} else if (_warningLevel == Level.INFO) {
	    _theLogger.info(s);
	}


    }

    public void println(String s) {
	print(s);
    }
    /**
     * Prints nothing, so a bare line break adds no empty record.
     */
    public void println() {
    }

}
