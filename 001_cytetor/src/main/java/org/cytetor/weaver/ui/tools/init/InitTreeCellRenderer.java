/*
 * Draws each node of the initialization tree, taking text and icon from the node's JDOM element
 * and the module's bean loader, and using colour, font and tooltip to mark problems. The same
 * component is reused for every row, so each call first restores the font and colour captured on
 * the first call before applying per-node styling. Bean and pointcut rows show the combined name
 * and label with the bean's icon, or an error icon when the loader knows no bean of that name.
 * Universe rows show name@run-level and turn red when cyclic, or orange when an enabled sibling
 * shares their run level.
 */
package org.cytetor.weaver.ui.tools.init;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.cytetor.common.consts.Const;
import org.cytetor.common.util.StringUtil;
import org.cytetor.common.util.Util;
import org.cytetor.weaver.icon.IconRegistry;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.jdom.Element;

public class InitTreeCellRenderer extends DefaultTreeCellRenderer {

    public static final Icon emptyIcon = IconRegistry.get("image-empty.png", 16, 16);
    public static final Icon errorIcon = IconRegistry.get("status/dialog-error.png");
    public static final Icon moduleIcon = IconRegistry.get("treenode/16/package-x-generic.png");
    public static final Icon universeIcon = IconRegistry.get("treenode/16/internet-web-browser.png");
    public static final Icon cycleIcon = IconRegistry.get("treenode/16/media-playlist-repeat.png");
    /**
     * Supplies the bean loader used to look up icons by each element's name attribute.
     */
    private final Module module;
    // caches
    private Font defaultFont = null;
    /**
     * Captured after the first superclass call and restored on every call, so a red or italic row
     * does not carry over to the next row drawn.
     */
    private Color defaultForeground = null;

    public InitTreeCellRenderer(final Module module) {
        this.module = module;
    }

    @Override
    public final Component getTreeCellRendererComponent(
            final JTree tree, final Object value,
            final boolean sel,
            final boolean expanded,
            final boolean leaf, final int row,
            final boolean hasFocus) {

        // carrega las configuraciones
        DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) super.getTreeCellRendererComponent(
                tree, value, sel,
                expanded, leaf, row,
                hasFocus);

        if (defaultFont == null) {
            defaultFont = renderer.getFont();
        }
        if (defaultForeground == null) {
            defaultForeground = renderer.getForeground();
        }

        // reseta todas las configuraciones por defecto
        renderer.setFont(defaultFont);
        renderer.setForeground(defaultForeground);
        // Cleared as well, because only some branches set a tooltip.
        renderer.setToolTipText(null);

