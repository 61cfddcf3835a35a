/*
 * Keeps published log records in memory for the console view, trims them to a history limit,
 * optionally mirrors each one to a dump file, and carries out the clear and save console actions.
 * Records arrive through publish, are relabelled with the display name registered by
 * addPluginMapping, and are pushed to the view while the message list is locked; the same lock
 * guards runForEachElement and actionClear.
 */
package com.lornevex.eclipselib.console;

import com.lornevex.eclipselib.common.action.IActionExecutor;
import com.lornevex.eclipselib.common.action.RTIAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;



public class RTIConsoleHandler extends Handler implements IActionExecutor {

    private RTIConsoleHandlerView _theConsoleView;
    /**
     * RTILogRecord entries, oldest first; publish, runForEachElement and actionClear synchronize
     * on the list itself.
     */
    private final LinkedList _theMessages = new LinkedList();
    private final Map _theLoggerMap = new HashMap();

    /**
     * Zero or a negative value means the history is not trimmed.
     */
    private final int  _theMaxMessage;
    private final PrintWriter  _theDumpWriter;
    

    public RTIConsoleHandler(int limit, String dumpFileName, boolean bAppend) {

	_theMaxMessage = limit;
       
	PrintWriter pw = null;
	if (dumpFileName != null) {
	    try {
		FileOutputStream fos = 
		    new FileOutputStream(new File(dumpFileName), bAppend);
		// Autoflush is on, so each println reaches the file at once; if the file cannot be opened
		// a warning is logged and the writer stays null, which turns dumping off.
		pw = new PrintWriter(new OutputStreamWriter(fos), true);
	    } catch (FileNotFoundException e) {
		EclipselibConsolePlugin.getDefault().getLog().log(new Status(
			     IStatus.WARNING, 
			     EclipselibConsolePlugin.getDefault().getBundle().getSymbolicName(),
			     0,
			     "Unable to open dump log file '"+dumpFileName+"'",
			     e));
	    }	 
	    if (pw != null) {
		pw.println("----------- Logging (re)starting at "+new Date().toString()+ " -------------");
	    }
	}
	_theDumpWriter = pw;
    }

 
 
    /**
     * This set the console view that will be used to log records
     */
    public void setConsoleView(RTIConsoleHandlerView view) {
	// publish appends to whatever view is set at that moment and skips the view while it is null.
	_theConsoleView = view;
    }

    // Methods to manage the runnable for each element

    public interface LogRunnable {
	/**
	 * @param le the log message
	 * @return true to keep going, false otherwise
	 */
	public boolean run(RTILogRecord le);
    }



    /** 
     * @param code the code to run. Code can abourt execution
     * if returning false;
     */
    public void runForEachElement(LogRunnable code) {
	synchronized(_theMessages) {
	    // The lock is held for the whole walk, and iteration stops as soon as the callback returns
	    // false.
	    Iterator i = _theMessages.iterator();
	    while (i.hasNext() && code.run((RTILogRecord)i.next()));
	}
    }

    /**
     * <p>Close console logging</p>
     * @exception SecurityException 
     */
    public void close() throws SecurityException {
	if (_theDumpWriter != null) {
	    _theDumpWriter.println("------------ Logging stopped at "+new Date().toString() + " ------------");
	    _theDumpWriter.flush();
	    _theDumpWriter.close();
	}
    }



    /**
     * <p>Flush console logging</p>
     */
    public void flush() {
    }



    /**
     * <p>Publish a logging record on the RTI console</p>
     * @param record - RTI log record 
     */    
    public void publish(LogRecord record) {    
	String name = record.getLoggerName();
	// Loggers without a registered display name keep their own name; for example, records from
	// "com.lornevex.ndds.typemanager" show as "NDDS Console".
	String mappedName = (String)_theLoggerMap.get(name);
	if (mappedName == null) {
	    mappedName = name;
	}
	
	RTILogRecord lr = new RTILogRecord(record, mappedName);
        synchronized(_theMessages) {
	  
	    _theMessages.addLast(lr);
	    if (_theConsoleView != null) {
		_theConsoleView.append(lr);
	    }


	    if (_theMaxMessage > 0) {
		// With a limit of 3, the fourth record makes the list hold 4, so the oldest is removed and
		// passed to the view's removeLast in an array of one.
		List al = new ArrayList();
		//remove messages if needed
		while (_theMessages.size() > _theMaxMessage) {
		    al.add(_theMessages.removeFirst());
		}
	
		//remove corresponding entries in the table
		if (al.size() > 0 && (_theConsoleView != null)) {
		    _theConsoleView.removeLast(
			(RTILogRecord[]) al.toArray(new RTILogRecord[0]));
		}
	    }
	}
	// The dump write happens after the lock is released.
	if (_theDumpWriter != null) {
	    _theDumpWriter.println(lr.toString());	    
	}
    }
    
    public void actionClear() {
	synchronized(_theMessages) {
	    _theMessages.clear();				
	    if (_theConsoleView != null) {
		_theConsoleView.clear();
	    }
	}
    }
   
    public void actionSave() {
	// The active shell of the default display parents both dialogs; a cancelled file dialog
	// returns null and nothing is saved.
	Shell activeShell =  Display.getDefault().getActiveShell();
	FileDialog fd = new FileDialog(activeShell,SWT.SAVE);
	fd.setFilterNames(new String[]{"Log file"});
	fd.setFilterExtensions(new String[]{"*.log"});
	String fileSelected = fd.open();	
	if (fileSelected == null) { 
	    return;
	}
	
	File ff = new File(fileSelected);
	// An existing file is overwritten only after the user answers yes and the file is writable.
	if (ff.exists()) {
	    //ask for confirmation
	    MessageBox mb = new MessageBox(activeShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
	    mb.setMessage(EclipselibConsolePlugin.getResourceString(
		"The file exist, do you want to override it?"));
	    int rc = mb.open();
	    if (rc == SWT.NO) return;
	    if (!ff.canWrite()) {
		mb = new MessageBox(activeShell, SWT.OK);
		mb.setMessage(EclipselibConsolePlugin.getResourceString(
		    "The selected file cannot be written."));
		mb.open();
		return;
	    }
	}
	
	try {
	    PrintWriter pw = new PrintWriter(new FileOutputStream(ff));
	    Iterator i = _theMessages.iterator();
	    while (i.hasNext()) {
		RTILogRecord le = (RTILogRecord)i.next();

		pw.println(le.toString());
	    }
	    pw.close();
	} catch (IOException e) {
	    MessageBox mb = new MessageBox(activeShell);
	    mb.setMessage(EclipselibConsolePlugin.getResourceString(
			    "Unable to save the file: ")
			    + e.getClass() + ": " + e.getMessage());
	    mb.open();
	}
    }
    
 
    /**
     * Only the clear and save IDs do anything; any other ID is ignored.
     */
    public void actionPerformed(RTIAction action){  
	switch (action.getID()) {
	case EclipselibConsolePlugin.ACTION_CLEAR_CONSOLE:
	    actionClear();
	    break;
	case EclipselibConsolePlugin.ACTION_SAVE_CONSOLE:
	    actionSave();
	    break;
	default:
	}
    }

    void addPluginMapping(final String loggerName, final String name) {
	_theLoggerMap.put(loggerName,name);
    }

}
