/*
 * Draws the link from an injection field to the export row it is wired to, and makes that link
 * selectable and removable. Bounds and hit testing come from the wrapped CommonLink2D path. Each
 * paint restyles that path and recomputes it from the field's current proxy state.
 */
package org.cytetor.weaver.ui.editor.schema.layer.injection;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Action;

import org.cytetor.api.workflow.IComponentLinkable;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonComponent2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonLink2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.Util2D;
import org.cytetor.weaver.ui.editor.schema.instance.FieldInstance;
import org.cytetor.weaver.ui.editor.schema.instance.injection.ProxyInstance;

/**
 * @see InjectionField2D
 * @see ProxyInstance
 */
public class InjectionFieldLink2D extends CommonComponent2D<FieldInstance> {

    /**
     * Joins the linkable export row to the parent field; its path supplies both the bounds and the
     * hit area.
     */
    protected final CommonLink2D link2D;

    /**
     * 新しいインスタンスを構築します。
     * 
     * @param workflow
     * @param parent
     * @param instance
     * @param linkable
     */
    public InjectionFieldLink2D(CommonWorkflow workflow, InjectionField2D parent, FieldInstance instance, IComponentLinkable linkable) {
        super(workflow, parent, instance);
        link2D = new CommonLink2D(workflow, this, linkable, parent, true);
        addChild(link2D);
    }

    @Override
    public Rectangle getBounds() {
        return link2D.getBounds();
    }

    @Override
    public final boolean contains(int x, int y) {
        // A point counts as a hit if the path crosses a 2x2 box around it, so clicks need not land
        // exactly on the line.
        return link2D.getPath().intersects(x - 1d, y - 1d, 2, 2);
    }

    @Override
    protected final void paintBackgroundFrame(Graphics g) {}

    @Override
    protected final void paintComponent(Graphics g) {
        // Stroke and colour are chosen on every paint, so toggling async or fork shows up without
        // rebuilding the link.
        link2D.setStroke(strokeFor(instance.getFirst(ProxyInstance.class)));
        link2D.setForeground(isSelected() ? Util2D.textSelectionBackground : Util2D.defaultBeanBorderColor);
        link2D.updatePath();
    }

    @Override
    protected final void paintText(Graphics g) {}

    @Override
    protected final void paintSelection(Graphics g) {}

    @Override
    public final Collection<Action> getActions() {
        ActionListener listener = ((CommonWorkflow) workflow).getActionListener();
        Collection<Action> actions = new ArrayList<Action>();
        // Removal is the only action offered for a link.
        actions.add(Actions.getAction("action.remove", listener));
        return actions;
    }

    /**
     * An asynchronous proxy draws dashed even when it is also a fork. A fork alone draws dotted.
     * No proxy, or neither flag, gives a 1px line.
     */
    private static final Stroke strokeFor(ProxyInstance pi) {
        if (pi == null) return Util2D.STROKE_1PX;
        if (pi.isAsynchronous()) return Util2D.STROKE_DASHED;
        if (pi.isFork()) return Util2D.STROKE_DOTTED;
        return Util2D.STROKE_1PX;
    }
}
