/*
 * Opens a real module built from an inline XML text, with the listed bean modules written beside
 * it, and drives four layers of its app schema: AOP, injection, EBP and XML. Each layer is built
 * over a SchemaInstance at the APP path and initialised on the Swing event thread through onEdt.
 * Mouse gestures are replayed through the layer's own mouse adapter by drag, and drops that open a
 * label dialog go through confirm, which presses OK from the test thread. Results are read back
 * with XPath through value, from the live document or from the file after save.
 */
package org.cytetor.weaver.ui.editor.schema.layer.aop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.cytetor.api.workflow.IComponent;
import org.cytetor.api.workflow.util.WorkflowUtil;
import org.cytetor.weaver.BeanModules;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.ModuleFactory;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonComponent2D;
import org.cytetor.weaver.ui.editor.schema.instance.SchemaInstance;
import org.cytetor.weaver.ui.editor.schema.layer.ebp.EBPLayer2D;
import org.cytetor.weaver.ui.editor.schema.layer.ebp.EBPMethod2D;
import org.cytetor.weaver.ui.editor.schema.layer.ebp.EBPMouseAdapter;
import org.cytetor.weaver.ui.editor.schema.layer.ebp.EBPOutput2D;
import org.cytetor.weaver.ui.editor.schema.layer.injection.InjectionField2D;
import org.cytetor.weaver.ui.editor.schema.layer.injection.InjectionLayer2D;
import org.cytetor.weaver.ui.editor.schema.layer.injection.InjectionMethodExport2D;
import org.cytetor.weaver.ui.editor.schema.layer.injection.InjectionMouseAdapter;
import org.cytetor.weaver.ui.editor.schema.layer.xml.XmlLayer;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The schema editor's layers on a real module file (bean jars in lib/): AOP drop of a bean and of an
 * aspect on it, injection of an exported method into a field, an EBP link from an output to a
 * method, the XML view; what is saved is checked in the file.
 */
class SchemaLayersJobTest {

    /**
     * Two universes: kernel lists the core instances the layers resolve against. App holds Chrono,
     * with an EventHandler pointcut on start and no layer element; EventProducer, with a stored
     * wid, an aop location, a MethodProxy field publish and an EventPublisher output out; and an
     * EventPublisher labelled pub. The injection and EBP tests find their endpoints by these names
     * and labels.
     */
    private static final String XML = "<module>"
        + "<universe name=\"kernel\" rlvl=\"0\"><schema name=\"core\">"
        + "<instance name=\"Initializer\" labl=\"\" vers=\"1.0\"/><instance name=\"MethodProxy\" labl=\"\" vers=\"1.0\"/>"
        + "<instance name=\"Global\" labl=\"\" vers=\"1.0\"/><instance name=\"EventHandler\" labl=\"\" vers=\"1.0\"/>"
        + "<instance name=\"EventPublisher\" labl=\"\" vers=\"1.0\"/></schema></universe>"
        + "<universe name=\"app\" rlvl=\"10\"><schema name=\"app\">"
        + "<instance name=\"Chrono\" labl=\"\" vers=\"1.0\"><pointcut name=\"EventHandler\" labl=\"\"><method name=\"start\"/></pointcut></instance>"
        + "<instance wid=\"999999\" name=\"EventProducer\" labl=\"\" vers=\"1.0\"><layer name=\"aop\" xpos=\"300\" ypos=\"50\"/>"
        + "<pointcut name=\"MethodProxy\" labl=\"\"><field name=\"publish\"/></pointcut>"
        + "<pointcut name=\"EventPublisher\" labl=\"\"><para><output name=\"out\"/></para></pointcut></instance>"
        + "<instance name=\"EventPublisher\" labl=\"pub\" vers=\"1.0\"><layer name=\"aop\" xpos=\"300\" ypos=\"300\"/></instance>"
        + "</schema></universe></module>";

    /**
     * Directory path of the app schema: module, then the universe named app, then its schema named
     * app. Every layer in these tests is built over it.
     */
    private static final org.cytetor.weaver.module.directory.Path APP =
        new org.cytetor.weaver.module.directory.Path("module")
            .concat("universe").select(Map.of("name", "app")).concat("schema").select(Map.of("name", "app"));

    /**
     * JUnit gives each test a fresh folder, so the module file and lib/ written by open never
     * carry over from one test to the next.
     */
    @TempDir
    Path dir;

