/*
 * Swing panel that stacks one tab per layer above a foldable log table in a vertical split pane.
 * load builds a SchemaInstance, adds the AOP, injection, EBP and XML layers as scrolled tabs, and
 * points the log table at the instance's logger. Switching tabs destroys every layer and then
 * inits only the selected one. Static fields hold the last chosen layer ID, the fold state and the
 * divider position, and all LayerManager instances share them, so a new panel reopens with the
 * same tab and layout.
 */
package org.cytetor.weaver.ui.editor.schema.layer;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.cytetor.common.widget.JFoldingPane;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.ui.editor.schema.instance.SchemaInstance;
import org.cytetor.weaver.ui.editor.schema.layer.aop.AOPLayer2D;
import org.cytetor.weaver.ui.editor.schema.layer.ebp.EBPLayer2D;
import org.cytetor.weaver.ui.editor.schema.layer.injection.InjectionLayer2D;
import org.cytetor.weaver.ui.editor.schema.layer.xml.XmlLayer;
import org.cytetor.weaver.ui.editor.schema.logging.ui.LoggingTable;
import org.cytetor.weaver.ui.editor.schema.logging.ui.LoggingTableModel;
import org.cytetor.weaver.util.Workstation;

@SuppressWarnings("serial")
public class LayerManager extends JPanel {
	
	// ============================================================
	final class TabbedChangeAdapter implements ChangeListener {
		
		@Override
		public final void stateChanged(final ChangeEvent e) {
			// Every layer is destroyed first, including the newly selected one, so after any tab
			// change exactly one layer is initialised.
			for (final Layer l : layrs) {
				l.destroy();
			}
			// addLayer keeps layrs and the tabs in the same order, so the selected tab index is
			// also the layer index.
			final Layer l = layrs.get(tabbedPane.getSelectedIndex());
			l.init();
			// While only one tab exists, selecting it does not overwrite the ID remembered from an
			// earlier panel.
			if (1 < tabbedPane.getTabCount()) {
				layerID = l.getID();
			}
		}
	}
	
	private final class FoldingPropertyChangeAdapter implements PropertyChangeListener {

		@Override
		public final void propertyChange(final PropertyChangeEvent e) {
			// The fold state is copied to the static field so the next LayerManager opens with the
			// log in the same state.
			logFoldExpanded = logFold.isExpanded();
			if (logFoldExpanded) {
				// Expanding restores the divider position last recorded while the log was open.
				// Collapsing pushes the divider to its maximum so the tabs take nearly all the
				// height.
				splitPane.setDividerLocation(lastDividerLocation);
			} else {
				splitPane.setDividerLocation(splitPane.getMaximumDividerLocation());
			}
		}
		
	}
	
	private final class SplitPropertyChangeAdapter implements PropertyChangeListener {
		@Override
		public final void propertyChange(final PropertyChangeEvent e) {
			// Positions are recorded only while the log is expanded. The collapse above moves the
			// divider to its maximum, and that move must not replace the height to restore.
			if (logFold.isExpanded()) {
				lastDividerLocation = splitPane.getDividerLocation();
			}
		}
	}

	
	// ============================================================
	private static String layerID;
	private static boolean logFoldExpanded = true;
	/**
	 * The initial value comes from Workstation.getHeightPixelSize(.66). Because the field is
	 * static, every LayerManager reads and writes the same divider memory.
	 */
	private static int lastDividerLocation = Workstation.getHeightPixelSize(.66);

	
	// ============================================================
	private final TabbedChangeAdapter tabbedChangeAdapter = new TabbedChangeAdapter();
	private final FoldingPropertyChangeAdapter foldPropertyAdapter = new FoldingPropertyChangeAdapter();
	private final SplitPropertyChangeAdapter splitPropertyAdapter = new SplitPropertyChangeAdapter();
	
