/*
 * Base for a typed attribute definition read from an "attr" XML element. The constructor reads the
 * common settings (name, default, editable, enabled) and builds a dotted key under the owning
 * metadata's key. The static create picks a subclass factory from the element's "type" value,
 * falling back to the String factory. Subclasses supply the UI field for the attribute.
 */
package org.cytetor.weaver.meta;

import java.util.HashMap;
import java.util.Map;

import org.cytetor.common.widget.field.IField;
import org.cytetor.weaver.meta.attr.BooleanAttribute;
import org.cytetor.weaver.meta.attr.ComboAttribute;
import org.cytetor.weaver.meta.attr.IntegerAttribute;
import org.cytetor.weaver.meta.attr.PasswordAttribute;
import org.cytetor.weaver.meta.attr.StringAttribute;
import org.cytetor.weaver.meta.attr.XPathAttribute;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.jdom.Element;

public abstract class MetaAttribute {
  protected final Metadata parent;
  protected final Element lmen;
  protected final Type type;
  protected final String name;
  protected final String mkey;
  protected final String deft;
  protected final boolean edit;
  protected final boolean enab;

  protected static final String ATTR = "attr";
  protected static final String ATTR_NAME = "name";
  protected static final String ATTR_TYPE = "type";
  protected static final String ATTR_DEFT = "default";
  protected static final String ATTR_EDIT = "editable";
  protected static final String ATTR_ENAB = "enabled";
  /**
   * Keyed by enum constant name, so the "type" value must match exactly, for example "Integer";
   * any other spelling falls back to the default.
   */
  private static final Map<String, Factory> mapping = new HashMap<String, Factory>();
  private static final Factory defaultFactory;

  static {
    defaultFactory = new StringAttribute.Factory();

    mapping.put(Type.String.name(), defaultFactory);
    mapping.put(Type.Integer.name(), new IntegerAttribute.Factory());
    mapping.put(Type.Boolean.name(), new BooleanAttribute.Factory());
    mapping.put(Type.XPath.name(), new XPathAttribute.Factory());
    mapping.put(Type.Combo.name(), new ComboAttribute.Factory());
    mapping.put(Type.Password.name(), new PasswordAttribute.Factory());
  }

  protected MetaAttribute(Metadata parent, Element element, Type type) {
    this.parent = parent;
    this.lmen = element;
    this.type = type;

    this.name = element.getAttributeValue(ATTR_NAME);
    // With parent key "a.b" and name "c", the key becomes "a.b.c".
    this.mkey = Metadata.concat(parent.getKey(), name);

    this.deft = element.getAttributeValue(ATTR_DEFT);
    // Editable and enabled default to true when the XML attribute is absent; any value other than
    // "true" (ignoring case) gives false.
    this.edit = Boolean.valueOf(element.getAttributeValue(ATTR_EDIT, Boolean.TRUE.toString()));
    this.enab = Boolean.valueOf(element.getAttributeValue(ATTR_ENAB, Boolean.TRUE.toString()));
  }

  public final Metadata getParent() {
    return parent;
  }

  public final String getKey() {
    return mkey;
  }

  public final String getName() {
    return name;
  }

  public final Type getType() {
    return type;
  }

  public final String getDefaultValue() {
    return deft;
  }

  public final boolean isEditable() {
    return edit;
  }

  public final boolean isEnabled() {
    return enab;
  }

  public abstract IField createField(Module module, Path path, Map<String, String> runtimeValues);

  public interface Factory {
    MetaAttribute create(Metadata parent, Element element);
  }

  public enum Type {
    String, Integer, Boolean, Combo, Password, XPath;
  }

  // -- static method

  /**
   * Creates an attribute from an "attr" element, using the factory registered for its type
   * (String if the type is unknown).
   */
  public static final MetaAttribute create(Metadata parent, Element element) {
    if (!element.getName().equals(ATTR)) {
      // Null is returned for any element not named "attr"; Metadata only passes "attr" children,
      // so its attribute lists get no nulls from this check.
      return null;
    }

    // A missing "type" yields a null lookup, which also falls back to the String factory.
    Factory factory = mapping.get(element.getAttributeValue(ATTR_TYPE));
    if (factory == null) {
      factory = defaultFactory;
    }

    return factory.create(parent, element);
  }
}
