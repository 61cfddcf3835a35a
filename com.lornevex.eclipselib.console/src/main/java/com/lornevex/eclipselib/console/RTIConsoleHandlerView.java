/*
 * Shows the console handler's log records in an SWT table inside a workbench view, filtered by
 * level and logger name, with a user-chosen set of columns. When the table is built or rebuilt,
 * the view pulls every stored record through the handler's runForEachElement. After it registers
 * with the handler, new records arrive through append and dropped ones through removeLast, and
 * both are moved onto the display thread. Three drop-down toolbar actions hold the filter and
 * column state, and any change calls filterModuleChanged or showColumns, which dispose every row
 * and refill from the handler. A Hashtable maps each shown record to its row so that removals can
 * find it.
 */
package com.lornevex.eclipselib.console;

import com.lornevex.eclipselib.common.EclipselibCommonPlugin;
import com.lornevex.eclipselib.common.action.RTIAction;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Implementation of a view that shows log messages as they are produced
 *
 */
public class RTIConsoleHandlerView extends ViewPart implements SelectionListener {

	/**
	 * Supposed to represent the logger table layout. There is a bit set for each columns that is shown on the view
	 */
	private static final int COLUMN_TIME = 1;
	private static final int COLUMN_MODULE = 2;
	private static final int COLUMN_TYPE = 4;
	private static final int COLUMN_MESSAGE = 8;
	/**
	 * Equals 15, every column bit set; this is the mask the view starts with.
	 */
	private static final int COLUMN_ALL = COLUMN_TIME | COLUMN_MODULE
			| COLUMN_TYPE | COLUMN_MESSAGE ;

	/**
	 * Background colors for category of logs
	 */
	private static final Color COLOR_WARNING = new Color(PlatformUI.getWorkbench().getDisplay(), 255,248,220);
	/**
	 * Both colors are created once, when the class loads, from the workbench display, so the class
	 * must only be loaded while a workbench is running.
	 */
	private static final Color COLOR_SEVERE = new Color(PlatformUI.getWorkbench().getDisplay(), 255,228,225);

	/**
	 * Represents a single row shown the view.
	 *
	 */
	class TableRecord {
		private final RTILogRecord _theLogRecord;
		private final TableItem _theTableItem;

		/**
		 * Constructs a new TableRecord and adds it to a given table
		 * At creation time, the columns that have not been hidden by the user will be filled with data.
		 *
		 * @param t is the table to add the row to
		 * @param record is the data to show in the row
		 * @param bitmask represent the columns that should be filed up. One bit for column. See {@see COLUMN_} constants
		 * for details on the encoding.
		 */
		TableRecord(Table t, RTILogRecord record, int bitmask) {
			// setData keeps the record on the SWT item so widgetDefaultSelected can get it back
			// from a selection event without going through the map.
			_theTableItem = new TableItem(t, SWT.NONE);
			_theTableItem.setData(record);
			_theLogRecord = record;
                        // colIdx only advances for columns present in the mask, so the texts pack
                        // into the columns _mkColumns created in the same order; with mask 10
                        // (MODULE and MESSAGE) the logger name goes to column 0 and the title to
                        // column 1.
                        int colIdx = 0;
                        // Add columns
			if ((bitmask & COLUMN_TIME) == COLUMN_TIME) {
				_theTableItem.setText(colIdx++, record.getDate());
			}
			if ((bitmask & COLUMN_MODULE) == COLUMN_MODULE) {
				_theTableItem.setText(colIdx++, record.getLoggerName());
			}
			if ((bitmask & COLUMN_TYPE) == COLUMN_TYPE) {
				_theTableItem.setText(colIdx++, record.getLevelString());
			}
			if ((bitmask & COLUMN_MESSAGE) == COLUMN_MESSAGE) {
				_theTableItem.setText(colIdx++, record.getTitle());
			}

			// Set background color for WARNING as well as SEVERE entries
			if (record.getLevel() == Level.SEVERE) {
				_theTableItem.setBackground(COLOR_SEVERE);
			} else if (record.getLevel() == Level.WARNING) {
				_theTableItem.setBackground(COLOR_WARNING);
			} else {
				// Other levels get the table's default colors back (null means default in SWT).
				_theTableItem.setForeground(null);
				_theTableItem.setBackground(null);
			}

		}

