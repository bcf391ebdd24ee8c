package org.cytetor.weaver.prefs;

import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.Collection;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.cytetor.common.action.ActionFactory;
import org.cytetor.common.widget.JActionPanel;
import org.cytetor.weaver.Weaver;
import org.cytetor.weaver.meta.Metadata;

/**
 * Store action keys used to build actions with their label, icon and
 * accelerator key, to be shown in menus and tooltips.
 * Keys are formed by PREFIX + name. The accelerator key of an action is
 * read from the actions properties file.
 */
public class Actions { 
	/********************************************************************
	 * Keys and labels to be refered in the aproperties file
	 *******************************************************************/
	private static final Properties actions = new Properties();
	/**
	 * Prefix used to identify the action in keys.
	 */
	private static final String PREFIX = "action.";

	public static final String APPLY = PREFIX+"apply";
	public static final String CANCEL = PREFIX+"cancel";
	public static final String CLEAR = PREFIX+"clear";
	public static final String RESET = PREFIX+"reset";
	public static final String EDIT = PREFIX+"edit";
	public static final String ADD = PREFIX+"add";
	public static final String REMOVE = PREFIX+"remove";
	public static final String UPDATE = PREFIX+"update";
	public static final String NEW = PREFIX+"new";
	public static final String OPEN = PREFIX+"open";
	public static final String BROWSE = PREFIX+"browse";
	public static final String CLOSE = PREFIX+"close";
	public static final String SAVE = PREFIX+"save";
	public static final String RESTORE = PREFIX+"restore";
	public static final String QUIT = PREFIX+"quit";
	public static final String COPY = PREFIX+"copy";
	public static final String CUT = PREFIX+"cut";
	public static final String PASTE = PREFIX+"paste";
	public static final String WEAVING = PREFIX+"weaving";
	public static final String BEANS = PREFIX+"beans";
	public static final String ASPECT = PREFIX+"aspect";
	public static final String PROPERTIES = PREFIX+"properties";
	public static final String ENABLE = PREFIX+"enable";
	public static final String DISABLE = PREFIX+"disable";
	public static final String FIELDS = PREFIX+"fields";
	public static final String METHODS = PREFIX+"methods";
	public static final String EDIT_FIELD = PREFIX+"editfield";
	public static final String EDIT_METHOD = PREFIX+"editmethod";
	public static final String ASYNC_YES = PREFIX+"asyncyes";
	public static final String ASYNC_NO = PREFIX+"asyncno";
	public static final String FORK_YES = PREFIX+"forkyes";
	public static final String FORK_NO = PREFIX+"forkno";
	public static final String HELP = PREFIX+"help";
	public static final String DEFINITION = PREFIX+"definition";
	public static final String DETAILS = PREFIX+"details";
	public static final String INIT = PREFIX+"init";
	public static final String INJECTION = PREFIX+"injection";
	public static final String INJECT = PREFIX+"inject";
	public static final String ADD_INPUT = PREFIX+"addinput";
	public static final String ADD_OUTPUT = PREFIX+"addoutput";
	public static final String EXPAND_ALL = PREFIX+"expandall";
	public static final String COLLAPSE_ALL = PREFIX+"collapseall";
	public static final String LOG = PREFIX+"log";
	public static final String PROBLEM = PREFIX+"problem";
	public static final String QUICK_FIX = PREFIX+"quickfix";
	public static final String SHOW_IN = PREFIX+"showin";
	public static final String GO_TOP = PREFIX+"gotop";
	public static final String GO_UP = PREFIX+"goup";
	public static final String GO_DOWN = PREFIX+"godown";
	public static final String GO_BOTTOM = PREFIX+"gobottom";
	public static final String IMPORT = PREFIX+"import";
	public static final String EXPORT = PREFIX+"export";
	/**
	 * This key does not follow the PREFIX+name scheme used by the other keys.
	 */
	public static final String SEPARATOR = "separator";
	public static final String FILE = PREFIX+"file";
	public static final String HISTORY = PREFIX+"history";
	public static final String TOOLS = PREFIX+"tools";
	public static final String SAVE_AS_IMAGE = PREFIX+"saveasimage";
		
	static {
		try {
			// Loaded once at class initialisation. If the resource is missing or unreadable, the
			// error is logged and the properties stay empty, so no action gets an accelerator.
			try (InputStream in = Actions.class.getResourceAsStream("actions.properties")) {
				actions.load(in);
			}
		}
		catch(final Exception e) {
			Weaver.logger.log(
				Level.SEVERE, 
				"Cannot load icons properties",
				e
			);
		}
	}
	
