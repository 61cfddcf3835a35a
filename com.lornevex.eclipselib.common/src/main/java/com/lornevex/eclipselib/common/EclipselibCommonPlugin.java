package com.lornevex.eclipselib.common;

import java.io.File;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class EclipselibCommonPlugin extends AbstractUIPlugin {
	// The shared instance.
	private static EclipselibCommonPlugin _theSingleton;
	// Resource bundle.
	private ResourceBundle _theResourceBundle;

	/**
	 * The constructor.
	 */
	public EclipselibCommonPlugin() {
		super();
		// The singleton is set in the constructor, so getDefault returns this instance as soon as
		// the framework creates the plugin, even before start runs.
		_theSingleton=this;
		try {
			_theResourceBundle = ResourceBundle.getBundle("com.lornevex.eclipselib.common.PluginMainResources");
		} catch (MissingResourceException x) {
			// A missing bundle is not an error; a null bundle makes getResourceString return each
			// key unchanged.
			_theResourceBundle = null;
		}
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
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
	public static EclipselibCommonPlugin getDefault() {
		return _theSingleton;
	}

	/**
	 * Returns the string from the plugin's resource bundle, or 'key' if not
	 * found.
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle = EclipselibCommonPlugin.getDefault().getResourceBundle();
		try {
			// Both a missing bundle and a missing key fall back to returning the key itself.
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		return _theResourceBundle;
	}

    /**
     * Get an icon from a different plugin.
     */
    public ImageDescriptor getIconFromPlugin(String pluginID, String name) {
        try {
            Bundle bundle = Platform.getBundle(pluginID);
            // FileLocator.toFileURL turns the bundle root into a local file URL, so the icon can
            // be looked up as a plain File.
            String path = FileLocator.toFileURL(bundle.getEntry("/")).getPath();
            File file = new File(path, name);
            if (file.canRead()) {
                return ImageDescriptor.createFromURL(new URL("file", "localhost", file.getPath()));
            }
        } catch (Exception e) {
            // Any failure, including an unknown plugin ID, is logged here, while an unreadable
            // file falls through without logging.
            getLog().log(new Status(IStatus.ERROR,
                                    "com.lornevex.eclipselib.common",
                                    Status.OK,
                                    "Cannot load plugin image",
                                    e));
        }
        return ImageDescriptor.getMissingImageDescriptor();
    }    

}