        if (value instanceof InitTreeNode) {
            InitTreeNode<?> node = (InitTreeNode) value;

            // grays the diabled nodes
            if (!node.isEnabled()) {
                // Grey is applied first, so a later red or orange status overrides it.
                renderer.setForeground(Color.gray);
            }

            if (node instanceof InitBeanTreeNode) {
                InitBeanTreeNode itn = (InitBeanTreeNode) node;
                Element elemInstance = itn.getElement();
                Element schemaInstance = itn.getSchemaElement();
                Element universeInstance = itn.getUniverseElement();

                String key = elemInstance.getAttributeValue("name");
                String lbl = elemInstance.getAttributeValue("labl");

                // The lookup uses the name alone; the label only affects the displayed text.
                BeanDef beanDef = module.getLoader().getBean(key);
                renderer.setText(Util.oneString(key, lbl));
                renderer.setIcon(beanDef == null ? errorIcon : beanDef.ic16);

                // Tooltip text has the form Universe(u) Schema(s), with an empty name when the
                // attribute is missing.
                StringBuilder buffer = new StringBuilder();
                String universeName = universeInstance.getAttributeValue("name", "");
                buffer.append("Universe(").append(universeName).append(")");
                buffer.append(' ');
                String schemaName = schemaInstance.getAttributeValue("name", "");
                buffer.append("Schema(").append(schemaName).append(")");
                renderer.setToolTipText(buffer.toString());

            } else if (node instanceof InitPointcutTreeNode) {
                InitPointcutTreeNode itn = (InitPointcutTreeNode) node;
                Element elemPointcut = itn.getElement();

                String key = elemPointcut.getAttributeValue("name");
                String lbl = elemPointcut.getAttributeValue("labl");

                BeanDef beanDef = module.getLoader().getBean(key);

                // Italic tells pointcut rows apart from bean rows.
                renderer.setFont(defaultFont.deriveFont(Font.ITALIC));
                renderer.setText(Util.oneString(key, lbl));
                renderer.setIcon(beanDef == null ? errorIcon : beanDef.ic16);

                // ERROR turns the text red and WARNING orange; any other status keeps the colour
                // set above.
                InitPointcutTreeNode.Status status = itn.getStatus();
                if (status == InitPointcutTreeNode.Status.ERROR) {
                    renderer.setForeground(Color.red);
                } else if (status == InitPointcutTreeNode.Status.WARNING) {
                    renderer.setForeground(Color.orange);
                }
                renderer.setToolTipText(itn.getTooltipText());

            } else if (node instanceof InitUniverseTreeNode) {
                InitUniverseTreeNode itn = (InitUniverseTreeNode) node;
                Element elemUniverse = itn.getUserObject();

                // recupera los elementos de universo
                String universeName = elemUniverse.getAttributeValue("name");
                String runtimeLevel = elemUniverse.getAttributeValue("rlvl");
                // A missing or empty rlvl falls back to Const.S_DEF_RUN_LEVEL; the overlap check
                // below applies the same rule to siblings.
                if (StringUtil.isEmpty(runtimeLevel)) {
                    runtimeLevel = Const.S_DEF_RUN_LEVEL;
                }
                renderer.setText(universeName + "@" + runtimeLevel);
                renderer.setIcon(universeIcon);

                // marca los ciclos de los universos
                if (itn.hasCycle()) {
                    // The superclass returns this component itself, so setForeground here acts on
                    // renderer; the early return skips the run-level check so the red mark is
                    // kept.
                    setForeground(Color.red);
                    setToolTipText("Universe has cycle dependency.");
                    return renderer;
                }

                // superpuestos en el mismo runlevel ?
                InitTreeNode modNode = (InitTreeNode) itn.getParent();
                int numTimes = 0;
                for (int i = 0; i < modNode.getChildCount(); i++) {
                    InitUniverseTreeNode xtn = (InitUniverseTreeNode) modNode.getChildAt(i);
                    if (!xtn.isEnabled()) {
                        continue;
                    }

                    Element element = xtn.getUserObject();
                    String rlvl = element.getAttributeValue("rlvl");
                    if (StringUtil.isEmpty(rlvl)) {
                        rlvl = Const.S_DEF_RUN_LEVEL;
                    }
                    if (runtimeLevel.equals(rlvl)) {
                        ++numTimes;
                    }
                }

                if (numTimes > 1) {
                    renderer.setForeground(Color.orange);
                    renderer.setToolTipText("Universes cannot share the same run-level.");
                }
            } else if (node instanceof InitCycleTreeNode) {
                InitCycleTreeNode itn = (InitCycleTreeNode) node;
                Element elemPointcut = itn.getUserObject();
                // A null element marks the header node InitTree creates for a cycle.
                if (elemPointcut == null) {
                    setText("Cycle dependency");
                    setIcon(cycleIcon);
                    return renderer;
                }

                String key = elemPointcut.getAttributeValue("name");
                String lbl = elemPointcut.getAttributeValue("labl");

                BeanDef beanDef = module.getLoader().getBean(key);

                renderer.setText(Util.oneString(key, lbl));
                renderer.setIcon(beanDef == null ? errorIcon : beanDef.ic16);

                // Entries whose element is a pointcut are drawn italic, like pointcut rows.
                if (elemPointcut.getName().equals("pointcut")) {
                    renderer.setFont(defaultFont.deriveFont(Font.ITALIC));
                }

                // Marks the entries whose key repeats in the cycle, as chosen by
                // InitTree.getCycle.
                if (itn.isCycle()) {
                    setForeground(Color.red);
                }
            } else {
                // icono en blanco
                renderer.setIcon(emptyIcon);
            }
        }

        // The root falls into the plain branch above and gets the empty icon; this replaces it
        // with the module icon.
        if (row == 0) {
            renderer.setIcon(moduleIcon);
        }

        return renderer;
    }

}