		RTILogRecord getRecord() {
			return _theLogRecord;
		}

		TableItem getTableItem() {
			return _theTableItem;
		}
	}

	/**
	 * Drop-down action whose radio menu picks the minimum level a record needs in order to be
	 * shown; every change refills the table through the view.
	 */
	class VerbositySelectAction extends Action implements IMenuCreator, SelectionListener {

		private final RTIConsoleHandlerView _theView;

		private Menu _theMenu;
		private MenuItem _theVerbositySevereMI;
		private MenuItem _theVerbosityWarningMI;
		private MenuItem _theVerbosityInfoMI;
		private MenuItem _theVerbosityConfigMI;
		private MenuItem _theVerbosityFineMI;
		private MenuItem _theVerbosityFinerMI;
		private MenuItem _theVerbosityFinestMI;
		/**
		 * Starts at DEFAULT_LEVEL, so before the menu is ever opened hide already filters at INFO.
		 */
		private Level _theCurrentVerbosity = DEFAULT_LEVEL;

		VerbositySelectAction (RTIConsoleHandlerView view) {
			super(EclipselibConsolePlugin.getResourceString("Set Verbosity"), Action.AS_DROP_DOWN_MENU);
			_theView = view;
			setImageDescriptor(EclipselibCommonPlugin.getDefault().getIconFromPlugin("com.lornevex.eclipselib.console",ICON_VERBOSITY));
			setToolTipText(EclipselibConsolePlugin.getResourceString("Select the verbosity of the shown messages"));
			setMenuCreator(this);
		}

		public void dispose() { /*Nothing to do*/ }

		/* As part of IMenuCreator
		 * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Control)
		 */
		public Menu getMenu(Control parent) {
			// The menu is built once and shared by both getMenu overloads, so whichever parent
			// asks first owns it.
			if (_theMenu == null) {
				_theMenu = _mkMenu(new Menu(parent));
			}
			return _theMenu;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Menu)
		 */
		public Menu getMenu(Menu parent) {
			if (_theMenu == null) {
				_theMenu = _mkMenu(new Menu(parent));
			}
			return _theMenu;
		}


		private Menu _mkMenu(Menu mm) {
			_theVerbositySevereMI = _mkMenuItem(mm, RTILogRecord.getLevelString(Level.SEVERE),SWT.RADIO);
			_theVerbosityWarningMI = _mkMenuItem(mm, RTILogRecord.getLevelString(Level.WARNING),SWT.RADIO);
			_theVerbosityInfoMI = _mkMenuItem(mm, RTILogRecord.getLevelString(Level.INFO),SWT.RADIO);
			_theVerbosityConfigMI = _mkMenuItem(mm, RTILogRecord.getLevelString(Level.CONFIG),SWT.RADIO);
			_theVerbosityFineMI = _mkMenuItem(mm, RTILogRecord.getLevelString(Level.FINE),SWT.RADIO);
			_theVerbosityFinerMI = _mkMenuItem(mm, RTILogRecord.getLevelString(Level.FINER),SWT.RADIO);
			_theVerbosityFinestMI = _mkMenuItem(mm, RTILogRecord.getLevelString(Level.FINEST),SWT.RADIO);
			// Selecting the default here also calls filterModuleChanged, so the first time the
			// menu is built the table is rebuilt as well.
			_selectVerbosity(DEFAULT_LEVEL);
			return mm;
		}

