package org.cytetor.weaver.ui.module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.widget.JFormPanel;
import org.cytetor.common.widget.field.IField;
import org.cytetor.common.widget.field.event.FieldEvent;
import org.cytetor.common.widget.field.event.IFieldListener;
import org.cytetor.weaver.meta.MetaAttribute;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.prefs.Labels;
import org.jdom.Element;

/**
 * Builds one field per metadata attribute at the path. When sync is true, each field change is
 * written to the module at once.
 */
public class ModuleForm extends JFormPanel implements IFieldListener {
  private final Module module;
  private final Map<String, String> defaults;
  private final boolean sync;
  private Path path;
  private Metadata meta;
  private List<MetaAttribute> atts;
  private Map<String, String> data;
  private List<String> hiddenAttributes = new ArrayList<String>();

  public ModuleForm(Module module, Path path, boolean sync) {
    // Without explicit defaults, attributes missing from the module start with no initial value.
    this(module, path, new HashMap<String, String>(), sync);
  }

  public ModuleForm(Module module, Path path, Map<String, String> defaults, boolean sync) {
    module.getLogger().finest("Path (" + path + ")");
    this.module = module;
    this.defaults = defaults;
    this.sync = sync;
    this.path = path;
    this.meta = Metadata.get(path);
    this.atts = meta.getAttributes();
    // Nothing is fetched or built when the metadata has no attributes.
    if (atts.size() > 0) {
      loadData();
    }
    setBorder(BorderFactory.createEmptyBorder(5, 2, 5, 2));
  }

  public final void setHiddenAttributes(String ... hiddenAttributes) {
    setHiddenAttributes(ListUtil.asList(hiddenAttributes));
  }

  public final void setHiddenAttributes(List<String> hiddenAttributes) {
    this.hiddenAttributes.clear();
    this.hiddenAttributes.addAll(hiddenAttributes);
    // Existing fields are dropped before the rebuild, so hidden attributes disappear and shown
    // ones are not duplicated.
    removeAll(); // clear previous loaded data
    if (atts.size() > 0) { // reload data with new settings
      loadData();
    }
  }

  /**
   * Fetch data from directory for the current path
   * @param names
   * @return Map
   */
  private final Map<String, String> fetchDataFromDirectory(List<String> names) {
    // Returns an empty map that cannot be modified.
    if (names == null || names.isEmpty()) {
      return Collections.emptyMap();
    }
    else if (this.path.isPathSelector()) {
      Element element = module.find(path);
      if (element != null) {
        return JDOMUtil.mapAttributes(element, names);
      }
    }
    // path is type selector or element not found
    Map<String, String> data = new HashMap<String, String>();
    // Names missing from defaults map to null, and a null value leaves the field unset.
    for (String name : names) {
      data.put(name, defaults.get(name));
    }
    return data;
  }

  /**
   * If the attribute is not on the hidden list, add field according to metadata<br>
   * The data related to the path are fetched from the directory then populated into field components based on the meta attribute information
   */
  private final void loadData() {
    // The values of hidden attributes are fetched too. The map stays in a field because addField
    // hands it to each new field.
    data = fetchDataFromDirectory(meta.getAttributeNames());
    for (MetaAttribute meta : atts) {
      String name = meta.getName();
      // do not add field if name is on the hidden list
      if (hiddenAttributes.contains(name)) {
        continue;
      }
      addField(meta, data.get(name));
    }
  }

  /**
   * Add field component to panel based on the given meta data and data value
   * @param meta
   * @param value
   */
  public final void addField(MetaAttribute meta, String value) {
    IField field = meta.createField(module, path, data);
    field.setFieldName(meta.getName());
    // A null value keeps whatever initial value the field created for itself.
    if (value != null) {
      field.setInitialValue(value);
    }
    field.addFieldListener(this);
    addField(field.getUIComponent(), Labels.get(meta.getKey(), meta.getName()));
  }

  public final Map<String, String> getFieldValues() {
    Map<String, String> values = new HashMap<String, String>();
    // Only components that are fields contribute. Keys are field names, so with duplicate names
    // the last field seen wins.
    for (JComponent component : fields.keySet()) {
      if (component instanceof IField) {
        IField field = (IField) component;
        values.put(field.getFieldName(), field.getFieldValue());
      }
    }
    return values;
  }

  public final String getFieldValue(String name) {
    return getFieldValues().get(name);
  }

  /**
   * Update corresponding directory element attribute when field value is updated or JOptionPane warning popup if path already exist
   * @param event
   */
  public final void valueChanged(FieldEvent event) {
    // return without doing anything if the form is not flagged for sync
    if (!sync) {
      return;
    }

    Element element = module.find(path);
    element.setAttribute(event.getSource().getFieldName(), event.getSource().getFieldValue());
    try {
      // path may change due to update
      path = module.update(path, element);
    }
    catch (Exception exc) {
      exc.printStackTrace();
      // path already exists in directory
      JOptionPane.showMessageDialog(this, "PathAlreadyExist", "Failure", JOptionPane.ERROR_MESSAGE);
      // reload data
      removeAll();
      loadData();
    }
  }
}
