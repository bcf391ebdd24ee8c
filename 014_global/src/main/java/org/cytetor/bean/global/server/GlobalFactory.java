/*
 * Provides the "global" object: a base map built once from the process environment, with every
 * variable inherited. Each createObject call returns a clone of that base, and the lifecycle forks
 * by cloning, so callers never write to the base map.
 */
package org.cytetor.bean.global.server;

import java.util.Map;

import org.cytetor.bean.global.server.imp.GlobalMap;
import org.cytetor.framework.object.ILifecycle;
import org.cytetor.framework.object.ILifecycleFactory;
import org.cytetor.framework.object.IObjectFactory;

public class GlobalFactory implements IObjectFactory<GlobalMap>, ILifecycleFactory<GlobalMap> {
   // member
   private GlobalMap envp = null;
   // Interface
   public GlobalFactory () {}
   
  // Business
   protected final GlobalMap getenv() {
     // Built only on the first call; later calls, including those from GlobalBean.postCreate,
     // reuse and change this same instance.
     if(envp != null) return envp;
     envp = new GlobalMap();
     for(Map.Entry<String,String> entry : System.getenv().entrySet()) {
      // Every environment variable is stored with inherit true.
      envp.putVar(entry.getKey(), entry.getValue(),true);
    }
     return envp;
  }
  public final String getObjectName() {
    return "global";
  }
  public final GlobalMap createObject(Object... params) {
    // Returns a copy, so changes to one created object never reach the base map or the other
    // objects.
    return getenv().clone();
  }
  public final ILifecycle<GlobalMap> getLifeCycle() {
    return new GlobalLifecycle();
  }
}
