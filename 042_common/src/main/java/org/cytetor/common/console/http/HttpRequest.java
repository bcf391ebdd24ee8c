/*
 * Static helpers that read a servlet request: parameters with defaults, cookies, the decoded URI,
 * pieces of the URL, Basic-auth credentials, the raw body, and text dumps for debugging. Each
 * method takes the request and keeps no state of its own. mkURL works with Dispatcher.initMap to
 * build links that carry a routing parameter. dump can call getContent, so a dump that includes
 * content reads the body stream.
 */
package org.cytetor.common.console.http;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;

public final class HttpRequest {
  public static final String HEADER_USER_AGENT = "User-Agent";

  /**
   * True when the User-Agent contains "MSIE"; a missing header gives false.
   */
  public static final boolean isIE(HttpServletRequest req) {
    String ua = req.getHeader(HEADER_USER_AGENT);
    return ua != null && ua.indexOf("MSIE") != -1;
  }

  public static final String get(HttpServletRequest req, String key) {
    return req.getParameter(key);
  }

  /**
   * Falls back to def only when the parameter is absent; an empty string is returned as it is.
   */
  public static final String get(
    HttpServletRequest req, String key, String def) {
    String value = req.getParameter(key);
    return value == null ? def : value;
  }

  /**
   * value 値が空文字の場合は def 値をセットする.
   */
  public static final String get(
    HttpServletRequest req, String key, String def, boolean chkSpase) {
    // With chkSpase, a value that is null or only whitespace, such as "  ", is replaced by def;
    // without it this behaves like the three-argument get.
    String value = get(req, key, def);
    if (!chkSpase) {
      return value;
    }
    return (value == null || value.trim().isEmpty()) ? def : value;
  }

  public static final String getCookie(
    HttpServletRequest req, String key) {
    // Returns the value of the first cookie whose name equals key, or null when the request has no
    // cookies or none of them matches.
    Cookie[] cookies = req.getCookies();
    if (cookies == null) {
      return null;
    }
    for (Cookie cooky : cookies) {
      if (!cooky.getName().equals(key)) { continue; }
      return cooky.getValue();
    }
    return null;
  }

  public static final Collection<String> getCookies(
    HttpServletRequest req, String key) {
    // Returns null when the request carries no cookies at all, but an empty collection when
    // cookies exist and none has this name; repeated names keep their order.
    Cookie[] cookies = req.getCookies();
    if (cookies == null) {
      return null;
    }
    Collection<String> result = new ArrayList<String>();
    for (Cookie cooky : cookies) {
      if (!cooky.getName().equals(key)) { continue; }
      result.add(cooky.getValue());
    }
    return result;
  }

