package com.lornevex.eclipselib.console;

import java.util.logging.Logger;

/**
 * Provide access to the RTI Eclipse Console and Loggers.
 */
public interface IEclipselibConsoleAccess {

    /**
     * Turn on/off Eclipse Console logging.
     * When logging is enabled, every log message (<i>including those sent
     * to the RTI Console</i>) will be redirected in the Eclipse Console.
     *
     */
    public void enableEclipseConsoleLogging(boolean enable);

    /**
     * Creates a new logger. 
     */
    public Logger mkLogger(String loggerName, String pluginName);

    /**
     * Returns the view ID of the Console View
     */
    public String getConsoleViewID();

}
