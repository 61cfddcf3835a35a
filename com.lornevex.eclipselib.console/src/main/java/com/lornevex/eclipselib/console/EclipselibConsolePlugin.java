/*
 * Activates the console plugin, reads optional settings from plugin.properties in the bundle root,
 * and hands out loggers whose records go to one shared RTIConsoleHandler attached to the
 * "com.lornevex" logger. Callers reach it through the static instance set by the constructor, so
 * getDefault, getAccess and getResourceString work only once the platform has created the plugin.
 * The handler and its logger are built lazily by initLogConsole on the first call to
 * getConsoleLogger, enableEclipseConsoleLogging or mkLogger, after start has loaded the properties
 * that size the history and name the dump file.
 */
package com.lornevex.eclipselib.console;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class EclipselibConsolePlugin extends AbstractUIPlugin implements IEclipselibConsoleAccess {
    public static final String  PLUGIN_ID = "com.lornevex.eclipselib.console"; //$NON-NLS-1$
    private static final String VIEW_ID = PLUGIN_ID + ".RTIConsoleHandlerView"; 	
    private static final String LOGGER_NAME = "com.lornevex";
    private static final String RESOURCE_FILENAME =  "plugin.properties";


    private static final String CONSOLE_HISTORY_SIZE = "consoleHistorySize";
    private static final String CONSOLE_FILE_DUMP = "consoleFileDump";
    private static final String CONSOLE_FILE_DUMP_APPEND = "consoleFileDumpAppend";


    /**
     * Action IDs that RTIConsoleHandler.actionPerformed dispatches on: 1 clears the console and 2
     * saves it.
     */
    static final int ACTION_CLEAR_CONSOLE = 1;
    static final int ACTION_SAVE_CONSOLE = ACTION_CLEAR_CONSOLE + 1;

    //The shared instance.
    private static EclipselibConsolePlugin plugin;
    //Resource bundle.
    private ResourceBundle _theResourceBundle;


    private RTIConsoleHandler _theRtiConsoleHandler;
    private EclipseConsoleHandler _theEclipseConsoleHandler;
    private Logger _theRtiConsoleLogger;
    /**
     * Caches each Logger made by mkLogger under its name.
     */
    private final Hashtable _theLoggerMap = new Hashtable();

    /**
     * The constructor.
     */
    public EclipselibConsolePlugin() {
	super();
	plugin = this;
    }

    /**
     * This method is called upon plug-in activation
     */
    public void start(BundleContext context) throws Exception {
	super.start(context);
	try {
	    //find file base directory
	    String path = FileLocator.toFileURL(getBundle().getEntry("/")).getPath(); //$NON-NLS-1$
	    File resFile = new File ( path, RESOURCE_FILENAME );
	    InputStream is = new FileInputStream(resFile);
	    _theResourceBundle = new PropertyResourceBundle(is);
        } catch (Exception e) {
	    getLog().log(new Status(
		IStatus.WARNING, 
		getBundle().getSymbolicName(),
		0,
		"Resource bundle not found, using default language",
		e));
        }
    }

    /**
     * This method is called when the plug-in is stopped
     */
    public void stop(BundleContext context) throws Exception {
	super.stop(context);
    }

    /**
     * Returns the shared instance.
     */
    public static EclipselibConsolePlugin getDefault() {
	return plugin;
    }

    /**
     * Get resource string for a given resource key index
     */
    static String getResourceString(String key) {
	ResourceBundle bundle = EclipselibConsolePlugin.getDefault().getResourceBundle();
	try {
	    return (bundle != null) ? bundle.getString(key) : key;
        } catch (MissingResourceException e) {
	    return key;
        }
    }

    /**
     * Get a property in the resource file
     * @param key the key of the properties
     * @return the value of the properties, or null if the properties is not found or some error occurs.
     */
    public String getResourceProperty(String key) {
	try {
	    return (_theResourceBundle != null) ? _theResourceBundle.getString(key) : null;
	} catch (MissingResourceException e) {
	    return null;
	}
    }


    /**
     * Returns the resource bundle, or null if it could not be loaded
     */
    ResourceBundle getResourceBundle() {
	return _theResourceBundle;
    }


    private static String getPluginID() {
        return plugin.getBundle().getSymbolicName();
    }
    public static IEclipselibConsoleAccess getAccess() {
	return getDefault();
    }

    private void initLogConsole() {
	if (_theRtiConsoleHandler == null) {
	    // A limit of 0 means no cap on history, and a non-numeric consoleHistorySize logs a
	    // warning and keeps 0; for example, consoleHistorySize=500 keeps the newest 500 records.
	    int limit = 0;
	    boolean append = true;
	    String limitStr = getResourceProperty(CONSOLE_HISTORY_SIZE);
	    if (limitStr != null) {
		try {
		    limit = Integer.parseInt(limitStr);
		} catch (NumberFormatException e) {
		    getLog().log(new Status(
			       IStatus.WARNING, 
			       getBundle().getSymbolicName(),
			       0,
			       "Invalid value for property 'consoleHistorySize': not a number",
			       e));
		}
	    }
	  
	    String fileName = getResourceProperty(CONSOLE_FILE_DUMP);
	    String fileNameAppend = getResourceProperty(CONSOLE_FILE_DUMP_APPEND);
	    // Append defaults to true, and a value other than true or false, in any letter case,
	    // leaves it true after a warning.
	    if (fileNameAppend != null) {
		if (fileNameAppend.equalsIgnoreCase("true")) {
		    append =  true;
		} else if (fileNameAppend.equalsIgnoreCase("false")) {
		    append = false;
		} else {
		    getLog().log(new Status(
			       IStatus.WARNING, 
			       getBundle().getSymbolicName(),
			       0,
			       "Invalid value for property 'consoleFileDumpAppend': possible values are 'true' or 'false'",
			       null));
		    
		}
	    }

	    _theRtiConsoleHandler = new RTIConsoleHandler(limit, fileName, append);
	    _theRtiConsoleLogger = Logger.getLogger(LOGGER_NAME);
	    // Records from this logger and its descendants no longer reach the root handlers, and
	    // level ALL lets every level through to the console handler.
	    _theRtiConsoleLogger.setUseParentHandlers(false);
	    _theRtiConsoleLogger.addHandler(_theRtiConsoleHandler);
	    _theRtiConsoleLogger.setLevel(Level.ALL);
	}
    }

    RTIConsoleHandler getConsoleLogger() {
	if (_theRtiConsoleHandler == null) {
	    initLogConsole();	    
	}
	return _theRtiConsoleHandler;
    }
    
    public void enableEclipseConsoleLogging(boolean enable) {
	initLogConsole();
	// One handler instance is kept so the later removeHandler call removes the same object that
	// was added.
	if (_theEclipseConsoleHandler == null) {
	    _theEclipseConsoleHandler = new EclipseConsoleHandler(getLog(), getPluginID());
	}
	if (enable) {
	    _theRtiConsoleLogger.addHandler(_theEclipseConsoleHandler);
	} else {
	    _theRtiConsoleLogger.removeHandler(_theEclipseConsoleHandler);
	}
    }	
	 
    public Logger mkLogger(final String loggerName, final String pluginName) {
	// A cached name returns at once, before the prefix check. A new name must start with
	// "com.lornevex" so its records propagate to the parent logger that carries the console
	// handler, and its display name is registered with that handler.
	Logger logger = (Logger)_theLoggerMap.get(loggerName);
	
	if (logger != null) {
	    return logger;
	}


	if (!loggerName.startsWith(LOGGER_NAME)) {
	    throw new IllegalArgumentException( "Logger name must start with '"+ LOGGER_NAME+"'");
	}
	initLogConsole();      
	logger = Logger.getLogger(loggerName);	
	_theRtiConsoleHandler.addPluginMapping(loggerName, pluginName);
	_theLoggerMap.put(loggerName,logger);

	return logger;
    }
    
    public String getConsoleViewID() {
	return VIEW_ID;
    }
    
}
