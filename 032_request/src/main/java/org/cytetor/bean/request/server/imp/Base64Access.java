package org.cytetor.bean.request.server.imp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;

/**
 * Utility class to access to the basic authentication from the server side.
 */
public class Base64Access {
  /**
   * Returns {user, password} from a Basic Authorization header, or null when the header is
   * missing, its scheme is not Basic, or the decoded text has no colon.
   */
  public static final String[] getBasicAuth(HttpServletRequest req) {

    // AUTHORIZATION header, if any
    String s = req.getHeader("Authorization");
    if (s == null) {
      return null;
    }

    // the scheme must be BASIC
    int space = s.indexOf(' ');
    if (space < 0 || !s.substring(0,space).trim().equalsIgnoreCase("BASIC")) {
      return null;
    }

    // get encoded user and password, following after "BASIC"
    s = s.substring(space + 1).trim();

    // decode it, using base64 decoder
    String userpassDecoded = new String(Base64.decodeBase64(s.getBytes()));

    int pos = userpassDecoded.indexOf(':');
    if (pos == -1) {
      return null;
    }
    // return array containing user and password
    String up[] = new String[2];
    up[0] = userpassDecoded.substring(0,pos);
    // Only the first colon splits, so the password may hold colons: "bob:a:b" gives "bob" and
    // "a:b".
    up[1] = userpassDecoded.substring(pos+1);
    return up;
  }

  public static final void askForBasicAuth(HttpServletResponse res,String realm) {
    // The 401 status with this header makes the client prompt for credentials for the realm.
    res.addHeader("WWW-Authenticate","BASIC realm=\""+realm+"\"");
    res.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
  }
}
