package com.lornevex.eclipselib.common.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/** 
 * Wrapper class for an action that allows a standard interface
 * for executing the action 
 */
public class RTIAction extends Action {
	private final int _theID;
	private final IActionExecutor _theExecutor;
    /**
     * Constructor
     * @param id ID is associated with the action (useful for things like filters)
     * @param executor Who to run the action on
     * @param text Text to display
     * @param tooltip Tooltip (this can be null)
     * @param imageDescriptor Image (this can be null)
     */
	public RTIAction(final int id,final IActionExecutor executor,String text,String tooltip,ImageDescriptor imageDescriptor) {
		_theID=id;
		_theExecutor=executor;
		setText(text);
		// A null tooltip or image leaves the Action default untouched.
		if(tooltip!=null){
			this.setToolTipText(tooltip);
		}
		if(imageDescriptor!=null){
			this.setImageDescriptor(imageDescriptor);
		}
	}
    /**
     * Run the action from the context
     */
	public void run(){
		// The executor receives this action, so one executor can serve many actions and tell them
		// apart by getID.
		_theExecutor.actionPerformed(this);
	}
    /**
     * Return the action id
     */
	public int getID(){
		return _theID;
	}
}
