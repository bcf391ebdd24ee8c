/*
 * Builds one module from every bean module jar and adds an instance of each bean to one schema.
 * For each aspect with an editor, a pointcut is added to a bean its contract can bind. Each case
 * (bean, pointcut, editor class) becomes a dynamic test: from a test thread that polls for new
 * windows, it opens the pointcut's editor dialog and fills every shown empty control. It then
 * presses OK and evaluates the XPaths READS lists for that editor against the saved pointcut.
 */
package org.cytetor.weaver.ui.editor.schema.instance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.cytetor.common.editor.jdom.JDOMComboField;
import org.cytetor.common.editor.jdom.JDOMElementTable;
import org.cytetor.common.editor.weaver.MethodProxySelector;
import org.cytetor.common.reflect.Contract;
import org.cytetor.common.widget.JItemChooser;
import org.cytetor.framework.aop.IContract;
import org.cytetor.weaver.BeanModules;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.module.beanapi.PointcutDef;
import org.jdom.Element;
import org.jdom.xpath.XPath;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each bean module's editor, declared in its beans.xml (aspect editor, or the plain bean's editor
 * named by its default Initializer pointcut), is opened from its pointcut as the Weaver does
 * (PointcutInstance.editParameters), filled like a user would and confirmed; the para it writes
 * must hold what the bean's postCreate or advice reads.
 */
class BeanEditorsJobTest {

    /** What the bean reads, per editor: XPaths from the pointcut (aspects) or its inner para/para (Initializer). */
    private static final Map<String, String[]> READS = new HashMap<String, String[]>();
    static {
        // Each row is an editor's simple class name, then XPaths that must give a non-empty value,
        // taken from the pointcut for aspects and from para/para for Initializer editors. The
        // Scheduler's last path only matches a month whose days attribute is 31 characters long.
        String[][] reads = {
            // plain beans (postCreate)
            { "AppPortalEditor", "appl/@name" }, { "SimpleAuthenticatorEditor", "user/@name" },
            { "LDAPAuthenticatorEditor", "ldap/@basedn", "ldap/@serverurl", "ldap/@user" },
            { "BasicRpcEditor", "security/@enabled" }, { "CryptoEditor", "crypto/@passphrase" },
            { "ProcessFactoryEditor", "exec/@command" }, { "GlobalEditor", "row/@name" },
            { "HibernateEditor", "row/@name", "map/@file" }, { "JMXExportEditor", "export/@domain" },
            { "JNDIResourceEditor", "namespace/@name", "reference/@className", "context/@bind" },
            { "JVMEditor", "property/@name" }, { "OutputHandlerEditor", "log/@level" },
            { "LogLevelEditor", "log/@level" }, { "FileHandlerEditor", "log/@dir", "log/@file" },
            { "DBHandlerEditor", "log/@datasource" }, { "OOReportingEditor", "report/@template" },
            { "OOConverterEditor", "converter/@host", "converter/@port" },
            { "TomcatEngineEditor", "engine/@baseDir", "engine/logging/@level" },
            { "TomcatConnectorEditor", "connector/@port", "connector/security/@keystoreFile" },
            // aspects (createAdvice)
            { "AppPortalPointcutEditor", "para/entry/@name" },
            { "RpcServicePointcutEditor", "method/para/service/@name" },
            { "CXFWSPointcutEditor", "method/para/service/@name" },
            { "DefaultPointcutEditor", "method/@name" }, { "ShellPointcutEditor", "method/@name" },
            { "ContextParameterEditor", "para/row/@name" },
            { "EventHandlerPointcutEditor", "method/para/topic/@name", "method/para/priority/@name" },
            { "EventPublisherEditor", "para/output/topic/@name" }, { "GlobalPointcutEditor", "para/row/@name" },
            { "MethodProxyEditor", "field/para/proxy/@name", "field/para/proxy/@meth" },
            { "JMXListenerEditor", "para/listen/@name" }, { "JPAPointcutEditor", "para/transaction/@before" },
            { "TransactionPointcutEditor", "para/transaction/@before" }, { "LogLevelPointcutEditor", "para/log/@level" },
            { "QueuingEditor", "para/queue/@thread" }, { "RequestHandlerEditor", "para/uri/@name" },
            { "SchedulerEditor", "para/type/@value", "para/type/@hour", "para/week/@all",
                "para/month[string-length(@days) = 31]/@all" },
        };
        // Keys are simple names, so check strips the package before the lookup; a repeated name
        // keeps only the later row.
        for (String[] r : reads) {
            READS.put(r[0], Arrays.copyOfRange(r, 1, r.length));
        }
    }

