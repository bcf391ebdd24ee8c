/*
 * Shows log records in a single-selection table whose model must be a LoggingTableModel, and
 * offers a right-click menu for each record. A mouse listener catches the popup trigger and
 * selects the row under the pointer. The shared popup menu then rebuilds its Show In, Quick Fix
 * and Details entries from that row's record and appears. A Show In entry switches the enclosing
 * LayerManager to a layer and passes the record's path to that layer's component, while Details
 * shows the record's stack trace in a dialog. When a schema instance changes, the table swaps in a
 * fresh model built from that instance's logger.
 */
package org.cytetor.weaver.ui.editor.schema.logging.ui;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.cytetor.common.widget.SwingToolkit;
import org.cytetor.framework.context.Log;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.prefs.Icons;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.instance.SchemaInstance;
import org.cytetor.weaver.ui.editor.schema.layer.Layer;
import org.cytetor.weaver.ui.editor.schema.layer.LayerManager;
import org.cytetor.weaver.ui.editor.schema.logging.LogRecord;

public
class LoggingTable extends JTable implements SchemaInstance.Listener
{

  // Constructor

  public LoggingTable()
  {
    // Passing null makes JTable call createDefaultDataModel, so the table starts with an empty
    // LoggingTableModel rather than with no model.
    this(null);
  }