    @Test
    void aopLayerDropsABeanThenAnAspectOnItAndTheSavedFileHoldsThem() throws Exception {
        Module module = open(dir);
        AOPLayer2D aop = new AOPLayer2D(new SchemaInstance(module, APP));
        // a stored wid is not kept: each read numbers instances afresh
        assertTrue(!value(module, "//instance[@name='EventProducer']/@wid").equals("999999"));
        // Chrono has no layer yet: its location is written while the layer is built
        onEdt(() -> { aop.init(); return null; });
        // Chrono had no aop layer element in the XML, so finding xpos 10 shows that init wrote
        // one.
        assertEquals("10", value(module, "//instance[@name='Chrono']/layer[@name='aop']/@xpos"));

        // The drop opens a label dialog, so it runs through confirm; the asserted true is the
        // drop's own result after OK.
        assertTrue(confirm(() -> aop.dropBeanAt(module.getLoader().getBean("JVM"), new Point(100, 200))));
        // The lookup point is 25 pixels right of and below the drop point (100, 200) and is
        // expected to hit the new JVM bean.
        AOPBean2D jvm = onEdt(() -> aop.getComponent2DAt(new Point(125, 225), AOPBean2D.class));
        assertEquals("JVM", jvm.getInstance().getName());
        // The aspect is dropped on the JVM bean's point. The assertions after it look for an
        // Initializer pointcut under JVM, holding an editor class name and a postCreate method.
        assertTrue(confirm(() -> aop.dropAspectAt(module.getLoader().getBean("Global"), new Point(125, 225))));
        assertEquals("org.cytetor.bean.jvm.editor.JVMEditor",
            value(module, "//instance[@name='JVM']/pointcut[@name='Initializer']/para/edit/@name"));
        assertEquals("postCreate", value(module, "//instance[@name='JVM']/pointcut[@name='Initializer']/method/@name"));

        // Both steps run on the event thread and look the pointcut up by its name Global;
        // disabling shows up as enab="no" on the pointcut element.
        onEdt(() -> { find(aop, AOPPointcut2D.class, "Global").setEnabled(false); return null; });
        assertEquals("no", value(module, "//instance[@name='JVM']/pointcut[@name='Global']/@enab"));
        onEdt(() -> { find(aop, AOPPointcut2D.class, "Global").getInstance().remove(); return null; });
        // string() of an empty node-set is the empty string, so "" means the Global pointcut
        // element is gone from JVM.
        assertEquals("", value(module, "//instance[@name='JVM']/pointcut[@name='Global']/@name"));

        // save writes cytetor.xml in the temp folder, and that file is parsed anew with
        // SAXBuilder, so the check covers what reached disk, not the in-memory document.
        module.save();
        Document saved = new SAXBuilder().build(dir.resolve("cytetor.xml").toFile());
        // substring-after keeps what follows the first "editor.", so
        // "org.cytetor.bean.jvm.editor.JVMEditor" gives "JVMEditor".
        assertEquals("JVMEditor", XPath.newInstance("substring-after(//schema[@name='app']/instance[@name='JVM']"
            + "/pointcut[@name='Initializer']/para/edit/@name, 'editor.')").valueOf(saved));

        // reopened, the stored wids are not kept: a new bean is not refused as an existing path
        Module reopened = ModuleFactory.newInstance(dir.resolve("cytetor.xml").toFile());
        // A second layer over the reopened module; the saved JVM instance is already in its
        // document when the new drop happens.
        AOPLayer2D again = new AOPLayer2D(new SchemaInstance(reopened, APP));
        onEdt(() -> { again.init(); return null; });
        assertTrue(confirm(() -> again.dropBeanAt(reopened.getLoader().getBean("JVM"), new Point(400, 400))));
        // Two JVM instances: the one saved earlier and the one just dropped at (400, 400).
        assertEquals(2, XPath.newInstance("//schema[@name='app']/instance[@name='JVM']").selectNodes(reopened.getDocument()).size());
    }

