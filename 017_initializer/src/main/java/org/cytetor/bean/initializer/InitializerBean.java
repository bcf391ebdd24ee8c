package org.cytetor.bean.initializer;

import java.lang.reflect.Method;

import org.cytetor.bean.initializer.server.InitializerAdvice;
import org.cytetor.common.util.Util;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.context.Log;
import org.jdom.Element;

/**
 * Framework extension who deliverate a call at the framework initialisation.
 * 
 * Only applies to methods which contain no arguments or a parameter of type
 * {@link org.jdom.Element}.
 * 
 */
public final class InitializerBean implements IAspect<InitializerAdvice> {

    private IMetadata meta = null;

    /**
     * Return meta definition for this class
     * 
     * @return meta definition for the contract
     */
    public final IMetadata getMetadata() throws Exception {
        // The metadata is looked up on the first call and then reused.
        if (meta == null) {
            meta = Bean.getMetadata(this);
        }
        return meta;
    }

    /**
     * Call method. Invoked at the framework initialisation.
     * 
     * @param pointcut
     *        The pointcut on the managed bean
     */
    @Override
    @MethodInfo(desc = "Called at the framework initialisation to apply a pointcut. Must not be called by others means")
    public final InitializerAdvice createAdvice(IPointcut pointcut)
            throws Exception {
        IMetadata bmeta = pointcut.getTargetMetadata();
        String beanname = Util.oneString(bmeta.getName(), bmeta.getLabel());
        Object bean = bmeta.getBean();
        if (bean == null) {
            throw new Exception("Bean (" + beanname + ") has not been created.");
        }
        // Fails before any call if the bean class has no method without arguments and none taking
        // a single Element.
        getMetadata().getContract().checkBindable(bean.getClass());
        // Only the "para" child of the pointcut parameter is passed on. It is null when there is
        // no parameter or no such child.
        Element para = pointcut.getParameter();
        if (para != null) {
            para = para.getChild("para");
        }
        Method[] pms = pointcut.getSelectedMethods();

        if (pms == null || pms.length == 0) {
            throw new Exception("no methods selected");
        } else {
            // Only the first selected method is invoked, matching the ONLY_ONE method selection of
            // the contract.
            Method pm = pms[0];
            Object[] args = null;

            // A one-argument method receives para, which may be null. A method without arguments
            // is given null args, which Method.invoke accepts.
            if (pm.getParameterTypes().length == 1) {
                args = new Object[] { para };
            }

            Log.info("(" + beanname + ")");

            pm.invoke(bean, args);
        }

        return new InitializerAdvice();
    }

}
