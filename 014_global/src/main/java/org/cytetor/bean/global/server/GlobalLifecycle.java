/*
 * Forks a map by copying it, so the fork and the original can be written without affecting each
 * other; end has nothing to release.
 */
package org.cytetor.bean.global.server;

import org.cytetor.bean.global.server.imp.GlobalMap;
import org.cytetor.framework.object.ILifecycle;

public final class GlobalLifecycle implements ILifecycle<GlobalMap> {
  @Override
  public final GlobalMap fork(GlobalMap originalContext) {
    return originalContext.clone();
  }
  @Override
  public final void end(GlobalMap context) {}
}