    @Test
    void injectionLayerInjectsAnExportedMethodIntoAField() throws Exception {
        Module module = open(dir);
        InjectionLayer2D layer = new InjectionLayer2D(new SchemaInstance(module, APP));
        onEdt(() -> {
            layer.init();
            InjectionMethodExport2D export = find(layer, InjectionMethodExport2D.class, "pub");
            InjectionField2D field = find(layer, InjectionField2D.class, "publish");
            // The press is at the centre of pub's export and the release at the centre of the
            // publish field. The gesture runs in the same event-thread call as init, after the
            // figures exist.
            drag(layer, new InjectionMouseAdapter(layer), export.getBounds(), field.getBounds());
            return null;
        });
        // concat joins the proxy's name, label and meth with slashes. //proxy takes the first
        // proxy in the document, which here is the only one, so the expected parts are
        // EventPublisher, pub and publish.
        assertEquals("EventPublisher/pub/publish", value(module, "concat(//instance[@name='EventProducer']/pointcut[@name='MethodProxy']"
            + "/field[@name='publish']/para/proxy/@name, '/', //proxy/@labl, '/', //proxy/@meth)"));
    }

    @Test
    void ebpLayerLinksAnOutputToAMethod() throws Exception {
        Module module = open(dir);
        EBPLayer2D layer = new EBPLayer2D(new SchemaInstance(module, APP));
        onEdt(() -> {
            layer.init();
            // EventProducer's output out is dragged onto Chrono's start method.
            drag(layer, new EBPMouseAdapter(layer), find(layer, EBPOutput2D.class, "out").getBounds(),
                find(layer, EBPMethod2D.class, "start").getBounds());
            return null;
        });
        // The middle part of "EventProducer//out" is empty: the link's labl is empty or missing,
        // and string() of a missing attribute is also the empty string.
        assertEquals("EventProducer//out", value(module, "concat(//instance[@name='Chrono']/pointcut[@name='EventHandler']"
            + "/method[@name='start']/para/link/@name, '/', //link/@labl, '/', //link/@output)"));
        module.save();
        Document saved = new SAXBuilder().build(dir.resolve("cytetor.xml").toFile());
        // Reparsed from disk to check that the link's output attribute survives save.
        assertEquals("out", XPath.newInstance("string(//instance[@name='Chrono']//link/@output)").valueOf(saved));
    }

    @Test
    void xmlLayerShowsTheSchemaAndFollowsItsChanges() throws Exception {
        Module module = open(dir);
        SchemaInstance si = new SchemaInstance(module, APP);
        XmlLayer layer = new XmlLayer(si);
        // The text pane is searched for inside the layer right after init, in one event-thread
        // call.
        JTextComponent pane = onEdt(() -> { layer.init(); return find(layer, JTextComponent.class); });
        // getText is also read on the event thread, with the method reference serving as the
        // Callable.
        assertTrue(onEdt(pane::getText).contains("name=\"EventProducer\""));
        // Chrono is removed through the schema instance, not through the pane, and the change must
        // still show up in the pane's text.
        onEdt(() -> { si.getBean("Chrono", "").remove(); return null; });
        assertTrue(!onEdt(pane::getText).contains("name=\"Chrono\""));
    }

    // ------------------------------------------------------------

    /** The module file in a folder whose lib/ holds the built jars of the bean modules it uses. */
    private static Module open(Path dir) throws Exception {
        // BeanModules.write puts the XML and the jars of the listed bean modules under dir, and
        // ModuleFactory opens the result.
        return ModuleFactory.newInstance(BeanModules.write(dir, XML,
            "005_chrono", "012_event", "014_global", "017_initializer", "018_injection", "025_jvm"));
    }

    private static String value(Module module, String xpath) throws Exception {
        // A concat expression already yields a string. Any other path is wrapped in string(),
        // which gives the first matching node's text, or "" when nothing matches.
        return XPath.newInstance(xpath.startsWith("concat") ? xpath : "string(" + xpath + ")").valueOf(module.getDocument());
    }

    /** The 2D component of that class whose instance names (or labels) the text. */
    private static <T> T find(CommonWorkflow wf, Class<T> clas, String text) {
        // Walks every component in the workflow model, nested ones included, and returns the first
        // one of the class whose name or labl equals the text.
        for (IComponent c : WorkflowUtil.deepList(wf.getModel())) {
            if (clas.isInstance(c) && c instanceof CommonComponent2D) {
                // String.valueOf turns a missing name into "null", so the equals never meets a
                // null; text.equals also copes with a missing labl.
                String id = String.valueOf(((CommonComponent2D<?>) c).getInstance().getElement().getAttributeValue("name"));
                if (id.equals(text) || text.equals(((CommonComponent2D<?>) c).getInstance().getElement().getAttributeValue("labl"))) {
                    return clas.cast(c);
                }
            }
        }
        // No match fails the test at once, naming the class and the text that were sought.
        throw new AssertionError("no " + clas.getSimpleName() + " " + text);
    }