    /**
     * Static, so one folder serves the factory and every dynamic test built on its module.
     */
    @TempDir
    static Path dir;

    @TestFactory
    Stream<DynamicTest> everyDeclaredEditorWritesWhatItsBeanReads() throws Exception {
        // BeanModules copies every built bean jar into lib, so the loader knows all beans; the
        // document starts with universe u holding an empty schema s.
        Module module = BeanModules.open(dir, "<module><universe name=\"u\" rlvl=\"0\"><schema name=\"s\"/></universe></module>");
        org.cytetor.weaver.module.directory.Path schema = select(select(
            new org.cytetor.weaver.module.directory.Path("module").concat("universe"), "u").concat("schema"), "s");
        // one instance of every bean, with its default pointcuts (the Initializer ones name the plain editors)
        for (BeanDef bdef : module.getLoader().getBeans()) {
            module.create(schema, Metadata.get(schema.concat("instance")).getKeyAttributeNames(), bdef.createInstance("", 0, 0));
        }
        // each aspect with an editor becomes a pointcut on a target its contract binds
        List<String[]> cases = new ArrayList<String[]>();
        for (BeanDef adef : module.getLoader().getBeans()) {
            // Skips plain beans, aspects without an editor, and Initializer, whose editors come
            // from the beans' own default pointcuts in the next loop.
            if (!adef.isAspect() || adef.getAspectDef().edit == null || adef.name.equals("Initializer")) continue;
            // The first bean in loader order that the contract binds; null fails the factory
            // before any test runs.
            BeanDef tdef = target(module, adef);
            assertNotNull(tdef, "no target for " + adef.name);
            org.cytetor.weaver.module.directory.Path inst = schema.concat("instance").select(Map.of("name", tdef.name, "labl", ""));
            // The target instance is found by name and empty labl, so a target picked by several
            // aspects carries several pointcuts.
            module.create(inst, Metadata.get(inst.concat("pointcut")).getKeyAttributeNames(), adef.createPointcut(""));
            cases.add(new String[] { tdef.name, adef.name, adef.getAspectDef().edit.getName() });
        }
        for (BeanDef bdef : module.getLoader().getBeans()) {
            for (PointcutDef pdef : bdef.getPointcuts("Initializer")) {
                // Only Initializer pointcuts with parameters holding an edit child name an editor.
                Element edit = pdef.hasParameters() ? pdef.getParameters().getChild("edit") : null;
                if (edit != null) cases.add(new String[] { bdef.name, "Initializer", edit.getAttributeValue("name") });
            }
        }
        // At least 40 cases, so a run that finds too few jars or declarations fails instead of
        // passing with few tests.
        assertTrue(cases.size() >= 40, "declared editors found: " + cases.size());
        SchemaInstance si = new SchemaInstance(module, schema);
        return cases.stream().map(c -> DynamicTest.dynamicTest(c[0] + "~" + c[1] + "~" + c[2], () -> check(module, si, c)));
    }

