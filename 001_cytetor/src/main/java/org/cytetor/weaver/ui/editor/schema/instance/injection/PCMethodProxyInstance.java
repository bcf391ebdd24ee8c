/*
 * Represents a MethodProxy pointcut on a bean. It mirrors each method proxy field of the parent
 * bean's definition as a ProxyFieldInstance and attaches a ProxyInstance for every proxy element
 * under a field's para child. It then reports fields that are not proxies and mandatory fields
 * left without a proxy. The setters act on a field's first ProxyInstance or write a new proxy
 * element, and editProxy feeds a selector dialog's choice into setProxy. PostProcessorImpl warns
 * about beans that lack this pointcut, and applyTo creates a new pointcut.
 */
package org.cytetor.weaver.ui.editor.schema.instance.injection;

import java.awt.Component;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.cytetor.common.editor.weaver.MethodProxySelector;
import org.cytetor.common.reflect.Annotations;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.ListUtil;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.ui.editor.context.PointcutEditorContext;
import org.cytetor.weaver.ui.editor.schema.instance.BeanInstance;
import org.cytetor.weaver.ui.editor.schema.instance.FieldInstance;
import org.cytetor.weaver.ui.editor.schema.instance.PointcutInstance;
import org.cytetor.weaver.ui.editor.schema.logging.action.ApplyAspectAction;
import org.cytetor.weaver.ui.editor.schema.logging.action.EditProxyAction;
import org.cytetor.weaver.ui.editor.schema.logging.action.RemoveAction;
import org.jdom.Element;

public class PCMethodProxyInstance extends PointcutInstance {

    /**
     * fieldMap must already be filled when initProxies runs. checkFields comes last because it
     * looks for each field's first ProxyInstance, which initProxies attaches.
     */
    protected PCMethodProxyInstance(BeanInstance parent, Module module, Path path, Element method) {
        super(parent, module, path, method);
        initProxies();
        checkFields();
    }

    /**
     * Before super.initFields runs, puts a ProxyFieldInstance into fieldMap for every method proxy
     * field of the parent definition, keyed by field name. Each entry gets a fresh element whose
     * key attributes select its path under field.
     */
    @Override
    protected void initFields() {

        Path fpath = path.concat("field");
        List<String> keyn = Metadata.get(fpath).getKeyAttributeNames();
        for (Field field : parent.getDef().getMethodProxies()) {
            String key = field.getName();
            Element elne = FieldInstance.createElement(field.getName());
            Map<String, String> keys = JDOMUtil.mapAttributes(elne, keyn);
            ProxyFieldInstance instance = new ProxyFieldInstance(this, module, fpath.select(keys), elne);
            fieldMap.put(key, instance);
        }

        super.initFields();
    }

    //
    // Proxy instances
    //

    private final void initProxies() {

        // Fields without a para child are skipped. For the others, each proxy child becomes a
        // ProxyInstance under its field, with its path chosen by the metadata's key attributes.
        for (FieldInstance fi : fieldMap.values()) {

            Element para = fi.getElement().getChild("para");
            if (para == null) {
                continue;
            }

            Path ppath = fi.getPath().concat("para").concat(TagMethodProxy.PROXY);
            List<String> keyn = Metadata.get(ppath).getKeyAttributeNames();
            for (Element proxy : (List<Element>) para.getChildren(TagMethodProxy.PROXY)) {
                Map<String, String> keys = JDOMUtil.mapAttributes(proxy, keyn);
                ProxyInstance instance = new ProxyInstance(fi, module, ppath.select(keys), proxy);
                fi.add(instance);
            }
        }

        return;
    }

    /**
     * A name that the definition does not treat as a method proxy gets an error and no further
     * checks. A mandatory injection field with no ProxyInstance gets a warning, while optional
     * fields without one pass silently.
     */
    protected final void checkFields() {

        BeanDef bdef = parent.getDef();
        for (FieldInstance instance : getFieldInstances()) {

            if (!bdef.isMethodProxy(instance.getName())) {
                fieldNotProxy(instance);
                continue;
            }

            if (Annotations.isDependencyInjectionMandatory(instance.getField())) {
                ProxyInstance pinst = instance.getFirst(ProxyInstance.class);
                if (pinst == null) {
                    fieldNotInjected(instance);
                }
            }
        }

        return;
    }

    //
    // Injection
    //

