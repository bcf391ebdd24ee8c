/*
 * Provides the injection editing layer: a workflow canvas showing every bean of the schema and the
 * links from bean fields to exported methods of other beans. It wires its own action and mouse
 * adapters and builds bean components from the schema instance. It also offers the lookups that
 * the mouse adapter and field components use to validate and resolve links. A dropped bean
 * definition becomes a new bean in the schema at the drop point.
 */
package org.cytetor.weaver.ui.editor.schema.layer.injection;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.cytetor.api.workflow.IComponent;
import org.cytetor.api.workflow.IComponentLinkable;
import org.cytetor.api.workflow.util.GraphicsUtil;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.prefs.Icons;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.instance.BeanInstance;
import org.cytetor.weaver.ui.editor.schema.instance.SchemaInstance;
import org.cytetor.weaver.ui.editor.schema.layer.Layer;

public class InjectionLayer2D extends CommonWorkflow implements Layer {

    /**
     * 新しいインスタンスを構築します。
     * 
     * @param si
     */
    public InjectionLayer2D(SchemaInstance si) {
        super(si);
        setActionAdapter(new InjectionActionAdapter(this));
        setWorkflowMouseAdapter(new InjectionMouseAdapter(this));
    }

    /**
     * Creates the bean in the schema at the given point. Any failure is logged as severe, shown in
     * an error dialog and reported as false.
     */
    protected final boolean dropBeanAt(BeanDef def, Point p) {
        try {
            si.createBean(this, def, p.x, p.y);
            return true;
        } catch (Exception ex) {
            si.getModule().getLogger().log(Level.SEVERE, ex.getMessage(), ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Failure", JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    /**
     * 指定した {@link InjectionMethodExport2D} と {@link AbstractField2D} の間のリンクを検証します。
     * <p>
     * 以下の条件を満たす場合は、リンクは有効であると判断されます。
     * <ul><li>ドラッグ開始点が {@link InjectionMethodExport2D} である</li>
     * <li>ドラッグ終了点が {@link AbstractField2D} である</li>
     * <li>{@link InjectionMethodExport2D} と {@link AbstractField2D} が異なる Bean の要素である</li>
     * </ul>
     * 
     * @param a 開始点
     * @param b 終了点
     * @return リンクが有効な場合は <tt>true</tt>
     */
    protected final boolean isValidLink(IComponentLinkable a, IComponentLinkable b) {
        if (a == null || b == null) return false;
        if (!InjectionMethodExport2D.class.isInstance(a)) return false;
        if (!AbstractField2D.class.isInstance(b)) return false;
        // Compared by identity: a field whose owning bean is the same instance as the export's
        // bean is rejected, so a bean cannot inject its own method.
        return ((InjectionMethodExport2D) a).getInstance() != ((AbstractField2D) b).getBeanInstance();
    }

    protected final IComponentLinkable findProxy(String beanName, String beanLabel, String methodName) {
        // Resolves the bean component by name and label; with a null method name, the bean itself
        // is the link target.
        InjectionBean2D ic = findBeanComponent(InjectionBean2D.class, beanName, beanLabel);
        if (ic == null) return null;
        if (methodName == null) return ic;
        for (InjectionMethodExport2D export2D : ic.getChildren(InjectionMethodExport2D.class)) {
            // Matches by method name only, so among overloads sharing a name, the first export row
            // in child order wins.
            if (methodName.equals(export2D.signature.getMethod())) {
                return export2D;
            }
        }
        return null;
    }

    @Override
    protected final void initComponents() {
        // The first pass adds every bean and the second builds links. Links look up other beans
        // through findProxy, which only finds beans already in the model.
        for (BeanInstance bi : si.getBeans()) {
            InjectionBean2D ic = new InjectionBean2D(this, bi);
            model.add(ic);
        }
        for (IComponent comp : model.list()) {
            if (InjectionBean2D.class.isInstance(comp)) {
                ((InjectionBean2D) comp).initLinks();
            }
        }
    }

    @Override
    protected void paintTempLink(Graphics g) {
        // The temporary link is drawn from the cursor end back to the anchor, as a cubic curve or
        // as a plain path depending on tempLinkRounded.
        if (tempLinkRounded) {
            GraphicsUtil.drawCubicCurve(g, Color.darkGray, tempLinkEnd, tempLinkStart);
        } else {
            GraphicsUtil.drawPath(g, Color.darkGray, tempLinkEnd, tempLinkStart);
        }
    }

    @Override
    public final boolean dropBean(BeanDef def) {
        // Drops at the current mouse position within this component.
        return dropBeanAt(def, getMousePosition());
    }

    @Override
    public final String getID() {
        // Fixed identifier of this layer.
        return "injection";
    }

    @Override
    public final String getLabel() {
        return Labels.get("layer.injection");
    }

    @Override
    public final Icon getIcon() {
        return Icons.get("layer.injection");
    }

    @Override
    public final JComponent getComponent() {
        return this;
    }
}