		private MenuItem _mkMenuItem(Menu mm, String text, int style) {
			MenuItem retVal = new MenuItem(mm,style);
			retVal.setText(text);
			retVal.addSelectionListener(this);
			return retVal;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.action.Action#run()
		 */
		public void run() {
			// Pressing the action button resets the menu to DEFAULT_LEVEL. If that level is already
			// selected, nothing needs to be changed.
			if (_theCurrentVerbosity == DEFAULT_LEVEL) {
				return;
			}
			// _theCurrentVerbosity only changes inside _selectVerbosity, which needs the menu
			// items, so reaching this line means the menu has already been built.
			_selectVerbosity(DEFAULT_LEVEL);
		}

		private void _selectVerbosity(Level newVerbosity) {
			// Exactly one radio item is set to selected, the one matching newVerbosity; a level
			// outside the seven leaves all of them unselected.
			_theVerbositySevereMI.setSelection(newVerbosity == Level.SEVERE);
			_theVerbosityWarningMI.setSelection(newVerbosity == Level.WARNING);
			_theVerbosityInfoMI.setSelection(newVerbosity == Level.INFO);
			_theVerbosityConfigMI.setSelection(newVerbosity == Level.CONFIG);
			_theVerbosityFineMI.setSelection(newVerbosity == Level.FINE);
			_theVerbosityFinerMI.setSelection(newVerbosity == Level.FINER);
			_theVerbosityFinestMI.setSelection(newVerbosity == Level.FINEST);
			_theCurrentVerbosity = newVerbosity;
			// Reapplies both filters to every stored record, not only to those currently on
			// display.
			_theView.filterModuleChanged();
		}

		/* As part of the SelectionListener
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
			// Nothing to do
		}

		/* As part of the SelectionListener
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {
			if (!(e.widget instanceof MenuItem)) {
				return;
			}
			MenuItem item = (MenuItem)e.widget;

			// Each radio item maps back to its Level by identity of the widget.
			if (item == _theVerbositySevereMI) {
				_selectVerbosity(Level.SEVERE);
				return;
			} else if (item == _theVerbosityInfoMI) {
				_selectVerbosity(Level.INFO);
				return;
			} else if (item == _theVerbosityWarningMI) {
				_selectVerbosity(Level.WARNING);
				return;
			} else if (item == _theVerbosityConfigMI) {
				_selectVerbosity(Level.CONFIG);
				return;
			} else if (item == _theVerbosityFineMI) {
				_selectVerbosity(Level.FINE);
				return;
			} else if (item == _theVerbosityFinerMI) {
				_selectVerbosity(Level.FINER);
				return;
			} else if (item == _theVerbosityFinestMI) {
				_selectVerbosity(Level.FINEST);
				return;
			}
		}

		public boolean hide(RTILogRecord lr) {
                    // Compares the numeric level values: at INFO (800), a FINE (500) record is
                    // hidden and a WARNING (900) record is shown.
                    if (lr.getLevel().intValue() < _theCurrentVerbosity.intValue()) {
                        return true;
                    } else {
                        return false;
                    }
		}
	}

	/**
	 * Drop-down action that lists each logger name seen so far as a check item; names that are
	 * unchecked are kept in _theDisabledEntries and their records are hidden.
	 */
	class ModuleSelectAction extends Action implements IMenuCreator, SelectionListener {

		private final RTIConsoleHandlerView _theView;

		/**
		 * Logger names already offered in the menu, each one held once because addModule skips
		 * names that are already present.
		 */
		private List _theEntries = new ArrayList();
		/**
		 * Names the user has unchecked; hide matches against this list only.
		 */
		private List _theDisabledEntries = new ArrayList();
		private Menu _theMenu;
		private MenuItem _theShowAllMI;
		private final ImageDescriptor _iconFilterOn;
		private final ImageDescriptor _iconFilterOff;

		ModuleSelectAction(RTIConsoleHandlerView view) {
			super(EclipselibConsolePlugin.getResourceString("Show modules"), Action.AS_DROP_DOWN_MENU);
			_theView = view;
			_iconFilterOn = EclipselibCommonPlugin.getDefault().getIconFromPlugin("com.lornevex.eclipselib.console",ICON_FILTER_ON);
			_iconFilterOff = EclipselibCommonPlugin.getDefault().getIconFromPlugin("com.lornevex.eclipselib.console",ICON_FILTER_OFF);
			setImageDescriptor(_iconFilterOn);
			setToolTipText(EclipselibConsolePlugin.getResourceString("Filters the message shown by module name"));
			setMenuCreator(this);
		}

		public void dispose() { /*Nothing to do*/ }

		/* As part of IMenuCreator
		 * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Control)
		 */
		public Menu getMenu(Control parent) {
			if (_theMenu == null) {
				_theMenu = _mkMenu(new Menu(parent));
			}
			return _theMenu;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Menu)
		 */
		public Menu getMenu(Menu parent) {
			if (_theMenu == null) {
				_theMenu = _mkMenu(new Menu(parent));
			}
			return _theMenu;
		}


		private Menu _mkMenu(Menu mm ) {
			_theShowAllMI = new MenuItem(mm,SWT.NONE);
			_theShowAllMI.setText(EclipselibConsolePlugin.getResourceString("Show All"));
			_theShowAllMI.addSelectionListener(this);
			// With no module known yet, Show All is disabled and no separator is added;
			// _addMenuItem adds the separator when the first module arrives.
			if (_theEntries.size() == 0) {
				_theShowAllMI.setEnabled(false);
				return mm;
			}
			new MenuItem(mm,SWT.SEPARATOR);
			for (Iterator i = _theEntries.iterator(); i.hasNext();) {
				_addMenuItem(mm,i.next().toString());
			}
			return mm;
		}

		private void _addMenuItem(Menu mm, String item) {
			// A count of 1 means only Show All is present, so the separator and the enabling are
			// done exactly once for each empty menu.
			if (mm.getItemCount() == 1) { // Only contains the ShowAll item
				_theShowAllMI.setEnabled(true);
				new MenuItem(mm,SWT.SEPARATOR);
			}
			MenuItem mi = new MenuItem(mm,SWT.CHECK);
			mi.setText(item);
			mi.addSelectionListener(this);
			// New modules start checked, which matches them not being in the disabled list.
			mi.setSelection(true);
		}

		private void _showAll(Menu mm) {
			// Clearing the list is what actually stops the filtering; setting the check marks only
			// brings the menu in line with it.
			_theDisabledEntries.clear();
			MenuItem[] allItems = mm.getItems();
			for (int i=0; i<allItems.length; i++) {
				allItems[i].setSelection(true);
			}
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.action.Action#run()
		 */
		public void run() {
			// Entries can only be disabled from the menu, so a non-empty list means _theMenu
			// already exists.
			if (_theDisabledEntries.size() == 0) {
				return;
			}
			_showAll(_theMenu);
			_theView.filterModuleChanged();
			setImageDescriptor(_iconFilterOn);
		}

		/* As part of the SelectionListener
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
			// Nothing to do
		}

		/* As part of the SelectionListener
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {
			if (!(e.widget instanceof MenuItem)) {
				return;
			}
			MenuItem item = (MenuItem)e.widget;

			if (item == _theShowAllMI) {
				if (_theDisabledEntries.size() == 0 ) {
					return;
				}
				_showAll(_theMenu);
			} else if (item.getSelection()) {
				_theDisabledEntries.remove(item.getText());
			} else {
				_theDisabledEntries.add(item.getText());
			}
			// The filter-off icon shows while at least one module is hidden.
			setImageDescriptor(_theDisabledEntries.size() == 0 ? _iconFilterOn : _iconFilterOff);
			_theView.filterModuleChanged();
		}

		/**
		 * Called for each row added to the table, so only names from records that pass both
		 * filters are listed; a logger whose records are all below the verbosity never shows up.
		 */
		public void addModule(String module) {
			if (_theEntries.contains(module)) {
				return;
			}
			_theEntries.add(module);
			if (_theMenu != null) {
				_addMenuItem(_theMenu,module);
			}
		}

		public boolean hide(RTILogRecord lr) {
			return _theDisabledEntries.contains(lr.getLoggerName());
		}

		/**
		 * Disposes every item except Show All, separator included, so the count goes back to 1 and
		 * the next addModule rebuilds the separator.
		 */
		public void resetAll() {
			_theDisabledEntries.clear();
			_theEntries.clear();
			if (_theMenu == null) {
				return;
			}
			MenuItem [] items = _theMenu.getItems();
			for (int i=0; i<items.length; i++) {
				if (items[i] != _theShowAllMI) {
					items[i].dispose();
				}
			}
			_theShowAllMI.setEnabled(false);
		}
	}

	/**
	 * Drop-down action that turns the time, module and level columns on or off; the message column
	 * has no item and is always shown.
	 */
	class ColumnSelectAction extends Action implements IMenuCreator, SelectionListener {

		private final RTIConsoleHandlerView _theView;

		private MenuItem _theShowAllMI;
		private MenuItem _theTimeMI;
		private MenuItem _theModuleMI;
		private MenuItem _theTypeMI;

		private Menu _theMenu;

		private final ImageDescriptor _iconOn;
		private final ImageDescriptor _iconOff;

		ColumnSelectAction(RTIConsoleHandlerView view) {
			super(EclipselibConsolePlugin.getResourceString("Show/Hide columns"), Action.AS_DROP_DOWN_MENU);
			_theView = view;
			_iconOn = EclipselibCommonPlugin.getDefault().getIconFromPlugin("com.lornevex.eclipselib.console",ICON_COLUMN_ON);
			_iconOff = EclipselibCommonPlugin.getDefault().getIconFromPlugin("com.lornevex.eclipselib.console",ICON_COLUMN_OFF);
			setImageDescriptor(_iconOn);
			setToolTipText(EclipselibConsolePlugin.getResourceString("Selects the columns to display on the Console View"));
			setMenuCreator(this);
		}

		public void dispose() { /*Nothing to do*/ }

		/* As part of IMenuCreator
		 * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Control)
		 */
		public Menu getMenu(Control parent) {
			if (_theMenu == null) {
				_theMenu = _mkMenu(new Menu(parent));
			}
			return _theMenu;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Menu)
		 */
		public Menu getMenu(Menu parent) {
			if (_theMenu == null) {
				_theMenu = _mkMenu(new Menu(parent));
			}
			return _theMenu;
		}


		public Menu _mkMenu (Menu mm) {
			_theShowAllMI = _mkMenuItem(mm,EclipselibConsolePlugin.getResourceString("Show All"),SWT.NONE);
			new MenuItem(mm,SWT.SEPARATOR);
			_theTimeMI = _mkMenuItem(mm,EclipselibConsolePlugin.getResourceString("Time"),SWT.CHECK);
			_theModuleMI = _mkMenuItem(mm,EclipselibConsolePlugin.getResourceString("Module Name"),SWT.CHECK);
			_theTypeMI = _mkMenuItem(mm,EclipselibConsolePlugin.getResourceString("Message Type"),SWT.CHECK);
			// Only the check marks are set here; the view is not told, since its mask already
			// starts with every column.
			_showAll();
			return mm;
		}

		private MenuItem _mkMenuItem(Menu mm, String text, int style) {
			MenuItem retVal = new MenuItem(mm,style);
			retVal.setText(text);
			retVal.addSelectionListener(this);
			return retVal;
		}
		private void _showAll() {
			// The null checks let run work before the menu has been built.
			if (_theTimeMI != null) {
				_theTimeMI.setSelection(true);
			}
			if (_theModuleMI != null) {
				_theModuleMI.setSelection(true);
			}
			if (_theTypeMI != null) {
				_theTypeMI.setSelection(true);
			}
		}
		public void run() {
			_showAll();
			_notifyStatus();
			setImageDescriptor(_iconOn);
		}

		public void _notifyStatus() {
			// Starts from COLUMN_MESSAGE, and a missing item counts as checked; with only Time
			// unchecked the mask is 8|2|4 = 14.
			int retVal = COLUMN_MESSAGE;
			if (_theTimeMI	== null || _theTimeMI.getSelection()) {
				retVal |= COLUMN_TIME;
			}
			if (_theModuleMI == null || _theModuleMI.getSelection()) {
				retVal |= COLUMN_MODULE;
			}
			if (_theTypeMI == null || _theTypeMI.getSelection()) {
				retVal |= COLUMN_TYPE;
			}
			// showColumns returns early if the mask has not changed, so repeated notifications
			// cost nothing.
			_theView.showColumns(retVal);
		}

		/* As part of the SelectionListener
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
			// Nothing to do
		}

		/* As part of the SelectionListener
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {
			if (!(e.widget instanceof MenuItem)) {
				return;
			}
			MenuItem item = (MenuItem)e.widget;

			// Show All re-checks all three items; any other item has already been toggled by SWT.
			if (item == _theShowAllMI) {
				_showAll();
			}

			_notifyStatus();

			// The items exist because the event came from this menu, so no null check is needed.
			boolean allOn =
				_theTimeMI.getSelection() &&
				_theModuleMI.getSelection() &&
				_theTypeMI.getSelection();

			setImageDescriptor(allOn ? _iconOn : _iconOff);
		}
	}

	/**
	 * Maps each record on display to its TableRecord; removeFromTable relies on it, and
	 * _disposeTableItems empties it along with the rows.
	 */
	private final Map _theShowedMessages = new Hashtable();

	private RTIAction actionClearConsole;
	private RTIAction actionSaveConsole;
	private ModuleSelectAction _theModuleSelectMenu;
	private ColumnSelectAction _theColumnSelectMenu;
	private VerbositySelectAction _theVerbositySelectMenu;

	private static final Level DEFAULT_LEVEL = Level.INFO;

	/**
	 * Shared by _mkColumns and TableRecord, so columns and cell texts always follow the same
	 * layout.
	 */
	private int _theCurrentColumnMask = COLUMN_ALL;
	private Table _theTable;

	/**
	 * The handler is fetched when the view object is constructed, before createPartControl.
	 */
	private RTIConsoleHandler _theConsoleLogger = EclipselibConsolePlugin.getDefault().getConsoleLogger();

	private static final String ICON_VERBOSITY = "/icons/verbosity_select.gif";
	private static final String ICON_FILTER_ON = "/icons/filter.gif";
	private static final String ICON_FILTER_OFF = "/icons/filter_off.gif";
	private static final String ICON_COLUMN_ON = "/icons/select_column.gif";
	private static final String ICON_COLUMN_OFF = "/icons/select_column_off.gif";
	private static final String ICON_SAVE = "/icons/save.png";
	private static final String ICON_CLEAR = "/icons/clear_console.gif";

	public RTIConsoleHandlerView() {
		super();
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {

		// SINGLE allows one row to be selected at a time; FULL_SELECTION highlights the whole row.
		_theTable = new Table(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION);
		_mkColumns();
		_theTable.setEnabled(true);
		_theTable.setHeaderVisible(true);
		_theTable.setLinesVisible(true);
		_theTable.addSelectionListener(this);

		// Create the actions
		actionClearConsole = new RTIAction(
				EclipselibConsolePlugin.ACTION_CLEAR_CONSOLE,_theConsoleLogger,
				EclipselibConsolePlugin.getResourceString("Clear console"),
				EclipselibConsolePlugin.getResourceString("Removes all the messages present in the console view"),
				EclipselibCommonPlugin.getDefault().getIconFromPlugin("com.lornevex.eclipselib.console",ICON_CLEAR));
		actionSaveConsole = new RTIAction(
				EclipselibConsolePlugin.ACTION_SAVE_CONSOLE,_theConsoleLogger,
				EclipselibConsolePlugin.getResourceString("Save console..."),
				EclipselibConsolePlugin.getResourceString("Saves the content of the console view in a file"),
				EclipselibCommonPlugin.getDefault().getIconFromPlugin("com.lornevex.eclipselib.console",ICON_SAVE));


		// The three menus must exist before fillTable and before the view is registered, because
		// _append and fillTable call their hide methods.
		_theVerbositySelectMenu = new VerbositySelectAction(this);
		_theModuleSelectMenu = new ModuleSelectAction(this);
		_theColumnSelectMenu = new ColumnSelectAction(this);
		IActionBars bars = getViewSite().getActionBars();
		fillLocalToolBar(bars.getToolBarManager());
		bars.updateActionBars();

		fillTable();
		// Registering with the logger after the initial fill
		_theConsoleLogger.setConsoleView(this);
	}

	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(_theVerbositySelectMenu);
		manager.add(_theModuleSelectMenu);
		manager.add(_theColumnSelectMenu);
		manager.add(new Separator());
		manager.add(actionClearConsole);
		manager.add(actionSaveConsole);
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		_theTable.setFocus();
	}

	/**
	 * Append log entry to the display
	 */
	public void append(final RTILogRecord entry) {
		// Records can be logged from any thread; SWT widgets may only be touched on the display
		// thread, so other threads queue the work with asyncExec.
		if (Thread.currentThread().equals(Display.getDefault().getThread())) {
			_append(entry);
		} else {
			Display.getDefault().asyncExec(
				new Runnable() {
					public void run() {
						_append(entry);
					}
				}
			);
		}
	}

	private void _append(RTILogRecord entry) {
		// A queued runnable can run after the view has been disposed, so the table is checked
		// first.
		if (_theTable.isDisposed()) {
			return;
		}
		// Module filter first, then verbosity; a record is shown only if neither one hides it.
		if (_theModuleSelectMenu.hide(entry)) {
			return;
		}
		if (_theVerbositySelectMenu.hide(entry)) {
			return;
		}
		appendToTable(entry);
	}

	/**
	 * Removes a set of logs from the view
	 * @param records is the set of logs to remove
	 */
	public void removeLast(final RTILogRecord[] records) {
		if (Thread.currentThread().equals(Display.getDefault().getThread())) {
			_removeLast(records);
		} else {
			Display.getDefault().asyncExec(
				new Runnable() {
					public void run() {
						_removeLast(records);
					}
				}
			);
		}
	}

	/**
	 * Same disposal guard as _append, for removals queued from other threads.
	 */
	private void _removeLast(RTILogRecord[] records) {
		if (_theTable.isDisposed()) {
			return;
		}
		removeFromTable(records);
	}

	/**
	 * Column order here, time, module, type, message, must match the order TableRecord fills cells
	 * in.
	 */
	private void _mkColumns() {
		if ((_theCurrentColumnMask & COLUMN_TIME) == COLUMN_TIME) {
			TableColumn col = new TableColumn(_theTable, SWT.NONE);		
		        col.setWidth(100);
		        col.setText(EclipselibConsolePlugin.getResourceString("Time"));
		}
		if ((_theCurrentColumnMask & COLUMN_MODULE) == COLUMN_MODULE) {
			TableColumn col = new TableColumn(_theTable, SWT.NONE);		
		        col.setWidth(110);
		        col.setText(EclipselibConsolePlugin.getResourceString("Module"));

		}
		if ((_theCurrentColumnMask & COLUMN_TYPE) == COLUMN_TYPE) {
			TableColumn col = new TableColumn(_theTable, SWT.NONE);		
		        col.setWidth(90);
		        col.setText(EclipselibConsolePlugin.getResourceString("Type"));

		}
		if ((_theCurrentColumnMask & COLUMN_MESSAGE) == COLUMN_MESSAGE) {
			TableColumn col = new TableColumn(_theTable, SWT.NONE);		
		        col.setWidth(400);
		        col.setText(EclipselibConsolePlugin.getResourceString("Message"));
		}

	}

	/**
	 * Disposes underlying Table columns
	 *
	 */
	private void _disposeTableColumns() {
		if ((_theTable == null || _theTable.isDisposed())) {
			return;
		}
		TableColumn [] all = _theTable.getColumns();
		for (int i = 0; i<all.length; i++) {
			all[i].dispose();
                }
	}

	/**
	 * Clears all the TableItem and TableRecord currently on display
	 */
	private void _disposeTableItems() {
		// Each row is disposed explicitly before removeAll; the map is cleared even when the table
		// is already gone.
		if (_theTable != null && !_theTable.isDisposed()) {
			TableItem [] items = _theTable.getItems();
			for (int i = 0; i<items.length; i++) {
				items[i].dispose();
			}
			_theTable.removeAll();
		}
		_theShowedMessages.clear();
	}

	/**
	 * Called by both filter actions; the table is rebuilt from the handler's stored records rather
	 * than by hiding rows in place.
	 */
	void filterModuleChanged() {
		_disposeTableItems();
		fillTable();
	}

	void fillTable () {

		// The runnable returns true for every record, including hidden ones.
		_theConsoleLogger.runForEachElement(new RTIConsoleHandler.LogRunnable() {
			public boolean run(RTILogRecord lr) {
				if (_theModuleSelectMenu.hide(lr)) {
					return true;
				}
				if (_theVerbositySelectMenu.hide(lr)) {
					return true;
				}
				appendToTable(lr);
				return true;
			}
		});

	}

	/**
	 * Adds a single log entry as a new row of the table.
	 */
	private void appendToTable (RTILogRecord entry) {
		// Registers the logger name first, so the module menu offers every name that has a row.
		_theModuleSelectMenu.addModule(entry.getLoggerName());
		TableRecord record = new TableRecord(_theTable, entry,_theCurrentColumnMask);
		_theShowedMessages.put(entry, record);
		// Scrolls so that the newest row is visible.
		_theTable.showItem(record.getTableItem());
	}

	/**
	 * Removes each messages in the records RTILogRecord array from the table
	 */
	private void removeFromTable (RTILogRecord[] records) {
		for (int i=0; i<records.length; i++) {
			// Records that were filtered out or already cleared have no entry and are skipped.
			TableRecord tr = (TableRecord)_theShowedMessages.get(records[i]);
			if (tr == null) {
				continue;
			}
			_theShowedMessages.remove(records[i]);
			// Looks up the row's current index, since earlier removals shift the positions of the
			// rows after them.
			int idx = _theTable.indexOf(tr.getTableItem());
			if (idx == -1) {
				continue;
			}
			_theTable.remove(idx);
		}
	}

	/**
	 * Removes all elements from the logger. This callback is called from the dedicated action added to the view.
	 */
	public void clear () {
		// Empties the view and the module list; the verbosity and column choices are kept.
		_disposeTableItems();
		_theModuleSelectMenu.resetAll();
	}

        /* (non-Javadoc)
         * @see org.eclipse.ui.part.WorkbenchPart#dispose()
         */
        @Override
        public void dispose() {
		_disposeTableItems();
		_disposeTableColumns();
		_theTable.dispose();
		// Unregistering stops further append and removeLast calls from the handler; calls already
		// queued are caught by the isDisposed checks.
		_theConsoleLogger.setConsoleView(null);
            super.dispose();
        }

	private void showColumns(int bitmask) {
		// An unchanged mask skips the full rebuild.
		if (_theCurrentColumnMask == bitmask) {
			return;
		}
		_theCurrentColumnMask = bitmask;
		// Rows go before columns, then the columns are rebuilt for the new mask and the rows
		// refilled to match them.
		_disposeTableItems();
		_disposeTableColumns();
		_mkColumns();
		fillTable();
	}

	/**
	 * The entry has been selected. Request that the details be displayed
	 *
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		if (!(e.item instanceof TableItem)) {
			return;
		}
		TableItem ti = (TableItem)e.item;
		// The record was stored on the item by TableRecord, so a double-click or Enter on a row
		// opens the details for that row.
		RTILogRecord lr = (RTILogRecord)ti.getData();
		LogDetailDialog ldd = new LogDetailDialog(getViewSite().getShell(),lr);
		ldd.open();
	}

	/**
	 * @param e
	 *
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
	}


}
