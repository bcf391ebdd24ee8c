package org.cytetor.weaver;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A module folder for the File jobs (open, simple editor, save/restore, import/export): a
 * cytetor.xml in the kernel readers' shape and a lib/ with the kernel bean jars (no third-party
 * jars needed), plus a user answering the next modal dialog.
 */
public final class FileJobsModule {

    public static final String CYTETOR_XML =
          "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<module>\n"
        + "  <universe name=\"kernel\" rlvl=\"0\">\n"
        + "    <schema name=\"core\">\n"
        + "      <instance name=\"ObjectFactory\" labl=\"\" vers=\"1.0\"/>\n"
        + "      <instance name=\"Context\" labl=\"\" vers=\"1.0\"><pointcut name=\"ObjectFactory\"/></instance>\n"
        + "      <instance name=\"Initializer\" labl=\"\" vers=\"1.0\"/>\n"
        + "    </schema>\n"
        + "  </universe>\n"
        + "  <universe name=\"app\" rlvl=\"10\">\n"
        + "    <schema name=\"s\">\n"
        + "      <instance name=\"Global\" labl=\"g\" vers=\"1.0\">\n"
        + "        <pointcut name=\"Initializer\"><method name=\"postCreate\"/>\n"
        + "          <para><edit name=\"org.cytetor.bean.global.editor.GlobalEditor\"/><para><var name=\"a\" value=\"1\"/></para></para></pointcut>\n"
        + "      </instance>\n"
        + "    </schema>\n"
        + "  </universe>\n"
        + "</module>\n";

    private static final String[] BEAN_MODULES = {
        "006_command", "008_context", "014_global", "017_initializer", "018_injection" };

    /** Writes dir/cytetor.xml and dir/lib/ with the kernel bean jars; returns the module file. */
    public static File write(Path dir, String cytetorXml) throws Exception {
        return BeanModules.write(dir, cytetorXml, BEAN_MODULES);
    }

    /**
     * Types {@code typed} (when not null) in the first text field of the next modal dialog shown,
     * then presses its button labelled {@code text}, as a user would.
     */
    public static void answer(final String text, final String typed) {
        Thread user = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        AbstractButton button = find(window, text);
                        if (button != null) {
                            SwingUtilities.invokeLater(() -> {
                                JTextField field = first(window, JTextField.class);
                                if (typed != null) {
                                    field.setText(typed);
                                }
                                button.doClick();
                            });
                            return;
                        }
                    }
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        }, "user");
        user.setDaemon(true);
        user.start();
    }

    /** The first component under {@code c} of the given type, or null. */
    public static <T> T first(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = first(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first component under {@code c} that is a button labelled {@code text}, or null. */
    public static AbstractButton find(Component c, String text) {
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
            return (AbstractButton) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                AbstractButton found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
