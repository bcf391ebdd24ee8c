/*
 * Routes a servlet request to one of the registered DispatchServlet handlers, which are keyed by
 * class name and chosen by the clasid parameter, with a default handler as fallback.
 */
package org.cytetor.common.console.servlet;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.common.console.http.HttpRequest;

public final class Dispatcher {
  private static final String KEY = "clasid";
  private static final Logger logger =
    Logger.getLogger("org.cytetor.common");

  private final Hashtable<String,DispatchServlet> hash;
  private DispatchServlet defaultServlet;

  public Dispatcher() {
    this.hash = new Hashtable<String,DispatchServlet>();
    this.defaultServlet = null;
  }

  public final void put(DispatchServlet target) {
    put(target, false);
  }

  public final void put(DispatchServlet target, boolean def) {
    // The first handler registered, or one put with def true, becomes the default. This happens
    // even when the key is already bound, while the table keeps the first handler for that class.
    if (hash.isEmpty() || def) {
      this.defaultServlet = target;
    }
    String key = id(target);
    if (hash.containsKey(key)) {
      logger.fine("Already bind: " + key);
      return;
    }
    hash.put(key, target);
  }

  public final void call(
    HttpServlet me, HttpServletRequest req, HttpServletResponse res)
    throws Exception {
    String clasid = HttpRequest.get(req, KEY);
    // A missing parameter and an unknown class name both fall back to the default handler.
    DispatchServlet target =
      (clasid == null) ? this.defaultServlet : hash.get(clasid);
    if (target == null) {
      target = defaultServlet;
    }
    target.service(me, req, res);
  }

  public static final String id(DispatchServlet target) {
    return id(target.getClass());
  }

  public static final String id(Class<? extends DispatchServlet> clas) {
    return clas.getName();
  }

  public static final Map<String,String> initMap(
    Class<? extends DispatchServlet> target) {
    // Gives a map such as {clasid=pkg.Foo} for HttpRequest.mkURL, so that links route back to that
    // handler.
    Map<String,String> param = new HashMap<String,String>();
    param.put(KEY, id(target));
    return param;
  }
}
