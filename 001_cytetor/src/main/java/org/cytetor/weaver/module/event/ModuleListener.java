/*
 * Callback a module calls with a ModuleEvent after a change.
 */
package org.cytetor.weaver.module.event;

import java.util.EventListener;

public interface ModuleListener extends EventListener {

	void moduleChanged(ModuleEvent e);
}
