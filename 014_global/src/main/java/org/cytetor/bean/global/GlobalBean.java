/*
 * Keeps a map of named string variables, each with an inherit flag, and makes it available to the
 * running code. postCreate loads the initializer rows into the factory's base map, which getenv
 * first fills from the process environment. createAdvice builds a separate map for each pointcut
 * and wraps it in a GlobalAdvice. console renders the current map over HTTP. The static exported
 * methods read and write whatever GlobalMap ThreadContext resolves under "global" for the current
 * thread, so they depend on that binding being in place.
 */
package org.cytetor.bean.global;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.global.server.GlobalAdvice;
import org.cytetor.bean.global.server.GlobalFactory;
import org.cytetor.bean.global.server.console.GlobalConsole;
import org.cytetor.bean.global.server.imp.GlobalMap;
import org.cytetor.bean.global.server.imp.GlobalVar;
import org.cytetor.common.editor.EditorUtil;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.context.ThreadContext;
import org.jdom.Element;

public final class GlobalBean extends GlobalFactory implements IAspect<GlobalAdvice>{
  // Initializer contract implementation
  @SuppressWarnings("unchecked")
  @MethodInfo(desc="Initializer contract implementation. Called at the framework initialization." +
" Must not be called by others means")
  public final void postCreate(Element params) throws Exception {
    // getenv fills the base map from System.getenv on its first call, so a configured row with the
    // same name as an environment variable replaces it. createObject clones this map, so these
    // rows reach every object created after this point.
    GlobalMap envp = getenv();
    // parameters reading
    List<Map<String,String>> rows = EditorUtil.tableToList(params, "row");
    for(Map<String,String> row : rows) {
      String name = row.get("name");
      String valu = row.get("valu");
      // Boolean.parseBoolean gives true only for "true" in any case; a missing exec attribute
      // (null) or "yes" stores a non-inherited variable.
      String bool = row.get("exec");
      envp.putVar(name, valu,Boolean.parseBoolean(bool));
    }
  }
  // Pointcut contract implementation
  @SuppressWarnings("unchecked")
  @Override
  @MethodInfo(desc="Called at the framework initialisation to apply a pointcut." +
" Must not be called by others means")
  public final GlobalAdvice createAdvice(IPointcut node) throws Exception {
    // pointcut configuration reading
    List<Map<String,String>> rows = EditorUtil.tableToList(node.getParameter(), "row");
    // A fresh map that is not filled from the environment, so the advice carries only the
    // pointcut's rows. GlobalAdvice lays them over the caller's map.
    GlobalMap envp = new GlobalMap();
    for(Map<String,String> row : rows) {
      String name = row.get("name");
      String valu = row.get("valu");
      String bool = row.get("exec");
      envp.putVar(name, valu,Boolean.parseBoolean(bool));
    }
    // advice creation
    return new GlobalAdvice(envp);
  }
  // Global Application portal contract implementation
  @MethodInfo(desc="The contract implementation of the application portal aspect (AppPortal)" +
      " for the Console application")
  public final void console(HttpServlet srvl, HttpServletRequest request, HttpServletResponse response) throws Exception {
    GlobalConsole.service(srvl, request, response);
  }

  // Business
  @Export
  @SuppressWarnings("unchecked")
  public final static Map<String,String> getAll() throws Exception {
    GlobalMap envp = (GlobalMap)ThreadContext.lookup("global");
    // Copies the entries into a plain HashMap, so changes the caller makes to the result never
    // reach the bound map.
    Map<String,String> map = new HashMap<String,String>(envp.size());
    for(Map.Entry<String,String> entry : envp.entrySet()) map.put(entry.getKey(), entry.getValue());
    return map;
  }
  @Export
  @SuppressWarnings("unchecked")
  public final static Map<String,String> getAllInherited() throws Exception {
    GlobalMap envp = (GlobalMap)ThreadContext.lookup("global");
    Map<String,String> map = new HashMap<String,String>();
    // Keeps only variables whose inherit flag is set; for example, with A inherited and B not, the
    // result is {A=value}.
    for(String key : envp.keySet()) {
      GlobalVar var = envp.getVar(key);
      if(var.isInherit()) map.put(key, var.getValue());
    }
    return map;
  }
  @Export
  @SuppressWarnings("unchecked")
  public final static String get(String key) throws Exception {
    GlobalVar var = ((GlobalMap)ThreadContext.lookup("global")).getVar(key);
    // Returns null both for a missing key and for a variable stored with a null value.
    return var == null ? null : var.getValue();
  }
  @Export
  @SuppressWarnings("unchecked")
  public final static boolean isInherited(String key) throws Exception {
    GlobalVar var = ((GlobalMap)ThreadContext.lookup("global")).getVar(key);
    // Gives false both for a missing key and for a variable stored with inherit false.
    return var != null && var.isInherit();
  }
  /**
   * Writes into the map currently bound; inside an advised call that is the clone GlobalAdvice
   * bound for that call.
   */
  @Export
  @SuppressWarnings("unchecked")
  public final static void put(String key, String value, boolean inherit) throws Exception {
    ((GlobalMap)ThreadContext.lookup("global")).putVar(key, value, inherit);
  }
}
