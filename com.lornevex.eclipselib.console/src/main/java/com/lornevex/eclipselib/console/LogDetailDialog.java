package com.lornevex.eclipselib.console;

import java.text.MessageFormat;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * <p>Dialog class to visualize details about a log entry.</p>
 */
public class LogDetailDialog 
    extends Dialog {

    private final RTILogRecord _theLogRecord;	// log object
        
    private Text	text_Source;		// source
    private Text	text_Type;		// type of error
    private Text	text_Time;		// time of error
    private Text	text_Description;	// description of error
    private Text	text_Module;		// module emitting error
    private Text	text_Throwable;
   

    /**
     * Create dialog to visualize information about a log message 
     * @param parentShell shell window on which the dialog is opened
     * @param lr the log record to be shown
     */
    public LogDetailDialog(Shell parentShell, RTILogRecord lr)
    {
        super(parentShell);
        _theLogRecord = lr;
    }
    
    /**
     * Makes the dialog shell resizable
     * @param newShellStyle the requested shell style
     */
    protected void setShellStyle(int newShellStyle) {
	// Keeps whatever style was requested and adds resizing.
	super.setShellStyle( newShellStyle | SWT.RESIZE);
    }

    /**
     * Creates the dialog's control
     * @param parent The parent Composite object.
     * @return control (composite) that contains all of the widgets on the
     * dilaog.
     */
    protected Control createDialogArea(Composite parent) {
	Composite container = (Composite) super.createDialogArea(parent);
	GridLayout gridLayout = new GridLayout();
	// Each row is a label in the first column and its value in the second.
	gridLayout.numColumns = 2;
	container.setLayout(gridLayout);
			
	Label label_Title = new Label(container, SWT.NONE);
	GridData gridData_Title = new GridData();
	// The title spans both columns, above the rows.
	gridData_Title.horizontalSpan = 2;
	label_Title.setLayoutData(gridData_Title);
	// The English text is the resource key. It is shown unchanged when there is no bundle or no
	// such key.
	label_Title.setText(EclipselibConsolePlugin.getResourceString("Message Details"));

	Label label_Time = new Label(container, SWT.NONE);
	GridData gridData_Time = new GridData();
	// Indents the row labels 20 pixels under the title.
	gridData_Time.horizontalIndent = 20;
	label_Time.setLayoutData(gridData_Time);
	label_Time.setText(EclipselibConsolePlugin.getResourceString("Time of message:"));
			
	text_Time = new Text(container, SWT.BORDER |SWT. READ_ONLY);
	text_Time.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	text_Time.setText(_theLogRecord.getLongDate());
	
	Label label_Module = new Label(container, SWT.NONE);
	GridData gridData_Module = new GridData();
	gridData_Module.horizontalIndent = 20;
	label_Module.setLayoutData(gridData_Module);
	label_Module.setText(EclipselibConsolePlugin.getResourceString("Module name:"));
			
	text_Module = new Text(container, SWT.BORDER | SWT.READ_ONLY);
	text_Module.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	// Shows both names as "name (internal)": "A" and "B" give "A (B)". A null name prints as
	// "null".
	text_Module.setText(MessageFormat.format(
	    "{0} ({1})",
	    new Object[] {
		_theLogRecord.getLoggerName(),
		_theLogRecord.getInternalLoggerName()}));
		
		

	Label label_Type = new Label(container, SWT.NONE);
	GridData gridData_Type = new GridData();
	gridData_Type.horizontalIndent = 20;
	label_Type.setLayoutData(gridData_Type);
	label_Type.setText(EclipselibConsolePlugin.getResourceString("Type of message:"));
		
	text_Type = new Text(container, SWT.BORDER | SWT.READ_ONLY);
	text_Type.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	text_Type.setText(_theLogRecord.getLevelString());
		
	Label label_Source = new Label(container, SWT.NONE);
	GridData gridData = new GridData();
	gridData.horizontalIndent = 20;
	label_Source.setLayoutData(gridData);
	label_Source.setText(EclipselibConsolePlugin.getResourceString("Source:"));
	
	text_Source = new Text(container, SWT.BORDER);
	text_Source.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	Label label_Description = new Label(container, SWT.NONE);
	// Keeps the label at the top beside the tall multi-line text instead of centred.
	GridData gridData_Description = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
	gridData_Description.horizontalIndent = 20;
	label_Description.setLayoutData(gridData_Description);
	label_Description.setText(EclipselibConsolePlugin.getResourceString("Description:"));
	
	text_Description = new Text(container, SWT.MULTI | SWT.BORDER | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
	GridData gridDataDescriptionText = new GridData(GridData.FILL_BOTH);
	// 100 pixels is the preferred height. FILL_BOTH lets the field grow when the dialog is
	// resized.
	gridDataDescriptionText.heightHint = 100;
	text_Description.setLayoutData(gridDataDescriptionText);

	// SWT Text rejects null here, so the record must give a non-null message and source.
	text_Description.setText(_theLogRecord.getMessage());
	text_Source.setText(_theLogRecord.getSource());
		
	String stackTrace = _theLogRecord.getThrowableString();
	// The stack trace row exists only when the record has one. Otherwise text_Throwable stays
	// null.
	if (stackTrace != null) {
	    Label label_Throwable = new Label(container, SWT.NONE);
	    GridData gridDataThrowableLabel = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
	    gridDataThrowableLabel.horizontalIndent = 20;
	    label_Throwable.setLayoutData(gridDataThrowableLabel);
	    label_Throwable.setText(EclipselibConsolePlugin.getResourceString("Stack trace:"));
	    
	    text_Throwable = new Text(container, SWT.MULTI | SWT.BORDER | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
	    GridData gridDataThrowableText = new GridData(GridData.FILL_BOTH);
	    gridDataThrowableText.heightHint = 100;
	    text_Throwable.setLayoutData(gridDataThrowableText);
	    text_Throwable.setText(stackTrace);
	}
	return container;
    }
    
    
    /**
     * Creates the OK button
     * @param parent The parent Composite object.
     */
    protected void createButtonsForButtonBar(Composite parent) 
    {
	createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }
    
    
    /**
     * Closes the dialog when OK is pressed
     * @param buttonId the id of the pressed button
     */
    protected void buttonPressed(int buttonId) 
    {
	// OK closes the dialog; any other button keeps the default handling.
	if (buttonId == IDialogConstants.OK_ID) {
	    super.close();
	} else {
	    super.buttonPressed(buttonId);
	}
    }
    
    
    /**
     * Sets the size of the dialog
     **/
    protected Point getInitialSize() {
	// Fixed 600 x 500 pixels instead of the computed size. The user can resize it afterwards.
	return new Point(600, 500);
    }




    /**
     * Sets the text to display the Title
     **/
    protected void configureShell(Shell newShell) {
	super.configureShell(newShell);
	newShell.setText(EclipselibConsolePlugin.getResourceString(
			"RTI Log Message Detail"));
    }
}
