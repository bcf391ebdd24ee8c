/*
 * Contract a bindable type must satisfy. It needs a method whose parameters are HttpServlet,
 * HttpServletRequest and HttpServletResponse, exactly one such method is selected, and no fields
 * take part.
 */
package org.cytetor.bean.apportal.shared.contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.common.reflect.ReflectUtil;
import org.cytetor.framework.aop.IContract;

public final class AppPortalContract implements IContract {

    @Override
    public final void checkBindable(Class type) throws Exception {
        // Throws a plain Exception when the reflective lookup yields null or an empty array, so
        // the type is refused for binding.
        Method[] mtds = getMethodCandidates(type);
        if (mtds == null || mtds.length == 0)
            throw new Exception("One method should contains arguments HttpServlet.class, HttpServletRequest.class, HttpServletResponse.class");
    }

    public final IContract.Selection getMethodSelection() {
        return IContract.Selection.ONLY_ONE;
    }

    public final Method[] getMethodCandidates(Class type) {
        return ReflectUtil.getMethodWithParamTypes(
            type, new Class[]{ HttpServlet.class, HttpServletRequest.class, HttpServletResponse.class });
    }

    public final Selection getFieldSelection() {
        return IContract.Selection.NONE;
    }

    /**
     * Returns null rather than an empty array, which matches the NONE field selection above.
     */
    public final Field[] getFieldCandidates(Class type) {
        return null;
    }
}