    /**
     * Depth-first over the children only (the root itself is not tested); the first match wins,
     * and null means none was found.
     */
    private static <T> T find(java.awt.Container root, Class<T> clas) {
        for (java.awt.Component c : root.getComponents()) {
            if (clas.isInstance(c)) return clas.cast(c);
            if (c instanceof java.awt.Container) {
                T t = find((java.awt.Container) c, clas);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A press on one component, a drag and a release on the other, through the layer's mouse adapter. */
    private static void drag(CommonWorkflow wf, org.cytetor.api.workflow.IWorkflowMouseListener mouse, Rectangle from, Rectangle to) {
        // The arguments are source, event id, time 0, no modifiers, the x and y of a rectangle's
        // centre, one click and no popup trigger.
        MouseEvent press = new MouseEvent(wf, MouseEvent.MOUSE_PRESSED, 0, 0, (int) from.getCenterX(), (int) from.getCenterY(), 1, false);
        MouseEvent over = new MouseEvent(wf, MouseEvent.MOUSE_DRAGGED, 0, 0, (int) to.getCenterX(), (int) to.getCenterY(), 1, false);
        mouse.mousePressed(press);
        // mouseDragged takes the press as the start of the gesture and the event at the target as
        // the current one; the release then happens at the target.
        mouse.mouseDragged(press, over);
        mouse.mouseReleased(over);
    }

    private static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        // invokeAndWait blocks until the task has run on the event thread, so it must not be
        // called from that thread. The result and any exception come back through the two
        // references.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        // An exception from the task is rethrown on the test thread. Errors such as AssertionError
        // from find are not caught here; invokeAndWait passes them on wrapped in an
        // InvocationTargetException.
        if (failure.get() != null) throw failure.get();
        return result.get();
    }

    /** Runs a drop on the EDT and presses OK in the label dialog it opens. */
    private static boolean confirm(Callable<Boolean> drop) throws Exception {
        // Windows that already exist are remembered, so an old dialog is never taken for the new
        // one.
        Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
        AtomicReference<Boolean> result = new AtomicReference<Boolean>();
        CountDownLatch done = new CountDownLatch(1);
        // invokeLater, not invokeAndWait: the drop waits on its dialog, and this thread must stay
        // free to find and answer it. Any exception from the drop becomes false.
        SwingUtilities.invokeLater(() -> {
            try {
                result.set(drop.call());
            } catch (Exception e) {
                result.set(Boolean.FALSE);
            } finally {
                done.countDown();
            }
        });
        JDialog dialog = null;
        // Polls every 100 ms, up to 100 times, about ten seconds, before failing with "no label
        // dialog".
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                // Only a showing JDialog that is not in the snapshot counts; if a pass finds
                // several, the last one wins.
                if (w instanceof JDialog && w.isShowing() && !before.contains(w)) dialog = (JDialog) w;
            }
        }
        assertNotNull(dialog, "no label dialog");
        JDialog shown = dialog;
        // Every button with text OK in the dialog's content pane is clicked on the event thread.
        // This request can run only while the event thread keeps dispatching during the open
        // dialog.
        SwingUtilities.invokeAndWait(() -> {
            List<AbstractButton> buttons = new ArrayList<AbstractButton>();
            collect(shown.getContentPane(), buttons);
            for (AbstractButton b : buttons) {
                if ("OK".equals(b.getText())) b.doClick();
            }
        });
        // Closing the dialog lets the drop return and count down. Waiting at most ten seconds
        // turns a dialog that stays open into a failure rather than a hang.
        assertTrue(done.await(10, TimeUnit.SECONDS), "dialog still open");
        return result.get();
    }

    /**
     * Depth-first; a button that is also a container is both added and searched.
     */
    private static void collect(java.awt.Container root, List<AbstractButton> buttons) {
        for (java.awt.Component c : root.getComponents()) {
            if (c instanceof AbstractButton) buttons.add((AbstractButton) c);
            if (c instanceof java.awt.Container) collect((java.awt.Container) c, buttons);
        }
    }
}
