/*
 * Workflow canvas for the AOP layer. It builds an AOPBean2D for each bean in the schema, installs
 * AOP action and mouse adapters, and accepts dropped bean definitions. A non-aspect definition
 * creates a bean at the mouse position. An aspect dropped on a valid bean adds a pointcut to it;
 * anywhere else it also creates a bean. While an aspect is dragged over a valid bean, that bean's
 * background is tinted, and clearDragState restores the colours on the next drag step or after the
 * drop.
 */
package org.cytetor.weaver.ui.editor.schema.layer.aop;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.cytetor.api.workflow.IComponent;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.prefs.Icons;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.datatransfer.BeanDefTransferHandler;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.instance.BeanInstance;
import org.cytetor.weaver.ui.editor.schema.instance.SchemaInstance;
import org.cytetor.weaver.ui.editor.schema.layer.Layer;
import org.cytetor.weaver.util.ColorUtil;

@SuppressWarnings("serial")
public class AOPLayer2D extends CommonWorkflow implements Layer, DropTargetListener {

	// ============================================================
	private final DropTarget dropTarget;
	private IComponent dragTarget = null;

	
	// ============================================================
	public AOPLayer2D(final SchemaInstance si) {
		super(si);
		
		// The panel is both the DropTarget's component and its listener, so drag events reach the
		// methods below.
		this.dropTarget = new DropTarget(this, this);
		setDropTarget(this.dropTarget);
		
		setActionAdapter(new AOPActionAdapter(this));
		setWorkflowMouseAdapter(new AOPMouseAdapter(this));
	}

	
	// ============================================================
	protected final boolean dropBeanAt(final BeanDef bd, final Point pt) {
		
		try {
			// Any failure is logged at SEVERE on the module logger and shown in an error dialog,
			// and the method returns false.
			this.si.createBean(this, bd, pt.x, pt.y);
			
		} catch (final Exception e) {
			this.si.getModule().getLogger().log(Level.SEVERE, e.getMessage(), e);
			JOptionPane.showMessageDialog(this, e.getMessage(), "Failure", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}

	protected final boolean dropAspectAt(final BeanDef bd, final Point pt) {
		final AOPBean2D b = getComponent2DAt(pt, AOPBean2D.class);
		// An aspect dropped on empty space or on an invalid bean becomes a new bean instead.
		if (b == null) {
			return dropBeanAt(bd, pt);
		}

		final BeanInstance bi = b.getInstance();
		if (! bi.isValid()) {
			return dropBeanAt(bd, pt);
		}
		
		try {
			bi.createPointcut(this, bd);

		} catch (final Exception e) {
			this.si.getModule().getLogger().log(Level.SEVERE, e.getMessage(), e);
			JOptionPane.showMessageDialog(this, e.getMessage(), "Failure", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}
	
	
	private final void clearDragState() {
		if (this.dragTarget == null) {
			return;
		}
		
		// Only AOPBean2D targets are ever tinted, so other component types need no reset.
		if (! AOPBean2D.class.isInstance(this.dragTarget)) {
			return;
		}
		
		final AOPBean2D aop2d = (AOPBean2D) this.dragTarget;
		aop2d.restoreColors();
	}
	
	
	// ============================================================
	@Override
	protected final void initComponents() {
		for (final BeanInstance bi : this.si.getBeans()) {
			this.model.add(new AOPBean2D(this, bi));
		}
	}


	// ============================================================
	@Override
	public final boolean dropBean(final BeanDef bd) {
		// Uses the current mouse position; getMousePosition returns null when the pointer is not
		// over the panel.
		final Point pt = getMousePosition();
		final boolean b = (bd.isAspect() ? dropAspectAt(bd, pt) : dropBeanAt(bd, pt));
		
		// Drops any tint left by dragOver now that the drag has ended.
		clearDragState();

		repaint();
		
		return b;
	}
	

	// ============================================================
	@Override
	public final String getID() {
		// The same key AOPBean2D uses for its location, and the ID LayerManager remembers for this
		// tab.
		return "aop";
	}
	
	@Override
	public final String getLabel() {
		return Labels.get("layer.aop");
	}
	
	@Override
	public final Icon getIcon() {
		return Icons.get("layer.aop");
	}
	
	@Override
	public final JComponent getComponent() {
		return this;
	}


	// ============================================================
	@Override
	public final void dragEnter(final DropTargetDragEvent dtde) {
	}

	@Override
	public final void dragExit(final DropTargetEvent dte) {
	}

	@Override
	public final void dragOver(final DropTargetDragEvent dtde) {
		// Each drag step first restores the previous target, so only the bean under the pointer
		// stays tinted.
		clearDragState();
		
		BeanDef bd = null;
		try {
			final Transferable t = dtde.getTransferable();
			bd = (BeanDef) t.getTransferData(BeanDefTransferHandler.beanDefFlavor);
		} catch (final Exception ex) {
			// A transferable that is not a bean definition is logged at INFO and ignored.
			this.si.getModule().getLogger().info("Not a bean definition (" + ex.getMessage() +")");
		}
		if (bd == null) {
			return;
		}
		
		this.dragTarget = getComponent2DAt(dtde.getLocation());
		// Only aspects over valid AOP beans are tinted, mirroring the condition dropAspectAt uses
		// to attach a pointcut.
		if (bd.isAspect() &&
				(this.dragTarget instanceof AOPBean2D)) {
			final AOPBean2D b2d = (AOPBean2D) this.dragTarget; 
			final BeanInstance bi = b2d.getInstance();
			if (bi.isValid()) {
				// Repeated drag steps do not compound the tint, because clearDragState has already
				// reset the colour from validity.
				b2d.setBackground(ColorUtil.deriveColor(b2d.getBackground(), 60));
			}
		}
		
		repaint();
	}

	@Override
	public final void drop(final DropTargetDropEvent dtde) {
		// The drop is handed to the component's TransferHandler instead of being handled here.
		getTransferHandler().importData(this, dtde.getTransferable());
	}

	@Override
	public final void dropActionChanged(final DropTargetDragEvent dtde) {
	}

}
