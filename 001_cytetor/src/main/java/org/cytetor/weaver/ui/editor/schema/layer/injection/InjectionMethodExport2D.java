/*
 * Shows one exported method of a bean as a row inside that bean and serves as the start point of
 * injection links. The mouse adapter begins a link drag on it. When the link is completed, its
 * bean instance and signature supply the name, label and method that get stored. findProxy locates
 * it by method name to draw existing links.
 */
package org.cytetor.weaver.ui.editor.schema.layer.injection;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;
import java.util.Collection;
import java.util.Collections;

import javax.swing.Action;

import org.cytetor.api.workflow.IComponentLinkable;
import org.cytetor.common.reflect.ReflectUtil;
import org.cytetor.common.reflect.Signature;
import org.cytetor.weaver.icon.IconRegistry;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonComponent2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.TextComponent2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.Util2D;
import org.cytetor.weaver.ui.editor.schema.instance.BeanInstance;

/**
 * @see InjectionBean2D
 */
public class InjectionMethodExport2D extends CommonComponent2D<BeanInstance> implements IComponentLinkable {

    /**
     * Read by findProxy for its method name, and by the mouse adapter when it creates a proxy.
     */
    protected final Signature signature;
    protected final TextComponent2D text2D;

    /**
     * 新しいインスタンスを構築します。
     * 
     * @param workflow
     * @param parent
     * @param instance
     * @param sig
     */
    public InjectionMethodExport2D(CommonWorkflow workflow, InjectionBean2D parent, BeanInstance instance, Signature sig) {
        super(workflow, parent, instance);
        this.signature = sig;
        this.text2D = new TextComponent2D(workflow, sig.toString(), IconRegistry.get("treenode/12/method-export.png"));
        text2D.setFont(InjectionBean2D.textFont);
        text2D.setInsets(InjectionBean2D.defaultTextInsets);
        text2D.setToolTipText(ReflectUtil.getMethodDocumentation(instance.getDef().clas, sig));
        add(text2D);
        addChild(text2D);
    }

    public final Signature getMethodSignature() {
        return signature;
    }

    @Override
    public final Point getLinkAnchor() {
        // Links leave from the left edge of the owning bean, level with this row; field anchors
        // sit on the right edge of their bean.
        return new Point(parent.getLocation().x, (int) text2D.getCenterY());
    }

    @Override
    public Collection<Action> getActions() {
        // Export rows have no context actions.
        return Collections.emptyList();
    }

    @Override
    protected void paintSelection(Graphics g) {
        // Same inset rounded highlight as field rows.
        Shape sel = new RoundRectangle2D.Double(x + 1, y + 1, width - 1, height - 1, 3, 3);
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(Util2D.textSelectionBackground);
        g2.fill(sel);
    }

    /**
     * Base drawing is suppressed; only the child text row draws.
     */
    @Override
    protected void paintText(Graphics g) {}

    @Override
    protected void paintComponent(Graphics g) {}

    @Override
    protected void paintBackgroundFrame(Graphics g) {}
}