    protected final void createProxy(String field, String name, String label, String meth, boolean asyn, boolean fork)
            throws Exception {

        // Used when fieldMap has no instance for the field. It builds a new field element holding
        // para and proxy and asks the module to create it under this pointcut's path.
        Element faml = FieldInstance.createElement(field);
        Element para = JDOMUtil.getElement(JDOMUtil.getElement(faml, "para"),
                TagMethodProxy.PROXY);
        para.setAttribute(AttrMethodProxy.NAME, name);
        para.setAttribute(AttrMethodProxy.LABL, label);
        para.setAttribute(AttrMethodProxy.METH, meth);
        // Flags are written only when true, as yes; readers treat a missing attribute as no.
        if (asyn) {
            para.setAttribute(AttrMethodProxy.ASYN, "yes");
        }
        if (fork) {
            para.setAttribute(AttrMethodProxy.FORK, "yes");
        }

        Metadata km = Metadata.get(path.concat("field"));
        module.create(path, km.getKeyAttributeNames(), faml);
    }

    /**
     * Same as the six-argument form, with both flags off.
     */
    public final void setProxy(String field, String name, String label, String meth)
            throws Exception {
        setProxy(field, name, label, meth, false, false);
    }

    public final void setProxy(String field, String name, String label, String meth, boolean asyn, boolean fork)
            throws Exception {

        // Three cases, in order. An unknown field is created whole through the module. An existing
        // first ProxyInstance gets only name, label and method, so its flags stay as they were.
        // Otherwise a proxy element is written under the field's para.
        FieldInstance fi = fieldMap.get(field);
        if (fi == null) {
            createProxy(field, name, label, meth, asyn, fork);
            return;
        }

        ProxyInstance pi = fi.getFirst(ProxyInstance.class);
        if (pi != null) {
            pi.setProxy(name, label, meth);
            return;
        }

        // no proxy instances
        Element proxy = JDOMUtil.getElement(
                JDOMUtil.getElement(fi.getElement(), "para"),
                TagMethodProxy.PROXY);
        proxy.setAttribute(AttrMethodProxy.NAME, name);
        proxy.setAttribute(AttrMethodProxy.LABL, label);
        proxy.setAttribute(AttrMethodProxy.METH, meth);
        if (asyn) {
            proxy.setAttribute(AttrMethodProxy.ASYN, "yes");
        }
        if (fork) {
            proxy.setAttribute(AttrMethodProxy.FORK, "yes");
        }
        // For a ProxyFieldInstance, this calls create, which saves the field with its new proxy.
        fi.updateDeep();

        return;
    }

    /**
     * Returns false for an unknown field or a field with no proxy; otherwise returns the first
     * proxy's flag.
     */
    public final boolean isAsynchronous(String field) {
        FieldInstance fi = fieldMap.get(field);
        if (fi == null) {
            return false;
        }
        ProxyInstance pi = fi.getFirst(ProxyInstance.class);
        return pi != null && pi.isAsynchronous();
    }

    /**
     * Does nothing for an unknown field or a field with no proxy yet, so a flag cannot be set
     * before a proxy exists.
     */
    public final void setAsynchronous(String field, boolean async) {

        FieldInstance fi = fieldMap.get(field);
        if (fi == null) {
            return;
        }
        ProxyInstance pi = fi.getFirst(ProxyInstance.class);
        if (pi != null) {
            pi.setAsynchronous(async);
        }
    }

    public final boolean isFork(String field) {
        FieldInstance fi = fieldMap.get(field);
        if (fi == null) {
            return false;
        }
        ProxyInstance pi = fi.getFirst(ProxyInstance.class);
        return pi != null && pi.isFork();
    }

    public final void setFork(String field, boolean fork) {

        FieldInstance fi = fieldMap.get(field);
        if (fi == null) {
            return;
        }
        ProxyInstance pi = fi.getFirst(ProxyInstance.class);
        if (pi != null) {
            pi.setFork(fork);
        }
    }

