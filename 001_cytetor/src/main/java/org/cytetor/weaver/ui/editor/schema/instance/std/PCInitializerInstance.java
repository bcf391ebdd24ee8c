/*
 * Pointcut instance type that adds nothing to PointcutInstance. Its nested factory builds one from
 * the owning bean, module, path and XML element, so code holding only a PointcutInstance.Factory
 * can create it.
 */
package org.cytetor.weaver.ui.editor.schema.instance.std;

import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.ui.editor.schema.instance.BeanInstance;
import org.cytetor.weaver.ui.editor.schema.instance.PointcutInstance;
import org.jdom.Element;

public class PCInitializerInstance extends PointcutInstance {

	public static final class FactoryImpl implements PointcutInstance.Factory {
	
		@Override
		public final PointcutInstance create(final BeanInstance owner, final Module module, final Path path, final Element e) {
			// The constructor is protected, so outside this package and its subclasses this
			// factory is how an instance is made; all four arguments go straight to the
			// superclass.
			return new PCInitializerInstance(owner, module, path, e);
		}
	}

	// ============================================================
	protected PCInitializerInstance(final BeanInstance owner, final Module module, final Path path, final Element e) {
		super(owner, module, path, e);
	}

}
