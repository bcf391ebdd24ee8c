/*
 * Models one proxy entry of a method proxy field: the injected bean name, label and method, plus
 * the asyn and fork flags, all kept as attributes of its element. The constructor resolves the
 * proxy bean and tries to read the signature the field expects. It then validates the entry,
 * recording a warning for the first problem or marking the entry defined. Setters edit the
 * attributes and then have the parent field save itself through updateDeep.
 */
package org.cytetor.weaver.ui.editor.schema.instance.injection;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cytetor.common.reflect.BeanReflect;
import org.cytetor.common.reflect.ReflectUtil;
import org.cytetor.common.reflect.Signature;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.util.StringUtil;
import org.cytetor.common.util.Util;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.module.util.ModuleUtil;
import org.cytetor.weaver.ui.editor.schema.instance.AbstractInstance;
import org.cytetor.weaver.ui.editor.schema.instance.FieldInstance;
import org.cytetor.weaver.ui.editor.schema.logging.action.EditProxyAction;
import org.jdom.Element;

public class ProxyInstance extends AbstractInstance<FieldInstance> {

    /**
     * Signature the field expects, or null when it cannot be read.
     */
    protected final Signature stur;
    /**
     * Proxy bean definition found by name; null when the loader has none.
     */
    protected final BeanDef pdef;

    /** validity */
    private boolean defined = false;

    public ProxyInstance(FieldInstance parent, Module module, Path path, Element method) {
        super(parent, module, path, method);

        this.pdef = module.getLoader().getBean(name);

        // evaluate signature
        Signature stur = null;
        // Any exception leaves stur null instead of failing construction; the finally assigns the
        // final field exactly once.
        try {
            stur = new Signature(BeanReflect.getMethodProxySignature(parent.getField()));
        }
        catch (Exception e) {
            stur = null;
        }
        finally {
            this.stur = stur;
        }

        BeanDef bean = module.getLoader().getBean(name);
        // Checks stop at the first failure. An empty name warns on the parent field, an unknown
        // bean or no instance with this label calls beanNotFound, and a missing method calls
        // methodNotFound; only when all pass is defined set. The cast needs the parent field to
        // sit under a PCMethodProxyInstance.
        if (StringUtil.isEmpty(name)) {
            PCMethodProxyInstance pcproxy = (PCMethodProxyInstance) parent.getParent();
            pcproxy.fieldNotInjected(parent);
        }
        else if (bean == null) {
            beanNotFound();
        }
        else if (ModuleUtil.findInstance(module, name, getLabel()) == null) {
            beanNotFound();
        }
        else if (!ReflectUtil.isMethodExists(bean.clas, getMethod())) {
            methodNotFound();
        }
        else {
            this.defined = true;
        }
    }

    public final BeanDef getDef() {
        return this.pdef;
    }

    public final String getLabel() {
        // A missing label reads as the empty string, and so does a missing method below.
        return lmen.getAttributeValue(AttrMethodProxy.LABL, "");
    }

    public final String getMethod() {
        return lmen.getAttributeValue(AttrMethodProxy.METH, "");
    }

    /**
     * Get method signature. 
     * This returns {@code null} if method not exists.
     * 
     * @return proxy method signature
     */
    public final Signature getSignature() {

        // An empty method name gives null. So does any failure to look the method up, including a
        // null pdef, since the exception is caught.
        String meth = getMethod();
        if (meth == null || meth.isEmpty()) {
            return null;
        }

        Method pmeth = null;
        try {
            pmeth = ReflectUtil.getMethod(pdef.clas, meth);
        }
        catch (Exception e) {
            return null;
        }

        return new Signature(pmeth);
    }

    public final boolean isDefined() {
        return defined;
    }

    /**
     * Leaves asyn and fork untouched.
     */
    public final void setProxy(String name, String label, String meth) {

        lmen.setAttribute(AttrMethodProxy.NAME, name);
        lmen.setAttribute(AttrMethodProxy.LABL, label);
        lmen.setAttribute(AttrMethodProxy.METH, meth);

        parent.updateDeep();
        return;
    }

    public final boolean isAsynchronous() {
        // A missing attribute defaults to no; Util.isOK decides which values count as set.
        return Util.isOK(lmen.getAttributeValue(AttrMethodProxy.ASYN, "no"));
    }

    /**
     * Clearing removes the attribute rather than writing no, the same form createElement uses for
     * an unset flag.
     */
    public final void setAsynchronous(boolean asyn) {

        if (asyn) {
            lmen.setAttribute(AttrMethodProxy.ASYN, "yes");
        }
        else {
            lmen.removeAttribute(AttrMethodProxy.ASYN);
        }

        parent.updateDeep();
        return;
    }

    public final boolean isFork() {
        return Util.isOK(lmen.getAttributeValue(AttrMethodProxy.FORK, "no"));
    }

    public final void setFork(boolean fork) {

        if (fork) {
            lmen.setAttribute(AttrMethodProxy.FORK, "yes");
        }
        else {
            lmen.removeAttribute(AttrMethodProxy.FORK);
        }

        parent.updateDeep();
        return;
    }

    @Override
    public final String getToolTipText() {
        return Util.oneString(name, lmen.getAttributeValue(AttrMethodProxy.LABL));
    }

    /**
     * Warns on this proxy with an EditProxyAction pointing at the owning pointcut and the field
     * name.
     */
    protected final void beanNotFound() {
        // (proxy) bean not found

        PCMethodProxyInstance pcproxy = (PCMethodProxyInstance) parent.getParent();
        List<String> categories = ListUtil.asList(new String[]{"injection"});
        List action = new ArrayList();
        action.add(new EditProxyAction(pcproxy, parent.getName()));
        warning("Proxy bean (" + Util.oneString(name, getLabel()) + ") not found", null, categories, action);
    }

    /**
     * Same as beanNotFound, with the method name added to the message.
     */
    protected final void methodNotFound() {
        // proxy method not found

        PCMethodProxyInstance pcproxy = (PCMethodProxyInstance) parent.getParent();
        List<String> categories = ListUtil.asList(new String[]{"injection"});
        List action = new ArrayList();
        action.add(new EditProxyAction(pcproxy, parent.getName()));
        warning("Proxy bean (" + Util.oneString(name, getLabel()) + ") method(" + getMethod() + ") not found", null, categories, action);
    }

    //
    // Utility
    //

    public static final Element createElement(String name, String labl, String meth) {
        // Both flags off.
        return createElement(name, labl, meth, false, false);
    }

    /**
     * Builds a detached proxy element; a flag is written, as yes, only when true.
     */
    public static final Element createElement(String name, String label, String meth, boolean asyn, boolean fork) {

        Element proxy = new Element(TagMethodProxy.PROXY);
        proxy.setAttribute(AttrMethodProxy.NAME, name);
        proxy.setAttribute(AttrMethodProxy.LABL, label);
        proxy.setAttribute(AttrMethodProxy.METH, meth);

        if (asyn) {
            proxy.setAttribute(AttrMethodProxy.ASYN, "yes");
        }
        if (fork) {
            proxy.setAttribute(AttrMethodProxy.FORK, "yes");
        }

        return proxy;
    }
}
