/*
 * Wraps one method proxy field of a MethodProxy pointcut. PCMethodProxyInstance.initFields creates
 * one of these for each proxy field of the bean definition, with saving and removal changed below.
 */
package org.cytetor.weaver.ui.editor.schema.instance.injection;

import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.ui.editor.schema.instance.FieldInstance;
import org.cytetor.weaver.ui.editor.schema.instance.PointcutInstance;
import org.jdom.Element;

public class ProxyFieldInstance extends FieldInstance {

    public ProxyFieldInstance(PointcutInstance parent, Module module, Path path, Element method) {
        super(parent, module, path, method);
    }

    // Updating creates the field; removing does nothing

    @Override
    public void update() {
        super.create();
    }

    @Override
    public void updateDeep() {
        super.create();
    }

    @Override
    public void remove() {
    }
}
