/*
 * Lets a user edit an initializer pointcut's parameters by handing the work to another editor,
 * whose class name is read from the "name" attribute of the "edit" child of the default
 * parameters. The edit method stores the context's parameters and selections, checks that the
 * named class loads and implements IEditor, and records its name under "edit" in the working
 * parameters. It then runs that editor on a SyntheticContext built from clones of the "para"
 * children. Only a save by that editor replaces "para" in the stored parameters. Each failed check
 * shows an error dialog and returns false.
 */
package org.cytetor.bean.initializer.editor;

import java.awt.Component;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JOptionPane;

import org.cytetor.common.editor.IEditor;
import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.IPointcutEditor;
import org.cytetor.common.editor.IPointcutEditorContext;
import org.cytetor.common.reflect.BeanInfo;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.context.Log;
import org.jdom.Element;

public final class InitializerEditor implements IPointcutEditor {

    /**
     * Working parameters taken from the context on the last edit call. It stays null until edit
     * runs, and it is changed in place when the inner editor saves.
     */
    private Element para = null;

    /**
     * Empty until edit copies the context's selected fields. The same holds for the methods below.
     */
    private Collection<Element> flds = Collections.emptyList();

    private Collection<Element> mths = Collections.emptyList();

    public Element getParameters() {
        return para;
    }

    public final Collection<Element> getFields() {
        return flds;
    }

    public final Collection<Element> getMethods() {
        return mths;
    }

    /**
     * The parameters and selections are stored before any check, so the getters reflect this call
     * even when it returns false.
     */
    @Override
    public boolean edit(Component parent, IPointcutEditorContext ctx) {
        para = ctx.getParameters();
        flds = ctx.getSelectedFields();
        mths = ctx.getSelectedMethods();
        Element p = ctx.getDefaultParameters();
        Element e = p.getChild("edit");

        if (e == null) {
            JOptionPane.showMessageDialog(parent,
                    "Missing editor configuration",
                    "Initializer editor error", JOptionPane.ERROR_MESSAGE);

            return false;
        }

        String editor = e.getAttributeValue("name");

        if (StringUtil.isEmpty(editor)) {
            JOptionPane.showMessageDialog(parent,
                    "Editor class is not set",
                    "Initializer editor error", JOptionPane.ERROR_MESSAGE);

            return false;
        }

        // The editor name is written before the class is loaded, so it stays in the parameters
        // even if a later step fails.
        JDOMUtil.getElement(para, "edit").setAttribute("name", editor);

        Class < ? > cls = null;
        try {
            // If loading fails, a dialog is shown and cls stays null; the null check below turns
            // that into a false result.
            cls = Class.forName(editor);

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(parent,
                    "Editor (" + editor + ") not found",
                    "Initializer editor error", JOptionPane.ERROR_MESSAGE);
        }

        if (cls == null) {
            return false;
        }

        Class<? extends IEditor> deditor = null;
        // isAssignableFrom is tested first so that asSubclass cannot throw ClassCastException
        // here.
        if (IEditor.class.isAssignableFrom(cls))
            deditor = cls.asSubclass(IEditor.class);
        else
            JOptionPane.showMessageDialog(parent,
                    "Editor (" + editor + ") does not implement "
                            + IEditor.class.getName(),
                    "Initializer editor error", JOptionPane.ERROR_MESSAGE);

        if (deditor == null) {
            return false;
        }

        // Clones are passed so the inner editor works on copies. If it cancels or throws before
        // saving, para keeps its old "para" child.
        Element param = (Element) (JDOMUtil.getElement(para, "para"))
                .clone();
        Element defp = (Element) (JDOMUtil.getElement(ctx
                .getDefaultParameters(), "para")).clone();

        boolean saved = false;

        try {
            SyntheticContext sctx = new SyntheticContext(ctx, param, defp);
            // newInstance needs an accessible no-argument constructor. A failure there, or in the
            // inner edit, is shown as a stack trace, and the current value of saved is returned.
            IEditor edit = deditor.newInstance();
            saved = edit.edit(parent, sctx);

            if (saved) {
                para.removeChild("para");
                para.addContent(edit.getParameters());
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(parent,
                    Log.getStack(ex),
                    "Initializer editor error", JOptionPane.ERROR_MESSAGE);
        }

        return saved;
    }

    /**
     * Forwards every query to the pointcut context except the two parameter getters. These return
     * the cloned "para" elements, so the inner editor sees only that subtree.
     */
    private final class SyntheticContext implements IEditorContext {

        private final IPointcutEditorContext delegate;

        private final Element syntPara;

        private final Element syntDefp;

        public SyntheticContext(IPointcutEditorContext delegate,
                Element syntPara, Element syntDefp) {
            this.delegate = delegate;
            this.syntPara = syntPara;
            this.syntDefp = syntDefp;
        }

        public final BeanInfo getInfo() {
            return delegate.getInfo();
        }

        public final String getLabel() {
            return delegate.getLabel();
        }

        public final Element getParameters() {
            return syntPara;
        }

        public final Element getDefaultParameters() {
            return syntDefp;
        }

        public final URL getResource(String name) {
            return delegate.getResource(name);
        }

        public final byte[] getResourceBytes(String path) {
            return delegate.getResourceBytes(path);
        }

        public final Collection<BeanInfo> getBeanInfos() {
            return delegate.getBeanInfos();
        }

        public final BeanInfo getBeanInfo(String name) {
            return delegate.getBeanInfo(name);
        }

        public final Collection<String> getDeclaredInstances(String thash) {
            return delegate.getDeclaredInstances(thash);
        }

        public final Collection<String> getDeclaredTopics() {
            return delegate.getDeclaredTopics();
        }

    }

}
