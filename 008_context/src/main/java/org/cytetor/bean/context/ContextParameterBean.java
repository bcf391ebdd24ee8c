/*
 * Builds the advice that binds configured parameters into the caller's context. Each "row" element
 * of the pointcut parameter becomes one named Stub, and the resulting name-to-stub map is handed
 * to ContextObjectAdvice, which binds it around each intercepted call.
 */
package org.cytetor.bean.context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cytetor.bean.context.server.ContextObjectAdvice;
import org.cytetor.bean.context.server.imp.Stub;
import org.cytetor.common.editor.EditorUtil;
import org.cytetor.common.util.ProcessLifecycle;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.context.IContext;
import org.cytetor.framework.object.ILifecycle;

public final class ContextParameterBean implements IAspect<ContextObjectAdvice> {

    @Override
    @MethodInfo(desc="Called at the framework initialisation to apply a pointcut. Must not be called by others means")
    public final ContextObjectAdvice createAdvice(IPointcut pointcut) throws Exception {
        // Each row comes back as a map keyed by the column names "name", "valu" and "scop",
        // matching the keys the editor writes.
        List resultRow = EditorUtil.tableToList(pointcut.getParameter(), "row");
        Map<String, IContext.IStub> stubs = new HashMap<String, IContext.IStub>();
        for (Map<String, Object> row: (List<Map<String, Object>>) resultRow) {
            String name  = (String)row.get("name");
            Object valu  = row.get("valu");
            String scop  = (String)row.get("scop");
            IContext.IStub stub;
            ILifecycle lifecycle;
            // A missing scope counts as "process". Only that scope gets a ProcessLifecycle; any
            // other value, such as "context", leaves the lifecycle null, so PC.copy skips the stub
            // on fork and PC.finalize does nothing for it.
            boolean isProcessScope = scop == null || scop.equals("process");
            lifecycle = null;
            if (isProcessScope) {
                lifecycle = new ProcessLifecycle();
            }
            stub = new Stub(valu, lifecycle);
            // If two rows share a name, the later row replaces the earlier one.
            stubs.put(name, stub);
        }
        return (new ContextObjectAdvice(stubs));
    }
}
