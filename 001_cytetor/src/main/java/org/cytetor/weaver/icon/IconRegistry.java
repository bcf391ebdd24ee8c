/*
 * Keeps loaded icons in a shared cache keyed by resource name. The scaled lookup builds on the
 * plain one: it loads or reuses the original image, scales it, and caches the result under a
 * separate key, so every size is computed once.
 */
package org.cytetor.weaver.icon;

import java.net.URL;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.cytetor.weaver.Weaver;
import org.cytetor.weaver.util.image.ImageUtil;

public class IconRegistry {
  public static final String EMPTY_ICON = "image-empty.png";

  private static final Hashtable<String, Icon> cache = new Hashtable<String, Icon>(10);

  public static final Icon get(String filename) {
    if (cache.containsKey(filename)) {
      return cache.get(filename);
    }

    // Class.getResource resolves a relative name against this class's package. A missing resource
    // is logged, nothing is cached, and the lookup is repeated on each later call.
    URL url = IconRegistry.class.getResource(filename);
    if (url == null) {
      Weaver.logger.warning("Icon not found '" + filename + "'");
      return null;
    }
    ImageIcon icon = new ImageIcon(url);

    cache.put(filename, icon);
    return icon;
  }

  public static final Icon get(String filename, int width, int height) {
    // For example, a 16 by 16 request for "a.png" is cached as "[16x16]a.png", apart from the
    // unscaled "a.png".
    String key = "[" + width + "x" + height + "]" + filename;
    if (cache.containsKey(key)) {
      return cache.get(key);
    }

    ImageIcon original = (ImageIcon) get(filename);
    if (original == null) {
      return null;
    }

    ImageIcon icon = ImageUtil.scale(original, width, height);

    cache.put(key, icon);
    return icon;
  }
}