    private static void check(Module module, SchemaInstance si, String[] c) throws Exception {
        // Text after the last dot is the READS key: org.cytetor.bean.global.editor.GlobalEditor
        // gives GlobalEditor; a name without a dot stays whole because lastIndexOf returns -1.
        String editor = c[2].substring(c[2].lastIndexOf('.') + 1);
        String[] reads = READS.get(editor);
        assertNotNull(reads, "no expectation for " + c[2]);
        PointcutInstance pi = si.getBean(c[0], "").getFirstPointcut(c[1]);
        assertNotNull(pi, c[0] + "~" + c[1]);
        editAndConfirm(pi);
        Element pcut = module.find(pi.getPath());
        Element base = pcut;
        // Initializer editors nest their values: the outer para keeps the edit element, and the
        // READS paths start at the inner para.
        if (c[1].equals("Initializer")) {
            assertEquals(c[2], pcut.getChild("para").getChild("edit").getAttributeValue("name"));
            base = pcut.getChild("para").getChild("para");
        }
        for (String read : reads) {
            // valueOf gives the string of the first match, empty when nothing matches; the message
            // prints the whole pointcut.
            assertFalse(XPath.newInstance(read).valueOf(base).isEmpty(), read + " in " + org.cytetor.common.util.JDOMUtil.xmlout.outputString(pcut));
        }
    }

    /**
     * checkBindable throws when the class cannot bind, and a contract that selects methods or
     * fields also needs at least one candidate. Any Throwable moves on to the next bean.
     */
    private static BeanDef target(Module module, BeanDef adef) {
        IContract ctrt = adef.getAspectDef().getContract();
        for (BeanDef tdef : module.getLoader().getBeans()) {
            try {
                ctrt.checkBindable(tdef.clas);
                if (ctrt.getMethodSelection() != IContract.Selection.NONE && Contract.getMethodCandidates(ctrt, tdef.clas).length == 0) continue;
                if (ctrt.getFieldSelection() != IContract.Selection.NONE && Contract.getFieldCandidates(ctrt, tdef.clas).length == 0) continue;
                return tdef;
            } catch (Throwable notBindable) {
                // next bean
            }
        }
        return null;
    }

    /** Runs editParameters on the EDT, fills the editor's dialog as a user would and presses OK. */
    private static void editAndConfirm(PointcutInstance pi) throws Exception {
        // Windows already open; newDialog reports the first showing dialog outside this set.
        Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
        CountDownLatch done = new CountDownLatch(1);
        // invokeLater, because editParameters shows a modal dialog and returns only when it
        // closes, so this thread stays free to fill it; the latch counts down even if it throws.
        SwingUtilities.invokeLater(() -> {
            try {
                pi.editParameters(null);
            } finally {
                done.countDown();
            }
        });
        JDialog dialog = newDialog(before);
        assertNotNull(dialog, "no editor dialog");
        SwingUtilities.invokeAndWait(() -> {
            // A chooser with items and no selection gets its first item selected in both its model
            // and its table.
            for (JItemChooser<?> chooser : find(dialog, JItemChooser.class)) {
                if (!chooser.getItems().isEmpty() && chooser.getSelectedItems().isEmpty()) {
                    select(chooser, chooser.getItem(0));
                    chooser.getTable().setRowSelectionInterval(0, 0);
                }
            }
        });
        // The proxy selector and the add panes open further modal dialogs, so they are driven from
        // this thread before the final fill and OK.
        chooseProxy(dialog);
        addThroughPane(dialog, "OutputSelectionPane", "out");
        addThroughPane(dialog, "TopicSelectionPane", null);
        // fill skips hidden components, so each tab is selected and filled, last to first, ending
        // on the first tab.
        SwingUtilities.invokeAndWait(() -> {
            fill(dialog);
            for (JTabbedPane tabs : find(dialog, JTabbedPane.class)) {
                for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
                    tabs.setSelectedIndex(i);
                    fill(dialog);
                }
            }
            for (JButton button : find(dialog, JButton.class)) {
                if ("OK".equals(button.getText())) button.doClick();
            }
        });
        // Fails when editParameters has not returned within 10 seconds, that is, when OK did not
        // close the dialog.
        assertTrue(done.await(10, TimeUnit.SECONDS), "editor still open");
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void select(JItemChooser chooser, Object item) {
        chooser.setSelected(Collections.singletonList(item), Boolean.TRUE);
    }

