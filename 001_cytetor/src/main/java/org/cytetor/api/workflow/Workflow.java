/*
 * Swing canvas that draws the components held by an IWorkflowModel, tracks a selection through an
 * IWorkflowSelectionModel, and shows a temporary link while one is being drawn. Both models are
 * observed through listener objects whose callbacks repaint, and model changes also recompute the
 * preferred size so an enclosing layout or scroll pane can resize. Mouse input goes to a single
 * WorkflowMouseListener, which fans out to registered IWorkflowMouseListener instances.
 * Hit-testing, selection and tooltips all resolve a point by asking the model for the component at
 * those coordinates.
 */
package org.cytetor.api.workflow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

import org.cytetor.api.workflow.event.WorkflowModelEvent;
import org.cytetor.api.workflow.event.WorkflowSelectionModelEvent;
import org.cytetor.api.workflow.util.GraphicsUtil;
import org.cytetor.api.workflow.util.WorkflowUtil;

public class Workflow extends JComponent {

    private final WorkflowMouseListener workflowMouseListener;
    private final Map<RenderingHints.Key, Object> renderingHints = new HashMap<>();

    /**
     * Kept as fields so the same instances can be detached from the old model in setModel and
     * setSelectionModel before being attached to the new one.
     */
    protected final IWorkflowModelListener defaultModelListener = new ModelListener();
    protected final IWorkflowSelectionModelListener defaultSelectionModelListener = new SelectionModelListener();

    protected IWorkflowModel model;
    protected IWorkflowSelectionModel selectionModel;

    /**
     * Temporary link state: it is drawn only while both endpoints are non-null, and the rounded
     * flag selects a cubic curve instead of a straight path.
     */
    protected boolean tempLinkRounded = false;
    protected Point tempLinkStart = null;
    protected Point tempLinkEnd = null;


    public Workflow() {
        this(new DefaultWorkflowModel());
    }


    /**
     * The model must be non-null, since a listener is registered on it at once. A fresh default
     * selection model is always created here; a different one can be swapped in later with
     * setSelectionModel.
     */
    public Workflow(final IWorkflowModel model) {
        this.model = model;
        this.model.addListener(defaultModelListener);
        setBackground(Color.white);

        selectionModel = new DefaultWorkflowSelectionModel();
        selectionModel.addListener(defaultSelectionModelListener);

        workflowMouseListener = new WorkflowMouseListener();
        workflowMouseListener.addListener(new DefaultWorkflowMouseListener(this));
        addMouseListener(workflowMouseListener);
        addMouseMotionListener(workflowMouseListener);

        // register current component to the ToolTip manager
        ToolTipManager.sharedInstance().registerComponent(this);
    }


    public final int getComponent2DCount() {
        return model.getSize();
    }


    public final boolean hasComponent2DAt(final Point p) {
        return hasComponent2DAt(p.x, p.y);
    }


    public final boolean hasComponent2DAt(final int x, final int y) {
        return model.findComponentAt(x, y) != null;
    }


    public final IComponent getComponent2DAt(final Point p) {
        return model.findComponentAt(p.x, p.y);
    }


    public final <T extends IComponent> T getComponent2DAt(final Point p, final Class<T> klass) {
        return model.findComponentAt(p.x, p.y, klass);
    }


    public final IComponent getComponent2DAt(final int x, final int y) {
        return model.findComponentAt(x, y);
    }


    public final <T extends IComponent> T getComponent2DAt(final int x, final int y, final Class<T> klass) {
        return model.findComponentAt(x, y, klass);
    }


    public final Point getLastClickLocation() {
        return workflowMouseListener.getLastClickLocation();
    }


    public final void setSelectedAt(final Point p, final boolean selected) {
        setSelectedAt(p.x, p.y, selected);
    }


    /**
     * Only a component returned by the IComponentSelectable lookup is affected; when the lookup
     * returns null the call does nothing. The change goes through the selection model, whose
     * listener then repaints.
     */
    public final void setSelectedAt(final int x, final int y, final boolean selected) {
        final IComponentSelectable c = getComponent2DAt(x, y, IComponentSelectable.class);
        if (c == null) {
            return;
        }

        if (selected) {
            selectionModel.add(c);
        } else {
            selectionModel.remove(c);
        }
    }


    public final boolean isComponent2DSelectedAt(final Point p) {
        return isComponent2DSelectedAt(p.x, p.y);
    }


    /**
     * Reads the component's own selected flag rather than querying the selection model.
     */
    public final boolean isComponent2DSelectedAt(final int x, final int y) {
        final IComponentSelectable c = model.findComponentAt(x, y, IComponentSelectable.class);
        return c != null && c.isSelected();
    }


    public final boolean isSelectionEmpty() {
        return selectionModel.isEmpty();
    }


    public final int getSelectedComponentCount() {
        return selectionModel.getSize();
    }


    public final List<IComponentSelectable> getSelectedComponents() {
        return selectionModel.list();
    }


    public final void clearSelection() {
        // invokes the listeners
        selectionModel.clear();
    }