  public LoggingTable(LoggingTableModel model)
  {
    super(model);

    addMouseListener(defaultMouseAdapter);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  // Accessor methods

  public final
  LogRecord getRecord(int row)
  {
    // Converts the view index to a model index first, so the right record comes back even if the
    // view sorts or filters rows.
    row = convertRowIndexToModel(row);
    return ((LoggingTableModel) dataModel).getRecord(row);
  }

  public final
  LogRecord getSelectedRecord()
  {
    // A row must be selected before this is called.
    return getRecord(getSelectedRow());
  }

  public final
  void setModel(TableModel model)
  {
    // Any other model type is rejected because getRecord and getModel cast the data model to
    // LoggingTableModel.
    if (! LoggingTableModel.class.isInstance(model))
    {
      throw new IllegalArgumentException("The data model must be an instance of "
				         + LoggingTableModel.class.getName());
    }

    super.setModel(model);

    // Runs after super.setModel has rebuilt the columns from the new model, so the level column
    // exists and can be found by its header name; the 20-pixel cap keeps the icon column narrow.
    TableColumn col = getColumn(LoggingTableModel.COLUMN_LEVEL);
    col.setMaxWidth(20);
  }

  public final
  LoggingTableModel getModel()
  {
    return (LoggingTableModel) super.getModel();
  }

  protected final
  TableModel createDefaultDataModel()
  {
    // JTable calls this when it is built with a null model, as the no-argument constructor does.
    return new LoggingTableModel();
  }

  // Receiving instance change events

  public final
  void instanceChanged(SchemaInstance.Event evt)
  {
    // Builds a new model instead of refilling the old one; setModel then rebuilds the columns and
    // reapplies the level column width.
    setModel(new LoggingTableModel(evt.getSource().getLogger()));
  }

  // Class members

  /** Default mouse adapter */
  protected final MouseListener defaultMouseAdapter = new MouseAdapter();

  /** Popup menu */
  protected final PopupMenu popupMenu = new PopupMenu();

  /** Popup menu of table */
  private
  final
  class PopupMenu extends JPopupMenu
  {

    protected DetailAction detailAction;
    protected JMenu shwnMenu;
    protected JMenu qfixMenu;

    /**
     * The three entries are created once; configureFor only refills the two submenus and points
     * the details action at each new record.
     */
    public
    PopupMenu()
    {
      detailAction = new DetailAction();
      shwnMenu = Actions.getMenu("action.showin");
      qfixMenu = Actions.getMenu("action.quickfix");

      add(shwnMenu);
      add(qfixMenu);
      add(detailAction);
    }

    public final
    void configureFor(LogRecord record)
    {
      // Populate menu items
      shwnMenu.removeAll();
      // Both submenus are emptied first so that entries from the previously shown record do not
      // pile up.
      qfixMenu.removeAll();

      // Details
      detailAction.setLogRecord(record);
      // Details is enabled only when the record carries a throwable, since its dialog shows that
      // stack trace.
      detailAction.setEnabled(record.getThrown() != null);

      // Show in ...
      List<String> layrs = record.getLayerNames();

      shwnMenu.setEnabled(! layrs.isEmpty());

      for (String layid : layrs)
      {
	// Adds one entry per layer name, and each entry carries the record's path so that choosing it
	// selects that path in the layer.
	shwnMenu.add(new ShowInAction(layid, record.getPath()));
      }

      // Quick Fix
      List<? extends Action> qfixs = record.getQuickFixes();

      qfixMenu.setEnabled(! qfixs.isEmpty());

      for (Action act : qfixs)
      {
	// A null in the quick-fix list becomes a separator; for example, [fixA, null, fixB] gives
	// fixA, a separator line, then fixB.
	if (act == null)
	{
	  qfixMenu.addSeparator();
	}
	else
	{
	  qfixMenu.add(act);
	}
      }
    }
  }

  private
  final
  class MouseAdapter implements MouseListener
  {

    public final
    void mousePressed(MouseEvent event)
    {
      // The popup trigger is checked on both press and release because platforms differ on which
      // of the two events carries it.
      if (event.isPopupTrigger())
      {
	showPopup(event);
      }
    }

    public final
    void mouseReleased(MouseEvent event)
    {
      if (event.isPopupTrigger())
      {
	showPopup(event);
      }
    }

    public final
    void mouseClicked(MouseEvent event)
    {
      // Do nothing.
    }

    public final
    void mouseEntered(MouseEvent event)
    {
      // Do nothing.
    }

    public final
    void mouseExited(MouseEvent event)
    {
      // Do nothing.
    }

    public final
    void showPopup(MouseEvent event)
    {
      Point pt = event.getPoint();
      int   r  = rowAtPoint(pt);

      // No row under the point, so there is no record to show.
      if (r < 0)
      {
	return;
      }

      // Selects the row on right-click
      getSelectionModel().setSelectionInterval(r, r);

      // Show popup for selected record
      popupMenu.configureFor(getRecord(r));
      // The coordinates are relative to the table, which is passed as the invoker.
      popupMenu.show(LoggingTable.this, pt.x, pt.y);
    }

  }

  private
  final
  class ShowInAction extends AbstractAction
  {

    private final Path path;
    private final String layrID;

    public
    ShowInAction(String lid, Path pid)
    {
      // The label and icon are looked up under the key "layer." followed by the layer id.
      super(Labels.get("layer." + lid)
          , Icons.get("layer." + lid));

      layrID = lid;
      path   = pid;
    }

    public final
    void actionPerformed(ActionEvent evt)
    {
      // Walks up the component hierarchy; if the table is not inside a LayerManager, the action
      // does nothing.
      LayerManager mgr =
                         SwingToolkit.findAncestor(LoggingTable.this
			                         , LayerManager.class);
      if (mgr == null)
      {
	return;
      }

      // Changes the selected layer
      mgr.setSelectedLayer(layrID);

      // Reads the selected layer back after setting it, and stops if no layer ends up selected.
      Layer layr = mgr.getSelectedLayer();

      if (layr == null)
      {
	return;
      }

      CommonWorkflow flow = null;

      // isInstance is false for null, so a layer that has no component also stops here.
      if (! CommonWorkflow.class.isInstance(layr.getComponent()))
      {
	// The selected layer does not respond to common workflow
	return;
      }

      flow = (CommonWorkflow) layr.getComponent();
      flow.setSelectedPath(path);
    }

  }

  private
  final
  class DetailAction extends AbstractAction
  {

    private final JTextArea   thrwText;
    private final JScrollPane thrwScroll;

    public
    DetailAction()
    {
      super(Labels.get("action.details")
          , Icons.get("action.details"));

      // A single text area of 10 rows by 50 columns is reused for every record, and its scroll
      // pane is what the dialog shows.
      thrwText = new JTextArea(10, 50);
      thrwText.setTabSize(2);

      thrwScroll = new JScrollPane(thrwText);
    }

    public final
    void setLogRecord(LogRecord record)
    {
      // Cleared first so that a record without a throwable keeps no text from an earlier record.
      thrwText.setText("");

      Throwable thrw = record.getThrown();

      if (thrw != null)
      {
	thrwText.setText(Log.getStack(thrw));
      }

      // Moves the caret to the start so the scroll pane shows the top of the trace instead of its
      // end.
      thrwText.setCaretPosition(0);
    }

    public final
    void actionPerformed(ActionEvent event)
    {
      // Shows the scroll pane as filled by the latest setLogRecord call, which configureFor makes
      // before the menu appears.
      JOptionPane.showMessageDialog(LoggingTable.this
                                  , thrwScroll
                                  , Labels.get("action.details")
				  , JOptionPane.PLAIN_MESSAGE);
    }

  }

}
