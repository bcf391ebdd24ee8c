/*
 * Callback a module calls with a ModuleEvent before a change.
 */
package org.cytetor.weaver.module.event;

import java.util.EventListener;

public interface ModuleIntercepter extends EventListener {

	void moduleWillChange(ModuleEvent e);
}