	/**
	 * Construct a panel with buttons corresponding to specified keys.
	 */
	public final static JActionPanel getPanel(
		final String [] keys,
		final ActionListener listener) { 
		final JActionPanel panel = new JActionPanel();
		for (final String key : keys) {
			// One button per key, added in array order.
			panel.addAction(getAction(key, listener));
		}
		return panel;
	}

	/**
	 * Construct a button corresponding to a key.
	 * Returned button have label and icon set according to key.
	 */
	public final static JButton getButton(final String key) {
		return new JButton(getAction(key));
	}
	/**
	 * Construct a menu item corresponding to a key.
	 * Returned menu item has label, accelerator key and icon set accordingly.
	 * Perfect for menus :)
	 */
	public final static JMenuItem getMenuItem(final String key) {
		return new JMenuItem(getAction(key));
	}

	/**
	 * Construct a menu corresponding to a key.
	 * Returned button have label and icon set according to key.
	 */
    public final static JMenu getMenu(final String key) {
    	return getMenu(key, true);
    }

	/**
	 * Construct a menu corresponding to a key specifying whether
	 * icon must be set or not on menu.
	 * Returned button have label and icon set according to key.
	 */
    public final static JMenu getMenu(
    	final String key, 
    	final boolean setIcon) {
        final JMenu menu = new JMenu(getAction(key));
        if (!setIcon) {
            // The JMenu constructor takes the icon from the action, so it has to be cleared
            // afterwards when no icon is wanted.
            menu.setIcon(null);
        }
        return menu;
    }

	/**
	 * Returns an action corresponding to specified key.
	 */
	public final static Action getAction(final String key) {
		return getAction(key, null);
	}
	/**
	 * Returns an action corresponding to specified key attached to listener.
	 */
	public final static Action getAction(
		final String key, 
		final ActionListener listener) {
		// A key with no label shows "{undefined}". With no icon entry, the icon is null.
		return ActionFactory.create(
			key,
			Labels.get(key, "{undefined}"),
			Icons.get(key),
			getAcceleratorKey(key),
			listener
		);
	}
	protected final static KeyStroke getAcceleratorKey(final String key) {
		// The suffix is Action.ACCELERATOR_KEY lowercased ("acceleratorkey"), joined to the action
		// key to form the property name.
		return getKeyStroke(key, Action.ACCELERATOR_KEY.toLowerCase());
	}

	private final static KeyStroke getKeyStroke(
		final String key, 
		final String suffix) {
		final String actionKey = Metadata.concat(key, suffix);
		String keyStroke = null;
		try {
			keyStroke = actions.getProperty(actionKey);
		}
		catch(final Exception e) {
			Weaver.logger.log(
					Level.SEVERE, 
					"Action property not found: "+actionKey
				);
		}
		// KeyStroke.getKeyStroke returns null for a null or unparsable string, so an action with
		// no valid entry gets no accelerator.
		return KeyStroke.getKeyStroke(keyStroke);
	}

	/**
	 * Install accelerators for specified actions.
	 * Existing action and input maps of the component are cleared first;
	 * actions without accelerator key are skipped.
	 */
	public final static void installActions(
		final JComponent component, 
		final Collection<Action> actions) {
		final ActionMap actionMap = component.getActionMap();
		// WHEN_IN_FOCUSED_WINDOW lets the accelerators fire whenever the window holding the
		// component has focus, not only the component itself.
		final InputMap keyMap = 
			component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Clearing first makes each call replace all bindings in these maps, including ones not
		// installed here.
		actionMap.clear();
		keyMap.clear();
		for(final Action action : actions) {
			if (action == null) {
				continue;
			}
			// The action command is the link between keystroke and action. Two actions with the
			// same command share one slot, and the last one wins.
			final String key = 
				(String)action.getValue(Action.ACTION_COMMAND_KEY);
			final KeyStroke accelerator =
				(KeyStroke)action.getValue(Action.ACCELERATOR_KEY);
			// Actions without an accelerator are left out of the action map as well.
			if (accelerator == null) {
				continue;
			}
			actionMap.put(key, action);
			keyMap.put(accelerator, key);
		}
	}
	/**
	 * Remove all accelerators installed on specified component.
	 */
	public final static void uninstallActions(final JComponent component) {
		final ActionMap actionMap = component.getActionMap();
		final InputMap keyMap = 
			component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Clears every binding in both maps, not only the ones installed by installActions.
		actionMap.clear();
		keyMap.clear();
    }
}
