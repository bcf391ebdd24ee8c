/*
 * Runs one call to a named method of a bean. process takes the bean and its controllers from the
 * metadata, may bracket the call with the thread context's analyzer, and then enters proceed.
 * proceed hands the invocation to each controller in turn, counting with stage, and after the last
 * one invokes the method by reflection. With a parameter type array the exact public method is
 * used; without one, the best match for the runtime arguments is chosen and the arguments are
 * converted to its parameter types.
 */
package org.cytetor.bean.injection.server.imp;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.cytetor.bean.injection.server.imp.MethodProxyImp.IMILogger;
import org.cytetor.common.reflect.ReflectUtil;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.context.IContext;
import org.cytetor.framework.context.ThreadContext;
import org.cytetor.framework.injection.IController;
import org.cytetor.framework.injection.InvocationTarget;
import org.cytetor.framework.object.Locator;

public class MethodInvocation<T> implements ICommand<T>, InvocationTarget<T>
{
   private final IMetadata meta;
   private final String meth;
   @SuppressWarnings("unchecked")
   private Class[] cs;
   private Object[] args;

   private Object bean;
   private IController[] ctrls;
   /**
    * Index of the next controller. It only ever grows, so each instance makes one pass through the
    * chain.
    */
   private int stage = 0;
   private HashMap<Object, Object> map = null;

   public MethodInvocation(IMetadata meta, String meth, Class[] cs, Object... args)
   {
      this.meta = meta;
      this.meth = meth;
      this.cs = cs;
      this.args = args;
   }

   public final T process() throws Exception
   {
      // Variables
      bean = meta.getBean();
      // proceed reads both bean and ctrls, so both must be set before it runs.
      ctrls = meta.getControllers();

      // The process analyzer, when an "analyzer" factory is registered, logs the call graph
      if (Locator.getObjectFactory(IContext.OBJECT_ANALYZER) == null) return proceed();
      // A registered factory is not enough: the current context must also return an analyzer, or
      // the call runs without logging.
      IContext cx = ThreadContext.get();
      IMILogger analyzer = (IMILogger)cx.lookup(IContext.OBJECT_ANALYZER);
      if (analyzer == null) return proceed();
      // start and end bracket the call. On failure, exception is logged in place of end, and the
      // same exception is rethrown unchanged.
      analyzer.start(cx.getProcessID(), cx.getID(), meta.getID(), meth);
      try {
         T res = proceed();
         analyzer.end(cx.getProcessID(), cx.getID(), meta.getID(), meth);
         return res;
      }
      catch (Exception e) {
         analyzer.exception(cx.getProcessID(), cx.getID(), meta.getID(), meth, e);
         throw e;
      }
   }

   //---------------------------------------------
   // InvocationTarget
   //---------------------------------------------
   public final Object getBean()
   {
      return bean;
   }

   public final String getMethodName()
   {
      return meth;
   }

   public final T proceed() throws Exception
   {
      // A controller that calls proceed on the invocation it receives re-enters here with stage
      // moved on, so controllers nest in array order. With two controllers, proceed runs
      // controller 0, its proceed runs controller 1, and the next call reaches the method.
      int n = (ctrls==null) ? 0 : ctrls.length;
      if (stage < n) {
         // Pass through the remaining controllers before the actual call
         return (T)ctrls[stage++].intercept(this);
      }
      else if (cs != null) {
         return (T)callExact(bean, meth, cs, args);
      }
      else {
         return (T)callBest(bean, meth, args);
      }
   }

   public final void setData(Object key, Object value)
   {
      if (map == null) map = new HashMap<Object, Object>();
      map.put(key, value);
   }

   public final Object getData(Object key)
   {
      // The map is created on first use by either accessor.
      if (map == null) map = new HashMap<Object, Object>();
      return map.get(key);
   }

   public final Map getDatas()
   {
      // Returns a shallow copy, so callers cannot add or remove entries of this invocation.
      if (map == null) return new HashMap<Object, Object>();
      return (Map)map.clone();
   }

   //---------------------------------------------
   // Parameters control
   //---------------------------------------------
   public final Object[] getParameters()
   {
      if (args == null) return null;
      // Returns a copy, so changing it does not change the call; only setParameters does that.
      return args.clone();
   }

   public final void setParameters(Object[] values)
   {
      // After this, parameter type is determined at invoke time
      cs = null;
      // The array is kept as given, not copied.
      args = values;
   }

   //---------------------------------------------
   // Internal
   //---------------------------------------------
   private static final <T> Object callExact(Object bean
                                           , String meth
                                           , @SuppressWarnings("unchecked") Class[] cs
                                           , Object... args) throws Exception
   {
      // getMethod finds only public methods, inherited ones included, and throws
      // NoSuchMethodException when none has exactly these types. No argument conversion happens on
      // this path.
      Method m = bean.getClass().getMethod(meth, cs);
      try {
         return m.invoke(bean, args);
      }
      catch (InvocationTargetException e) {
         // The innermost exception thrown by the target method becomes the cause of a plain
         // Exception.
         throw new Exception(getCause(e));
      }
   }

   private static final <T> Object callBest(Object bean, String meth, Object... args) throws Exception
   {
      // The arguments steer the choice of overload, and they are then converted to that method's
      // parameter types before the call.
      Method m = ReflectUtil.bestMatch(bean.getClass(), meth, args);
      if (m == null) throw new Exception("Undefined method ["+meth+"]");
      try {
         return m.invoke(bean, convert(m, args));
      }
      catch (InvocationTargetException e) {
         throw new Exception(getCause(e));
      }
   }