	private SchemaInstance si;
	/**
	 * Layers in tab order: entry i here is tab i in tabbedPane.
	 */
	private final LinkedList<Layer> layrs = new LinkedList<Layer>();
	private final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
	private final LoggingTable logTable;
	private final JScrollPane logTableScroll;
	private final JFoldingPane logFold;
	private final JSplitPane splitPane;
	
	
	// ============================================================
	public LayerManager() {
		
		/* ------------------------------------------------------------ *
		 * Layers
		 * ------------------------------------------------------------ */
		this.tabbedPane.addChangeListener(this.tabbedChangeAdapter);
		
		
		/* ------------------------------------------------------------ *
		 * Log Table
		 * ------------------------------------------------------------ */
		this.logTable = new LoggingTable();
		this.logTableScroll = new JScrollPane(this.logTable);
		
		this.logFold = new JFoldingPane(Actions.getAction("action.problem"), this.logTableScroll);
		// Starts in the fold state remembered from the previous panel.
		this.logFold.setExpanded(logFoldExpanded);
		this.logFold.setBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(2, 2, 2, 2),
						BorderFactory.createEtchedBorder()
				)
		);
		this.logFold.getFoldComponent().setBorder(
				BorderFactory.createEmptyBorder(2, 2, 2, 2));
		this.logFold.addPropertyChangeListener("expanded", this.foldPropertyAdapter);

		
		/* ------------------------------------------------------------ *
		 * Split
		 * ------------------------------------------------------------ */
		this.splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, this.tabbedPane, this.logFold);
		this.splitPane.setBorder(BorderFactory.createEmptyBorder());
		this.splitPane.setDividerSize(3);
		this.splitPane.addPropertyChangeListener("dividerLocation", this.splitPropertyAdapter);
		// The split listener is already attached, but it ignores this change while the log is
		// folded. So a folded start at 2000 leaves the remembered position for the next expand.
		this.splitPane.setDividerLocation(logFoldExpanded ? lastDividerLocation : 2000);

		
		/* ------------------------------------------------------------ *
		 * Show!
		 * ------------------------------------------------------------ */
		setLayout(new BorderLayout());
		add(this.splitPane, BorderLayout.CENTER);
	}
	
	
	// ============================================================
	public final void load(final Module m, final Path p) {
		// Each call creates a fresh SchemaInstance and appends four layers. Layers from an earlier
		// call are not cleared here.
		this.si = new SchemaInstance(m, p);
		
		addLayer(new AOPLayer2D(this.si));
		addLayer(new InjectionLayer2D(this.si));
		addLayer(new EBPLayer2D(this.si));
		addLayer(new XmlLayer(this.si));

		// The log table shows the SchemaInstance's logger and is also registered as a listener on
		// the instance.
		this.logTable.setModel(new LoggingTableModel(this.si.getLogger()));
		this.si.addListener(this.logTable);
	}
	
	
	// ============================================================
	protected final void addLayer(final Layer l) {
		this.layrs.add(l);
		
		final JScrollPane scroll = new JScrollPane(l.getComponent());
		scroll.getVerticalScrollBar().setUnitIncrement(10);
		// The tab shows only the icon; the label is passed as the tooltip.
		this.tabbedPane.addTab(null, l.getIcon(), scroll, l.getLabel());

		// If this layer matches the remembered ID, its tab is selected, which reopens the tab
		// chosen in an earlier panel.
		if (l.getID().equals(layerID)) {
			this.tabbedPane.setSelectedIndex(this.layrs.indexOf(l));
		}
		// With nothing remembered yet, the first added layer's ID becomes the remembered one; when
		// called from load, that is the AOP layer.
		if (layerID == null) {
			layerID = l.getID();
		}
	}
	
	public final int indexOfLayer(final String id) {
		for (int i = 0; i < this.layrs.size(); ++i) {
			if (this.layrs.get(i).getID().equals(id)) {
				return i;
			}
		}
		// Returns -1 when no layer has that ID; setSelectedLayer relies on this to ignore unknown
		// IDs.
		return -1;
	}
	
	public final Layer getLayer(final String id) {
		for (final Layer l : this.layrs) {
			if (l.getID().equals(id)) {
				return l;
			}
		}
		return null;
	}
	
	public final Layer getSelectedLayer() {
		final int index = this.tabbedPane.getSelectedIndex();
		// Throws IndexOutOfBoundsException if no tab is selected, because getSelectedIndex then
		// returns -1.
		return this.layrs.get(index);
	}
	
	public final void setSelectedLayer(final String layerID) {
		final int index = indexOfLayer(layerID);
		if (index == -1) return;
		this.tabbedPane.setSelectedIndex(index);
	}
}
