/*
 * When the workbench starts, enables console logging through the plugin's access object and makes
 * two named loggers. It writes records at several levels, including one carrying an exception, and
 * prints one line through a print stream. It then asks the UI thread to open the console view.
 */
package com.lornevex.eclipselib.example;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import com.lornevex.eclipselib.console.EclipseConsolePrintStream;
import com.lornevex.eclipselib.console.EclipselibConsolePlugin;
import com.lornevex.eclipselib.console.IEclipselibConsoleAccess;

/**
 * Logs a few records to the RTI Console when the workbench starts, and shows the console.
 */
public class ExampleStartup implements IStartup {

	public void earlyStartup() {
		IEclipselibConsoleAccess access = EclipselibConsolePlugin.getAccess();
		access.enableEclipseConsoleLogging(true);

		// Declared final so the Runnable below can report a failed view opening through it.
		final Logger network = access.mkLogger("com.lornevex.example.network", "Network");
		Logger storage = access.mkLogger("com.lornevex.example.storage", "Storage");
		network.log(Level.SEVERE, "Connection lost\nThe peer closed the connection", new IOException("Connection reset by peer"));
		network.warning("Retrying the connection in 5 seconds");
		storage.info("Workspace opened");
		storage.fine("Cache holds 42 entries");
		new EclipseConsolePrintStream(Level.INFO).println("Printed through an EclipseConsolePrintStream");

		final String viewID = access.getConsoleViewID();
		// Eclipse calls earlyStartup off the UI thread, so showView is queued onto the display
		// thread.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				try {
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(viewID);
				} catch (PartInitException e) {
					// The Runnable runs later on the UI thread, so the failure is logged here
					// instead of reaching earlyStartup.
					network.log(Level.SEVERE, "Cannot open the RTI Console", e);
				}
			}
		});
	}
}
