/*
 * Renders one injection field of a bean as a stack of rows and passes edits on it to the owning
 * method-proxy model. The constructor builds a header row showing the proxy signature. The header
 * is red for an invalid field and orange when no usable proxy is attached. When the proxy's target
 * bean cannot be resolved with the method exported, a method row and a bean row are added beneath
 * the header. When the target is resolved, initLinks later adds a link child to the matching
 * export row instead. Proxy, asynchronous and fork changes are stored on the parent
 * PCMethodProxyInstance, keyed by this field's name.
 */
package org.cytetor.weaver.ui.editor.schema.layer.injection;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ActionListener;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Action;

import org.cytetor.api.workflow.IComponent;
import org.cytetor.api.workflow.IComponentLinkable;
import org.cytetor.common.reflect.BeanReflect;
import org.cytetor.common.reflect.ReflectUtil;
import org.cytetor.common.reflect.Signature;
import org.cytetor.common.util.Util;
import org.cytetor.weaver.icon.IconRegistry;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.IconedComponent2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.TextComponent2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.Util2D;
import org.cytetor.weaver.ui.editor.schema.instance.BeanInstance;
import org.cytetor.weaver.ui.editor.schema.instance.FieldInstance;
import org.cytetor.weaver.ui.editor.schema.instance.injection.PCMethodProxyInstance;
import org.cytetor.weaver.ui.editor.schema.instance.injection.ProxyInstance;
import org.cytetor.weaver.util.ColorUtil;
import org.cytetor.weaver.util.image.ImageUtil;

public class InjectionField2D extends AbstractField2D<FieldInstance> {

    /**
     * Header background while not selected; setSelected restores it on deselect.
     */
    public static final Color defaultTextBackground = ColorUtil.deriveColor(Color.lightGray, 30);

    /**
     * Parent of the field instance; construction fails with a ClassCastException if that parent is
     * not a PCMethodProxyInstance. Every setter keys into it by the field name.
     */
    protected final PCMethodProxyInstance mpi;
    /**
     * Stays null for an invalid field; when null or without a definition, the header turns orange.
     */
    protected ProxyInstance pi;
    /**
     * Target bean looked up by the proxy's name and label; initLinks builds a link only when this
     * is non-null.
     */
    protected BeanInstance bi;

    protected final TextComponent2D text2D;
    /**
     * These three rows are created only when the target bean was not resolved with the method
     * exported; otherwise they stay null.
     */
    private IconedComponent2D bico2D;
    private TextComponent2D btxt2D;
    private TextComponent2D mtxt2D;

    public InjectionField2D(CommonWorkflow workflow, InjectionBean2D parent, FieldInstance fi) {
        super(workflow, parent, fi);

        this.mpi = (PCMethodProxyInstance) fi.getParent();

        // Valid fields show the proxy signature, invalid ones only their raw name.
        String title = fi.isValid() ? BeanReflect.getMethodProxySignature(fi.getField()) : fi.getName();
        text2D = new TextComponent2D(workflow, title, IconRegistry.get("treenode/12/method-import.png"));
        text2D.setPaintBackground(true);
        text2D.setBackground(defaultTextBackground);
        text2D.setPaintBorder(true);
        text2D.setBorderColor(parent.getBorderColor());
        text2D.setFont(InjectionBean2D.textFont);
        text2D.setInsets(InjectionBean2D.defaultTextInsets);
        text2D.setToolTipText(ReflectUtil.getFieldDocumentation(parent.getInstance().getDef().clas, fi.getName()));
        add(text2D);
        // addChild puts the row in the list that paintChildren walks.
        addChild(text2D);

        // An invalid field stops here, so pi and bi stay null and initLinks adds nothing.
        if (!fi.isValid()) {
            text2D.setForeground(Color.red);
            return;
        }

        // ProxyInstance を取得
        this.pi = fi.getFirst(ProxyInstance.class);
        if (this.pi == null || pi.getDef() == null) {
            text2D.setForeground(Color.orange);
            return;
        }

        // Bean が存在する場合は下位要素の生成は不要
        this.bi = workflow.getSchemaInstance().getBean(pi.getName(), pi.getLabel());
        // A resolved target needs no inline rows, because initLinks draws a link to its export row
        // instead. An invalid bean, or one that does not export pi.getMethod(), falls through to
        // the inline rows.
        if (bi != null && bi.isValid() && bi.getDef().getExportedMethod(pi.getMethod()) != null) {
            return;
        }
        BeanDef def = pi.getDef();
        Signature sig = pi.getSignature();

        // Method ui-components
        mtxt2D = new TextComponent2D(workflow, String.valueOf(sig), IconRegistry.get("treenode/12/method-export.png"));
        // Placed at the current bottom so it stacks under the header, which must already have been
        // added.
        mtxt2D.setLocation(x, (int) getMaxY());
        mtxt2D.setFont(InjectionBean2D.textFont);
        mtxt2D.setInsets(InjectionBean2D.defaultTextInsets);
        mtxt2D.setToolTipText(ReflectUtil.getMethodDocumentation(def.clas, sig));
        add(mtxt2D);
        addChild(mtxt2D);

        // Bean ui-components
        btxt2D = new TextComponent2D(workflow, Util.oneString(pi.getName(), pi.getLabel()),
                ImageUtil.scale(def.ic16, 12, 12));
        btxt2D.setFont(InjectionBean2D.textFont);
        bico2D = new IconedComponent2D(workflow, IconRegistry.get("treenode/12/treepath.png"), btxt2D);
        bico2D.setInsets(InjectionBean2D.defaultTextInsets);
        // Stacked under the method row, so the method row has to be added first.
        bico2D.setLocation(x, (int) getMaxY());
        add(bico2D);
        addChild(bico2D);
    }