    /** Text fields, combos and tables that are shown and empty get a value. */
    private static void fill(Container dialog) {
        // A table that already has rows is left alone; an empty one gets a row whose String
        // columns take 4 plus the column index, such as "40", "41", "42".
        for (JDOMElementTable table : find(dialog, JDOMElementTable.class)) {
            if (!table.isShowing() || table.getRowCount() > 0) continue;
            table.addRow();
            for (int col = 0; col < table.getColumnCount(); col++) {
                if (table.getModel().getColumnClass(col) == String.class) table.getModel().setValueAt("4" + col, 0, col);
            }
        }
        for (JDOMComboField combo : find(dialog, JDOMComboField.class)) {
            Object value = combo.getSelectedItem();
            // A null or empty-string selection counts as empty; a combo without items is left
            // alone.
            if (combo.isShowing() && (value == null || value.toString().isEmpty()) && combo.getItemCount() > 0) {
                combo.setSelectedItem(combo.getItemAt(0));
            }
        }
        for (JTextComponent text : find(dialog, JTextComponent.class)) {
            // Only editable empty fields are set, so values entered by earlier steps stay.
            if (text.isShowing() && text.isEditable() && text.getText().isEmpty()) text.setText("42");
        }
    }

    /** MethodProxy field page: "Choose method", then the first bean, label and method of the selector. */
    private static void chooseProxy(JDialog dialog) throws Exception {
        for (JButton button : find(dialog, JButton.class)) {
            // Only a showing Choose method button opens the selector.
            if (!"Choose method".equals(button.getText()) || !button.isShowing()) continue;
            Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
            SwingUtilities.invokeLater(button::doClick);
            JDialog selector = newDialog(before);
            assertNotNull(selector, "no method proxy selector");
            SwingUtilities.invokeAndWait(() -> {
                for (MethodProxySelector panel : find(selector, MethodProxySelector.class)) {
                    // Takes the first entry of each list in the selector panel, in the order find
                    // returns them.
                    for (JList<?> list : find(panel, JList.class)) list.setSelectedIndex(0);
                }
                for (JButton ok : find(selector, JButton.class)) {
                    if ("OK".equals(ok.getText())) ok.doClick();
                }
            });
        }
    }

    /** Event editors: the pane's add button, its question answered (typed name or first offered topic), the new row selected. */
    private static void addThroughPane(JDialog dialog, String pane, String typed) throws Exception {
        // Panes are matched by simple class name, and their private addButton field is read by
        // reflection.
        for (Component comp : find(dialog, Component.class)) {
            if (!comp.getClass().getSimpleName().equals(pane) || !comp.isShowing()) continue;
            Field add = comp.getClass().getDeclaredField("addButton");
            add.setAccessible(true);
            Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
            SwingUtilities.invokeLater(((JButton) add.get(comp))::doClick);
            JDialog question = newDialog(before);
            assertNotNull(question, "no question from " + pane);
            SwingUtilities.invokeAndWait(() -> {
                if (typed != null) {
                    // Typed text goes into every text component of the question, such as out for
                    // the output pane; combos take their first entry.
                    for (JTextComponent text : find(question, JTextComponent.class)) text.setText(typed);
                }
                for (JComboBox<?> combo : find(question, JComboBox.class)) combo.setSelectedIndex(0);
                for (JButton ok : find(question, JButton.class)) {
                    if ("OK".equals(ok.getText())) ok.doClick();
                }
            });
            Thread.sleep(200);
            SwingUtilities.invokeAndWait(() -> {
                for (JList<?> list : find((Container) comp, JList.class)) list.setSelectedIndex(0);
            });
        }
    }

    /**
     * Polls every 100 ms for up to 100 rounds, about ten seconds, and returns null if no new
     * showing JDialog appears.
     */
    private static JDialog newDialog(Set<Window> before) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && !before.contains(window)) return (JDialog) window;
            }
        }
        return null;
    }

    /**
     * Collects every matching descendant, a parent before its children, hidden ones included;
     * callers check isShowing where it matters.
     */
    private static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component comp : container.getComponents()) {
            if (type.isInstance(comp)) found.add(type.cast(comp));
            if (comp instanceof Container) found.addAll(find((Container) comp, type));
        }
        return found;
    }

    private static org.cytetor.weaver.module.directory.Path select(org.cytetor.weaver.module.directory.Path path, String name) {
        return path.select(Map.of("name", name));
    }
}