  public static final String decodeURI(HttpServletRequest req) {
    // Uses the request's encoding, or else the JVM default taken from file.encoding.
    String charset = req.getCharacterEncoding();
    if (charset == null) {
      charset = System.getProperty("file.encoding");
    }
    String uri = req.getRequestURI();
    try {
      // Plus signs are escaped first so URLDecoder keeps them as plus signs instead of turning
      // them into spaces, so "/a+b%20c" becomes "/a+b c". If the charset is unknown, the raw URI
      // is returned.
      return URLDecoder.decode(uri.replace("+", "%2B"), charset);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return uri;
  }

  public static final String mkURL(
    HttpServletRequest req, Map<String,String> map) {
    return mkURL(req, map, false);
  }

  public static final String mkURL(
    HttpServletRequest req, Map<String,String> map, boolean xml) {
    // Appends a query built from map to the request URI and skips null values. For {a=1, b=null,
    // c=3} this gives "/path?a=1&c=3", or uses "&amp;" as the separator when xml is true. A null
    // map returns the bare URI, while an empty map leaves a trailing '?'.
    StringBuilder builder = new StringBuilder(req.getRequestURI());
    if (map == null) {
      return builder.toString();
    }

    boolean beginning = true;
    builder.append('?');
    for (Map.Entry<String,String> ent : map.entrySet()) {
      String value = ent.getValue();
      if (value == null) {
        continue;
      }
      if (!beginning) {
        builder.append(xml ? "&amp;" : "&");
      } else {
        beginning = false;
      }
      builder.append(ent.getKey()).append('=').append(value);
    }
    return builder.toString();
  }

  public static final Map<String,String> getParameterMap(HttpServletRequest req) {
    // Keeps only the first value of each parameter, because it uses getParameter.
    Map<String,String> map = new HashMap<String,String>();
    Enumeration enums = req.getParameterNames();
    while (enums.hasMoreElements()) {
      String key = (String)enums.nextElement();
      map.put(key, req.getParameter(key));
    }
    return map;
  }

  /**
   * req から QueryStrings を除いた Codebase URL を取得する.
   */
  public static final String codebase(HttpServletRequest req) {
    StringBuffer url = req.getRequestURL();

    // query-strings delete
    int qidx = url.indexOf("?");
    if (qidx != -1) {
      url.delete(qidx, url.length());
    }
    qidx = url.lastIndexOf("/");
    if (qidx != -1) {
      url = url.delete(qidx, url.length());
    }
    return url.toString();
  }

  /**
   * req から URL を取得する.
   */
  public static final String serverBase(HttpServletRequest req) {
    String uri = req.getRequestURI();
    StringBuffer url = req.getRequestURL();
    int idx = url.indexOf(uri);
    url.delete(idx, url.length());
    return url.toString();
  }

  public static final HttpAuthInfo<String,String>
  getBasicAuth(HttpServletRequest req) {
    String header = req.getHeader("Authorization");
    if (header == null) {
      return null;
    }
    // The header must have the form "<scheme> <credentials>" with scheme BASIC in any letter case;
    // each malformed step returns null instead of throwing.
    int index = header.indexOf(' ');
    if (index == -1) {
      return null;
    }
    String auth = header.substring(0, index);
    if (!auth.trim().equalsIgnoreCase("BASIC")) {
      return null;
    }

    header = header.substring(1 + index).trim();
    byte[] base64 = header.getBytes();
    if (!Base64.isArrayByteBase64(base64)) {
      return null;
    }
    String plainText = new String(Base64.decodeBase64(base64));
    // Splits at the first colon, so the decoded text "user:pa:ss" gives user "user" and password
    // "pa:ss".
    int idx = plainText.indexOf(':');
    if (idx == -1) {
      return null;
    }
    return new HttpAuthInfo<String,String>(
      plainText.substring(0, idx), plainText.substring(idx + 1));
  }

  public static final byte[] getContent(HttpServletRequest req) {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    ServletInputStream input = null;
    try {
      input = req.getInputStream();
      // Copies the whole body in 4096-byte chunks; any read failure returns null, and the finally
      // block closes both streams in every case.
      byte[] buff = new byte[4096];
      int len;
      while ((len = input.read(buff)) != -1) {
        output.write(buff, 0, len);
      }
      output.flush();
    } catch (Exception e) {
      return null;
    } finally {
      try {
        if (input != null) { input.close(); }
        output.close();
      } catch (Exception e) {}
    }
    return output.toByteArray();
  }

  public static final void dumpAPI(
    HttpServletRequest req, PrintStream out) {
    out.println(dumpAPI(req));
    out.flush();
  }

  public static final String dumpAPI(HttpServletRequest req) {
    return new StringBuilder()
    .append("Scheme         : ").append(req.getScheme()).append('\n')
    .append("Path info      : ").append(req.getPathInfo()).append('\n')
    .append("Path translated: ").append(req.getPathTranslated()).append('\n')
    .append("Context path   : ").append(req.getContextPath()).append('\n')
    .append("Servlet path   : ").append(req.getServletPath()).append('\n')
    .append("URI            : ").append(req.getRequestURI()).append('\n')
    .append("URL            : ").append(req.getRequestURL()).append('\n')
    .append("Query string   : ").append(req.getQueryString())
    .toString();
  }

  public static final void dump(
    HttpServletRequest req, PrintStream out, boolean content) {
    out.println(dump(req, content));
    out.flush();
  }

  public static final String dump(HttpServletRequest req, boolean content) {
    // Writes a request line such as "GET /x?q=1 HTTP/1.1", followed by one line for each header
    // name.
    String method = req.getMethod();
    String uri = req.getRequestURI();
    String proto = req.getProtocol();

    String query = req.getQueryString();
    if (query != null && !query.isEmpty()) {
      uri += '?' + query;
    }
    StringBuffer buff = new StringBuffer();
    buff.append(method).append(' ').append(uri).append(' ').append(proto);
    Enumeration headerName = req.getHeaderNames();
    while (headerName.hasMoreElements()) {
      String name = (String)headerName.nextElement();
      // ヘッダ名を追記.
      buff.append('\n').append(name).append(": ");

      // ヘッダ値を追記.
      Enumeration headers = req.getHeaders(name);
      // Repeated values of one header are joined with "; ", for example "Accept: a; b".
      while (headers.hasMoreElements()) {
        Object value = headers.nextElement();
        buff.append(value);
        if (!headers.hasMoreElements()) { continue; }
        buff.append("; ");
      }
    }
    if (content) {
      // Reading the body here leaves it unavailable to later readers of the same request.
      byte[] bytez = getContent(req);
      buff.append('\n').append(new String(bytez));
    }
    return buff.toString();
  }
}