   /**
    * Reshapes the arguments for varargs, then converts each value that does not fit its parameter
    * type. When no reshaping is needed, the given array is modified in place; a typed array,
    * such as the String[] of a shell line, is first copied to an Object[] so converted values fit.
    */
   private static final Object[] convert(Method m, Object... args) throws Exception
   {
      if (args == null) return null;
      if (args.getClass() != Object[].class) args = Arrays.copyOf(args, args.length, Object[].class);
      @SuppressWarnings("unchecked")
      Class[] types = m.getParameterTypes();
      // A varargs method also reshapes when its last argument is a plain value, not the array
      Object last = (args.length == types.length && args.length > 0) ? args[args.length - 1] : null;
      // When the length matches and the last argument is null, nothing is reshaped, so null goes
      // to the varargs parameter as it is.
      if (args.length != types.length || (m.isVarArgs() && last != null && !last.getClass().isArray())) {
         if (!m.isVarArgs()) {
            // A non-varargs method with the wrong argument count is passed through unchanged, and
            // Method.invoke then throws IllegalArgumentException.
            return args;
         }
         // Example with parameters (String, Object[]): ("a") is padded to ("a", null). ("a",1,2)
         // gives p=1 and lens=2, and becomes ("a", {1,2}); ("a",1) becomes ("a", {1}).
         if (args.length < (types.length - 1)) {
            // Too few arguments to fill even the fixed parameters are also left unchanged.
            return args;
         }
         else {
            // Expand for variable arguments
            Object[] nargs = Arrays.copyOf(args, types.length);
            if (args.length >= types.length) {
               int p = (types.length - 1);
               int lens = (args.length - types.length) + 1;
               Object[] v = new Object[lens];
               System.arraycopy(args, p, v, 0, lens);
               nargs[p] = v;
            }
            args = nargs;
         }
      }

      // Each argument whose class does not fit its parameter is converted. Example with parameters
      // (String, String[]) and arguments ("a", "x", "y"): reshaping gives ("a",
      // Object[]{"x","y"}). Object[] is not assignable to String[], so convertArray rebuilds it as
      // String[]{"x","y"}.
      int i = 0;
      for (Class type : types) {
         int j = i++;
         Object value = args[j];
         // Null values pass through unchanged.
         if (value != null) {
            Class vtype = value.getClass();
            if (type != vtype && !type.isAssignableFrom(vtype)) {
               args[j] = convert(type, value);
            }
         }
      }
      return args;
   }

   private static final Object convert(Class<?> type, Object value) throws Exception
   {
      if (value == null) return null;

      try {
         // Every numeric branch works on toString text. For example, a Double 3.0 becomes "3.0",
         // loses its ".0" and converts to Integer 3.
         if (type == String.class) {
            return value.toString();
         }
         else if ((type == Integer.class) || (type == Integer.TYPE)) {
            String str = value.toString();
            // Only a trailing ".0" is cut, so "3.5" still fails to parse and raises the conversion
            // error below.
            if (str.endsWith(".0")) str = str.substring(0, str.indexOf('.'));
            return new Integer(str);
         }
         else if ((type == Long.class) || (type == Long.TYPE)) {
            String str = value.toString();
            if (str.endsWith(".0")) str = str.substring(0, str.indexOf('.'));
            return new Long(str);
         }
         else if ((type == Float.class) || (type == Float.TYPE)) {
            return new Float(value.toString());
         }
         else if ((type == Double.class) || (type == Double.TYPE)) {
            return new Double(value.toString());
         }
         else if ((type == Byte.class) || (type == Byte.TYPE)) {
            return new Byte(value.toString());
         }
         else if ((type == Character.class) || (type == Character.TYPE)) {
            // Takes the first character; an empty string throws, which becomes the conversion
            // error.
            return new Character(value.toString().charAt(0));
         }
         else if ((type == Boolean.class) || (type == Boolean.TYPE)) {
            // Boolean(String) gives true only for "true" in any letter case; any other text gives
            // false, never an error.
            return new Boolean(value.toString());
         }
         else if (type == Date.class) {
            String str = value.toString();
            if (str.endsWith(".0")) str = str.substring(0, str.indexOf('.'));
            // The text is read as milliseconds since the epoch.
            long  l = Long.parseLong(str); // exception
            return new Date(l);
         }
         else if (!type.isArray()){
            // Other non-array types, and array types given a non-array value, are returned
            // unchanged for Method.invoke to accept or reject.
            return value;
         }
         else if (!value.getClass().isArray()){
            return value;
         }
         else {
            return convertArray(type, value);
         }
      }
      catch (Throwable e) {
         // Every failure, NumberFormatException included, becomes one Exception that names both
         // types and keeps the original as its cause.
         String msg = "Cannot convert: "+value.getClass().getName()+" --> "+type.getName();
         throw new Exception(msg, e);
      }
   }

   public static final Object convertArray(Class<?> contarr, Object arr) throws Exception
   {
      // Non-array cases return the value unchanged.
      if (!contarr.isArray()) return arr;
      else if (!arr.getClass().isArray()) return arr;

      int len = Array.getLength(arr);
      Class<?> component = contarr.getComponentType();
      // A new array of the target component type is filled element by element through convert, and
      // Array.set unwraps boxed values into a primitive array.
      Object narr = Array.newInstance(component, len);

      for (int i = 0; i < len; i++) {
         Object value = Array.get(arr, i);
         value = convert(component, value);
         Array.set(narr, i, value);
      }
      return narr;
   }

   public static final Throwable getCause(InvocationTargetException e)
   {
      // Unwraps nested InvocationTargetExceptions until it reaches a different cause; when there
      // is no target exception, the last wrapper itself is returned.
      while (true) {
         Throwable t = e.getTargetException();
         if (t instanceof InvocationTargetException) e = (InvocationTargetException)t;
         else return (t == null) ? e : t;
      }
   }
}
