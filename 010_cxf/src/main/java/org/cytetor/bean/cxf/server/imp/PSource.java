package org.cytetor.bean.cxf.server.imp;

import java.lang.reflect.Method;
import java.util.Collection;

import org.cytetor.bean.cxf.CXFWSBean;
import org.cytetor.common.reflect.Annotations;
import org.cytetor.common.reflect.Parameter;
import org.cytetor.common.reflect.ReflectUtil;

public final class PSource
{
  public final static String mkCode (String label, Collection<CXFWSBean.Service> pointcuts, String pkg)
  {
    StringBuilder sb = new StringBuilder();
    if (pkg != null) sb.append("package ").append(pkg).append(";\n");
    sb.append("import javax.jws.*;\n");
    sb.append("import org.cytetor.framework.injection.IMethodProxy;\n");
    sb.append("import org.cytetor.framework.object.Locator;\n\n");
    sb.append("@WebService\n");
    sb.append("public class ").append(label).append("\n");
    sb.append("{\n");
    for (CXFWSBean.Service pt : pointcuts)
      mkLine(sb, pt);
    sb.append("}");
    return sb.toString();
  }

  public final static void mkLine (StringBuilder lin, CXFWSBean.Service pt)
  {
    Method meth = pt.meth;
    
    Class<?> clas = meth.getReturnType();
    String sign = ReflectUtil.getClassName(clas);
    
    // Generate the method signature and prepare the jobs
    lin.append("@WebMethod").append('\n');
    lin.append("final public ").append(sign).append(" ").append(pt.serv).append("(");

    boolean first = true;
    Parameter[] pams = Annotations.getParameters(meth);
    for (Parameter para : pams)
    {
      if (! first) lin.append(", ");
      first = false;
      Class<?> pcls = para.getType();
      String   psig = ReflectUtil.getClassName(pcls);
      // The parameter name serves both as the @WebParam name and as the Java argument name.
      lin.append("@WebParam(name=\"").append(para.getName()).append("\") ");
      lin.append(psig).append(' ').append(para.getName());
    }
    lin.append(")\n");
    
    // Generate throwable declaration
    lin.append("throws Exception\n");
    lin.append("{\n\t");
    
    // The body delegates the call to a method proxy on the bean method

    boolean isVoid = clas == void.class;
    if (! isVoid)
    {
      lin.append("return ");
      // If the method returned class is not an Object we will cast the result 
      // of the call to the specified method.
      if (! clas.equals(Object.class))
      {
        String casting = ReflectUtil.getClassName(clas);
        // Handle primitive types by forcing toward the associated boxed type
        if (clas.isPrimitive()) casting = ReflectUtil.getBoxedClass(clas).getName();
        lin.append("(").append(casting).append(")");
        lin.append(" ");
      }
    }
    // The proxy is located by bean name, label and the Java method name, not by the service name.
    lin.append("((IMethodProxy)Locator.create(Locator.OBJECT_METHOD_PROXY, \"");
    lin.append(pt.name).append("\", \"").append(pt.labl).append("\", \"");
    lin.append(meth.getName()).append("\")).call(");
    
    // Add all the parameter names to the call
    first = true;
    for (Parameter para : pams)
    {
      if (! first) lin.append(", ");
      first = false;
      lin.append(para.getName());
    }
    lin.append(");\n}\n");
  }
}