    @Override
    public final BeanInstance getBeanInstance() {
        // Walks from the field instance to its method proxy and then to the bean. isValidLink
        // compares this bean with the export row's bean to reject a link within one bean.
        return instance.getParent().getParent();
    }

    @Override
    public final void setProxy(String beanName, String beanLabel, String getterName) {
        // Invalid fields are ignored; a failure in the model is printed and not passed on to the
        // caller.
        if (!instance.isValid()) return;
        try {
            mpi.setProxy(instance.getName(), beanName, beanLabel, getterName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void setAsynchronous(boolean flag) {
        mpi.setAsynchronous(instance.getName(), flag);
        // The tooltip is rebuilt so it lists the new flag state.
        updateToolTipText();
    }

    @Override
    public final void setFork(boolean flag) {
        mpi.setFork(instance.getName(), flag);
        updateToolTipText();
    }

    @Override
    public final void editProxy() {
        if (!instance.isValid()) return;
        mpi.editProxy(workflow, instance.getName());
    }

    protected void initLinks() {
        // Only fields whose target bean was found in the constructor can get a link. The cast
        // requires this field to live in an InjectionLayer2D.
        if (bi == null) return;
        IComponentLinkable linkable = ((InjectionLayer2D) workflow).findProxy(pi.getName(), pi.getLabel(), pi.getMethod());
        // If the target bean has no export row for that method name, no link is drawn.
        if (linkable == null) return;
        addChild(new InjectionFieldLink2D((CommonWorkflow) workflow, this, getInstance(), linkable));
    }

    /**
     * ツールチップ文字列を更新します。
     */
    private final void updateToolTipText() {
        StringBuilder sb = new StringBuilder();
        sb.append(ReflectUtil.getFieldDocumentation(getInstance().getParent().getParent().getDef().clas, getInstance().getName()));

        // Both notes are inserted at the same offset before the closing tag. When both flags are
        // set, the Asynchronous line therefore ends up before the Fork line.
        int delimPos = sb.indexOf("</html>");
        if (mpi.isFork(instance.getName())) {
            sb.insert(delimPos, "<br/>(*) Fork");
        }
        if (mpi.isAsynchronous(instance.getName())) {
            sb.insert(delimPos, "<br/>(*) Asynchronous");
        }
        text2D.setToolTipText(sb.toString());
    }

    @Override
    public final void setSelected(boolean selected) {
        // Selected headers use a darker selection colour; deselecting restores the default
        // background.
        text2D.setBackground(selected ? Util2D.textSelectionBackground.darker() : defaultTextBackground);
        super.setSelected(selected);
    }

    @Override
    public final Point getLinkAnchor() {
        // Links attach at the right edge of the whole bean, level with this field's header.
        return new Point((int) parent.getBounds().getMaxX(), (int) text2D.getCenterY());
    }

    @Override
    public Collection<Action> getActions() {
        ActionListener listener = ((CommonWorkflow) workflow).getActionListener();
        Collection<Action> actions = new ArrayList<Action>();
        if (instance.isValid()) {
            // The async and fork toggles are enabled only when a proxy is attached to the field.
            boolean linked = instance.getFirst(ProxyInstance.class) != null;
            Action a;
            a = Actions.getAction("action.inject", listener);
            a.setEnabled(instance.isValid());
            actions.add(a);
            // A null entry is placed between the action groups.
            actions.add(null);
            // The offered label is the opposite of the current state: an asynchronous field gets
            // action.asyncno, any other field gets action.asyncyes; fork works the same way.
            a = Actions.getAction(mpi.isAsynchronous(instance.getName()) ? "action.asyncno" : "action.asyncyes", listener);
            a.setEnabled(linked);
            actions.add(a);
            a = Actions.getAction(mpi.isFork(instance.getName()) ? "action.forkno" : "action.forkyes", listener);
            a.setEnabled(linked);
            actions.add(a);
            actions.add(null);
        }
        // Remove is offered for every field, valid or not.
        actions.add(Actions.getAction("action.remove", listener));
        return actions;
    }

    @Override
    public void paint(Graphics g) {
        // The row takes the parent bean's width before painting, so it spans the full bean.
        width = parent.getBounds().width;
        super.paint(g);
    }

    @Override
    protected void paintSelection(Graphics g) {
        // Rounded rectangle inset by one pixel, with corner arcs of 3.
        Shape sel = new RoundRectangle2D.Double(x + 1, y + 1, width - 1, height - 1, 3, 3);
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(Util2D.textSelectionBackground);
        g2.fill(sel);
    }

    /**
     * Base drawing is suppressed; all visible output comes from paintChildren.
     */
    @Override
    protected void paintText(Graphics g) {}

    @Override
    protected void paintComponent(Graphics g) {}

    @Override
    protected void paintBackgroundFrame(Graphics g) {}

    @Override
    protected void paintChildren(Graphics g) {
        for (IComponent comp : getChildren()) {
            // Text rows are stretched to the field's width; the iconed bean row keeps its own
            // width.
            if (TextComponent2D.class.isInstance(comp)) {
                ((TextComponent2D) comp).width = width;
            }
            comp.paint(g);
        }
    }
}
