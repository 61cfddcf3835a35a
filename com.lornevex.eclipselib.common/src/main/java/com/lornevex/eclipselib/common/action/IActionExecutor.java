package com.lornevex.eclipselib.common.action;

/**
 * A callback for an action
 */
public interface IActionExecutor {
	/**
	 * Action was triggered
	 */
	public void actionPerformed(final RTIAction action);
}