    public final void addWorkflowMouseListener(IWorkflowMouseListener listener) {
        workflowMouseListener.addListener(listener);
    }


    public final void removeWorkflowMouseListener(IWorkflowMouseListener listener) {
        workflowMouseListener.removeListener(listener);
    }


    /**
     * The preferred size is recomputed before repainting so the layout reflects added, changed or
     * removed components.
     */
    protected final void modelChanged() {
        computePreferredSize();
        repaint();
    }


    protected final void selectionModelChanged() {
        repaint();
    }


    /**
     * Detaching the listener from the old model first stops its later events from repainting this
     * component. The new model must be non-null.
     */
    public final void setModel(IWorkflowModel model) {
        this.model.removeListener(defaultModelListener);
        this.model = model;
        this.model.addListener(defaultModelListener);
        modelChanged();
    }


    public final IWorkflowModel getModel() {
        return model;
    }


    public final void setSelectionModel(IWorkflowSelectionModel selectionModel) {
        this.selectionModel.removeListener(defaultSelectionModelListener);
        this.selectionModel = selectionModel;
        this.selectionModel.addListener(defaultSelectionModelListener);
        selectionModelChanged();
    }


    public final IWorkflowSelectionModel getSelectionModel() {
        return selectionModel;
    }


    /**
     * Grows a rectangle that starts empty at the origin, so the result spans from (0,0) to the
     * farthest corner of any component. For example, one component with deep bounds at (50,40) and
     * size 100x30 gives a preferred size of 150x70; an empty model gives 0x0.
     */
    public final void computePreferredSize() {
        final Rectangle r = new Rectangle();
        for (final IComponent c : model.list()) {
            r.add(WorkflowUtil.deepBounds(c));
        }

        // fixes the preferred size of the component
        setPreferredSize(r.getSize());

        // fires a re-layout event
        revalidate();
    }


    /**
     * Hints are stored here and applied to the Graphics2D on every paint, merging with any hints
     * already stored.
     */
    protected final void addRenderingHints(final Map<RenderingHints.Key, Object> hints) {
        renderingHints.putAll(hints);
    }


    /**
     * Replaces the stored hints instead of merging with them.
     */
    protected final void setRenderingHints(final Map<RenderingHints.Key, Object> hints) {
        renderingHints.clear();
        renderingHints.putAll(hints);
    }


    protected final void setRenderingHint(final RenderingHints.Key key, final Object value) {
        renderingHints.put(key, value);
    }


    public final boolean isTempLinkRounded() {
        return tempLinkRounded;
    }


    public final void setTempLinkRounded(final boolean tempLinkRounded) {
        this.tempLinkRounded = tempLinkRounded;
    }


    /**
     * Passing a null endpoint hides the temporary link on the next repaint.
     */
    public final void setTempLink(final Point p1, final Point p2) {
        tempLinkStart = p1;
        tempLinkEnd = p2;
        repaint();
    }


    /**
     * Called from paint only when both endpoints are set; subclasses may override it to change how
     * the link is drawn.
     */
    protected void paintTempLink(final Graphics g) {

        if (tempLinkRounded) {
            GraphicsUtil.drawCubicCurve(g, Color.darkGray, tempLinkStart, tempLinkEnd);
        } else {
            GraphicsUtil.drawPath(g, Color.darkGray, tempLinkStart, tempLinkEnd);
        }
    }


    @Override
    public final String getToolTipText(final MouseEvent evt) {
        final int x = evt.getX();
        final int y = evt.getY();
        // Hit-tests with the event coordinates so each component can return a tooltip specific to
        // the point under the cursor.
        final IComponent c = model.findComponentAt(x, y);

        // no component tooltip used the generic one
        if (c == null) {
            return super.getToolTipText(evt);
        }

        // else uses the component one
        return c.getToolTipText(x, y);
    }


    /**
     * setRenderingHints replaces every hint on the graphics with the stored map. The background is
     * filled first, then components are drawn in list order, so later ones are drawn over earlier
     * ones, and the temporary link comes last, on top of everything.
     */
    @Override
    public final void paint(final Graphics g) {
        ((Graphics2D) g).setRenderingHints(renderingHints);

        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        for (final IComponent c : model.list()) {
            c.paint(g);
        }

        // paints current link if any
        if (tempLinkStart != null && tempLinkEnd != null) {
            paintTempLink(g);
        }

        g.dispose();
    }


    /**
     * Any selection change only triggers a repaint; the preferred size is left as it is.
     */
    final class SelectionModelListener implements IWorkflowSelectionModelListener {

        @Override
        public final void selectionChanged(final WorkflowSelectionModelEvent evt) {
            selectionModelChanged();
        }
    }

    /**
     * All three model events trigger the same size recomputation and repaint.
     */
    final class ModelListener implements IWorkflowModelListener {

        @Override
        public final void componentAdded(final WorkflowModelEvent evt) {
            modelChanged();
        }


        @Override
        public final void componentUpdated(final WorkflowModelEvent evt) {
            modelChanged();
        }


        @Override
        public final void componentRemoved(final WorkflowModelEvent evt) {
            modelChanged();
        }
    }
}
