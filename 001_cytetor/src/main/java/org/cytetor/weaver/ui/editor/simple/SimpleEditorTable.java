/*
 * Wraps a ModuleTable for the list children at a path, with a vertical toolbar of add, remove,
 * copy, cut and paste actions. The constructor creates each action with this panel as its
 * listener, puts it on the toolbar and binds its accelerator in the table's window-wide input map.
 * Toolbar clicks and shortcuts therefore both reach actionPerformed, which dispatches on the
 * action command. Copy, cut and paste move module elements through the shared Clipboard, and paste
 * passes the element through a ModuleForm dialog before creating it in the module. A double
 * left-click on a row opens the table's row editor.
 */
package org.cytetor.weaver.ui.editor.simple;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.cytetor.common.util.JDOMUtil;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.ui.module.ModuleForm;
import org.cytetor.weaver.ui.module.ModuleTable;
import org.cytetor.weaver.ui.util.EditorUtil;
import org.cytetor.weaver.util.datatransfer.Clipboard;
import org.jdom.Element;

public
class SimpleEditorTable extends JPanel implements ActionListener
                                                , MouseListener
{

  // Action handler

  public
  void actionPerformed(ActionEvent event)
  {
    final String cmd = event.getActionCommand();

    // The command strings are the same keys the actions were created with in the constructor.
    if (cmd.equals("action.add"))
    {
      table.newRow();
    }
    else if (cmd.equals("action.remove"))
    {
      // Remove acts on every selected row, while copy and cut below use only the first selected
      // row.
      int rows[] = table.getSelectedRows();
      table.deleteRows(rows);
    }
    else if (cmd.equals("action.copy"))
    {
      int row = table.getSelectedRow();

      // -1 means no row is selected, so there is nothing to copy.
      if (row == -1)
      {
        return;
      }

      Path pid = table.getPathForRow(row);

      Clipboard.copy(module.find(pid));
    }
    else if (cmd.equals("action.cut"))
    {
      int row = table.getSelectedRow();

      if (row == -1)
      {
        return;
      }

      Path pid = table.getPathForRow(row);

      // The element is copied before removal, so it stays on the clipboard even if removal fails;
      // a failure is only logged at SEVERE level.
      Clipboard.copy(module.find(pid));

      try
      {
	module.remove(pid);
      }
      catch (Exception e)
      {
        module.getLogger().log(Level.SEVERE, "PathDoesNotExist", e);
      }
    }
    else if (cmd.equals("action.paste"))
    {
      List<Element> elements = Clipboard.paste();

      if ((elements == null) || (elements.isEmpty()))
      {
	return;
      }

      // Only the first clipboard element is pasted, and any others are ignored.
      Element element = elements.get(0);

      if (element == null)
      {
	return;
      }

      String chnodeName = element.getName();
      String chitemName = table.getChildItem();

      // The element's name must equal the table's child item name, so a node of another type
      // cannot be pasted into this list.
      if (! chnodeName.equals(chitemName))
      {
        JOptionPane.showMessageDialog(this, "InvalidElementType", "Warning"
		                    , JOptionPane.WARNING_MESSAGE);
	return;
      }

      Map<String, String> attrs = JDOMUtil.mapAttributes(element);
      // The child path of the list item, used both for the form's fields and to look up the key
      // attribute names.
      Path pid = table.getParentPath().concat(table.getChildItem());

      List<String> keys = Metadata.get(pid).getKeyAttributeNames();
      // The dialog is prefilled with the pasted element's attributes, so the user can change key
      // values before the node is created.
      ModuleForm form = new ModuleForm(module, pid, attrs, false);

      if (form.showDialog(getParent(), "Paste"))
      {
        // Form values overwrite attributes of the same name on the element; attributes missing
        // from the form's values keep their pasted values.
        for (Map.Entry<String, String> entry : form.getFieldValues().entrySet())
        {
          // Merge user input with element attributes
	  element.setAttribute(entry.getKey()
			     , entry.getValue());
        }

        // The node is created under the parent of the child path, with the key attribute names
        // passed along.
        try
        {
	  // Append the node
          module.create(pid.parentPath(), keys, element);
        }
        catch (Exception e)
        {
	  // Any failure of create is logged with its cause; the dialog names the usual one.
	  module.getLogger().log(Level.SEVERE, e.getMessage(), e);
	  JOptionPane.showMessageDialog(this, "PathAlreadyExist", "Failure"
		                      , JOptionPane.ERROR_MESSAGE);
        }
      }
    }
  }

  // Mouse event handler

  public
  void mouseClicked(MouseEvent event)
  {
    // Only a left-button double click opens the editor, so single clicks keep normal selection.
    if ((event.getButton() == MouseEvent.BUTTON1) &&
        (event.getClickCount() == 2))
    {
      Point position = event.getPoint();
      // rowAtPoint gives -1 when the click falls below the last row, and the check below skips
      // that case.
      int row = table.rowAtPoint(position);

      // Open edit dialog for the row
      if (row >= 0)
      {
        table.editRow(row);
      }
    }
  }

  public void mouseEntered(MouseEvent event) { }
  public void mouseExited(MouseEvent event) { }
  public void mouseReleased(MouseEvent event) { }
  public void mousePressed(MouseEvent event) { }

  // Class members

  private final Module module;

  private ModuleTable table;
  private JScrollPane tableScroll;
  private JToolBar toolbar;

  private Action actionAdd;
  private Action actionRemove;
  private Action actionCopy;
  private Action actionCut;
  private Action actionPaste;

  /**
   * Holds the five actions in order so the constructor can register their shortcuts in one loop.
   */
  private List<Action> actions = new ArrayList<Action>();

  // Constructor

  public
  SimpleEditorTable(Module mod, Path path)
  {
    module = mod;

    // The given path names the list child itself: its parent is the node that holds the list, and
    // its last item is the child element name the table shows.
    Path itemPID = path.parentPath();
    String childItem = path.getLastPathItem().getItem();

    // Map child node attribute names to labels
    Map<String, String> headers = EditorUtil.getAttributeLabelsMap(path);

    actionAdd = Actions.getAction("action.add", this);
    actions.add(actionAdd);

    actionRemove = Actions.getAction("action.remove", this);
    actions.add(actionRemove);

    actionCopy = Actions.getAction("action.copy", this);
    actions.add(actionCopy);

    actionCut = Actions.getAction("action.cut", this);
    actions.add(actionCut);

    actionPaste = Actions.getAction("action.paste", this);
    actions.add(actionPaste);

    // Build table using retrieved information
    this.table = new ModuleTable(module, itemPID, childItem);
    this.table.setTableHeaders(headers);
    this.table.addMouseListener(this);

    // Register shortcuts on edit table
    ActionMap amap = this.table.getActionMap();
    // WHEN_IN_FOCUSED_WINDOW makes the shortcuts fire whenever the window has focus, not only when
    // the table does.
    InputMap  imap = this.table.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

    for (Action action : actions)
    {
      String cmd = (String) action.getValue(Action.ACTION_COMMAND_KEY);

      amap.put(cmd, action);
      // The command string links the two maps: the keystroke maps to the command, and the command
      // maps to the action.
      imap.put((KeyStroke) action.getValue(Action.ACCELERATOR_KEY), cmd);
    }

    // Wrap table with scroll pane
    tableScroll = new JScrollPane(this.table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // Because the vertical scrollbar is always shown, the upper-right corner beside the header has
    // room for this button.
    tableScroll.setCorner(JScrollPane.UPPER_RIGHT_CORNER, new JButton(".."));
    // The small preferred size lets the scroll pane shrink, while BorderLayout.CENTER still
    // stretches it over the available space.
    tableScroll.setPreferredSize(new Dimension(100, 100));
    tableScroll.setFocusable(true);
    tableScroll.setFocusTraversalKeysEnabled(true);

    // The toolbar is vertical and sits on the east side, fixed in place, with a separator between
    // the row actions and the clipboard actions.
    toolbar = new JToolBar(JToolBar.VERTICAL);

    toolbar.setFloatable(false);
    toolbar.add(actionAdd);
    toolbar.add(actionRemove);
    toolbar.addSeparator();
    toolbar.add(actionCopy);
    toolbar.add(actionCut);
    toolbar.add(actionPaste);

    setLayout(new BorderLayout());
    add(tableScroll, BorderLayout.CENTER);
    add(toolbar, BorderLayout.EAST);
  }

}