    /**
     * Inject method. 
     * 
     * @param field   field name
     */
    public final void editProxy(Component parent, String field) {

        // Built from the module, this pointcut's inherited bdef, label and element, and the parent
        // bean's definition and label.
        PointcutEditorContext pctx = PointcutEditorContext.create(
                module, bdef, getLabel(), this.parent.getDef(), this.parent.getLabel(), this.lmen);

        // get the first instance
        ProxyInstance pinst = fieldMap.get(field).getFirst(ProxyInstance.class);
        // Empty strings preselect nothing when the field has no proxy yet. The field itself must
        // be in fieldMap, or the lookup above throws NullPointerException.
        String pn = (pinst == null) ? "" : pinst.getName();
        String pl = (pinst == null) ? "" : pinst.getLabel();
        String pm = (pinst == null) ? "" : pinst.getMethod();
        MethodProxySelector sel = new MethodProxySelector(pctx, field);
        sel.setSelection(pn, pl, pm);
        if (!sel.showDialog(parent, "Inject method")) {
            return;
        }

        try {
            // The dialog yields only bean, label and method, so a newly written proxy has both
            // flags off.
            setProxy(field, sel.getSelectedBeanName(), sel.getSelectedBeanLabel(), sel.getSelectedMethodName());
        }
        catch (Exception e) {
            // A failure is reported through the module logger.
            module.getLogger().log(Level.SEVERE, "Cannot inject method proxy (" + field + ")", e);
        }

        return;
    }

    //
    // Error logging
    //

    protected final void fieldNotProxy(FieldInstance field) {

        // Logged as an error under aop and injection, with a RemoveAction for the field.
        String fn = field.getName();
        List<String> categories = ListUtil.asList(new String[]{"aop", "injection"});
        List action = ListUtil.asList(new RemoveAction[]{new RemoveAction(field)});
        field.error("Field (" + fn + ") is not an instance of (" + IMethodProxy.class.getName() + ")", null, categories, action);
    }

    /**
     * Also called by ProxyInstance when a proxy has an empty name. It warns under injection and
     * offers an EditProxyAction for this pointcut and field.
     */
    protected final void fieldNotInjected(FieldInstance field) {
        // ProxyInstance does not exists

        String fn = field.getName();
        List<String> categories = ListUtil.asList(new String[]{"injection"});
        List action = ListUtil.asList(new EditProxyAction[]{new EditProxyAction(this, fn)});
        field.warning("Method proxy (" + fn + ") not injected", null, categories, action);
    }

    //
    // Inner class
    //

    public static final class PostProcessorImpl implements PointcutInstance.PostProcessor {

        /**
         * Warns only when the bean is valid, declares method proxies, requires one and has no
         * PCMethodProxyInstance pointcut. Any failed check returns early.
         */
        public final void process(BeanInstance binst) {

            // valid instance?
            if (!binst.isValid()) {
                return;
            }

            // any method proxies?
            BeanDef bdef = binst.getDef();
            if (bdef.getMethodProxies().length == 0) {
                return;
            }

            // always bound?
            if (!bdef.isMethodProxyRequired()) {
                return;
            }

            // proxy being injected?
            if (binst.getFirstPointcut(PCMethodProxyInstance.class) != null) {
                return;
            }

            // log error
            List<String> categories = ListUtil.asList(new String[]{"injection", "aop"});
            List action = new ArrayList();
            action.add(new ApplyAspectAction(binst, "MethodProxy"));
            binst.warning("Missing pointcut (MethodProxy) for bean (" + binst.getID() + ")", null, categories, action);

            return;
        }
    }

    public static final class FactoryImpl implements PointcutInstance.Factory {

        public final PointcutInstance create(BeanInstance bean, Module module, Path path, Element elne) {
            return new PCMethodProxyInstance(bean, module, path, elne);
        }
    }

    /**
     * Builds a pointcut element with field, para and proxy children and asks the module to create
     * it under the bean's path. A missing MethodProxy bean or a failing create is only logged, so
     * callers get no signal.
     */
    public static final void applyTo(BeanInstance bean, String field, String name, String label, String meth) {

        Module module = bean.getModule();
        Path path = bean.getPath();

        BeanDef bdef = module.getLoader().getBean("MethodProxy");
        if (bdef == null) {
            String msg = "Aspect (MethodProxy) does not exists";
            module.getLogger().log(Level.SEVERE, msg);
            return;
        }

        Element pcElem = bdef.createPointcut("");
        
        Element fieldElem = FieldInstance.createElement(field);
        pcElem.addContent(fieldElem);
        
        Element para = new Element("para");
        fieldElem.addContent(para);
        // The three-argument createElement leaves asyn and fork off.
        para.addContent(ProxyInstance.createElement(name, label, meth));
        
        Metadata md = Metadata.get(path.concat("pointcut"));
        try {
            module.create(path, md.getKeyAttributeNames(), pcElem);
        }
        catch (Exception e) {
            String msg = "Cannot create method proxy pointcut";
            module.getLogger().log(Level.SEVERE, msg, e);
        }

        return; 
    }
}
