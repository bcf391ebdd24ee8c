/*
 * Map<String,String> view over a map from name to GlobalVar, where each value carries an inherit
 * flag. The standard Map writes (put, putAll) always create inherited variables, while putVar and
 * putAllVar set the flag explicitly. clone and the copy constructor copy the name-to-variable
 * links but share the GlobalVar objects, whose fields are final. entrySet and values return
 * detached snapshots, whereas keySet and varSet are live views of the backing map.
 */
package org.cytetor.bean.global.server.imp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The GlobalMap transports a set of GlobalVar usable in the context. Of course
 * it implements the map contract.
 *
 */
public class GlobalMap implements Map<String,String>,Cloneable {
  // member
  private final Map<String,GlobalVar > vars;

  // Constructor
  public GlobalMap() {
    this.vars = new HashMap<String,GlobalVar>();
  }
  /**
   * Copies the mappings of envp, so later puts on either map leave the other unchanged.
   */
  public GlobalMap(GlobalMap envp) {
    this();
    putAllVar(envp);
  }

  // Native methods
  public final GlobalVar getVar(String key) {
    return vars.get(key);
  }
  public final GlobalVar putVar(String key, String val, boolean inherit) {
    GlobalVar var = new GlobalVar(val,inherit);
    // Returns the replaced GlobalVar, or null if the key was new.
    return vars.put(key, var);
  }
  public final void putAllVar(GlobalMap envp) {
    // Entries from envp replace same-named ones here; the GlobalVar objects themselves are shared
    // rather than copied.
    vars.putAll(envp.vars);
  }
  public final Set<Map.Entry<String,GlobalVar>> varSet() {
    // Live view: removing through it removes the variable from this map.
    return vars.entrySet();
  }
  
  // final methods
  @Override
  public final GlobalMap clone() {
   // Uses the copy constructor instead of super.clone, so the result never shares the backing
   // HashMap.
   return new GlobalMap(this);
  }
  @Override
  public final int size() {
    return vars.size();
  }
  @Override
  public final boolean isEmpty() {
    return vars.isEmpty();
  }
  @Override
  public final boolean containsKey(Object key) {
    return vars.containsKey(key);
  }
  @Override
  public final boolean containsValue(Object o) {
    // Linear scan over every variable; a null o matches any variable whose value is null.
    for(Map.Entry<String,GlobalVar> entry : vars.entrySet()) {
      String val = entry.getValue().getValue();
      if(val == o) return true;
      if((val != null) && val.equals(o)) return true;
    }
    return false;
  }
  @Override
  public final Set<String> keySet() {
    return vars.keySet();
  }
  @Override
  public final Set<Map.Entry<String,String>> entrySet() {
    // A snapshot: setValue on its entries or removing from the set leaves the variables untouched.
    HashSet<Map.Entry<String,String>> set = new HashSet<Map.Entry<String,String>>();
    for(Map.Entry<String,GlobalVar> entry : vars.entrySet()) {
      String key = entry.getKey();
      String val = entry.getValue().getValue();
      set.add(new Entry<String,String>(key, val));
    }
    return set;
  }
  @Override
  public final Collection<String> values() {
    // Also a detached copy, in the HashMap's iteration order.
    List<String> list = new ArrayList<String>();
    for(Map.Entry<String,GlobalVar> entry : vars.entrySet()) {
      list.add(entry.getValue().getValue());
    }
    return list;
  }
  @Override
  public final String get(Object key) {
    GlobalVar var = vars.get(key);
    return var == null ? null : var.getValue();
  }
  @Override
  public final String put(String key, String val) {
    // Always inherit true; a variable stored earlier with inherit false loses that flag here.
    GlobalVar var = new GlobalVar(val,true);
    GlobalVar res = vars.put(key, var);
    return res == null ? null : res.getValue();
  }
  @Override
  public final void putAll(Map<? extends String,? extends String> map) {
    // A null map is ignored rather than rejected.
    if(map == null) return;
    for(Map.Entry<? extends String,? extends String> entry : map.entrySet()) {
      GlobalVar var = new GlobalVar(entry.getValue(),true);
      vars.put(entry.getKey(), var);
    }
  }
  @Override
  public final String remove(Object key) {
    // Returns the removed value, or null when the key was absent or its value was null.
    GlobalVar var = vars.remove(key);
    return var == null ? null : var.getValue();
  }
  @Override
  public final void clear() {
    vars.clear();
  }
  // Detached key/value entry used for the entrySet snapshot.
  private final static class Entry<K,V> implements Map.Entry<K,V> {
    // Member
    private final K key;
    /**
     * Not final, so setValue can change it, but the change stays in this entry.
     */
    private V val;
    // Construct-destruct
    Entry(K key, V val) {
      this.key = key;
      this.val = val;
    }
    // Call
    public final V setValue(V value) {
      V old = this.val;
      this.val = value;
      return old;
    }
    public final K getKey() {return key;}
    public final V getValue() {return val;}
    public final boolean equals(Object o) {
      // equals follows the Map.Entry contract, so these entries compare equal to any other
      // Map.Entry implementation with the same key and value.
      if (!(o instanceof Map.Entry)) return false;
      Map.Entry<?,?> e = (Map.Entry<?,?>)o;
      Object k1 = getKey();
      Object k2 = e.getKey();
      if ((k1 == k2 || (k1 != null && k1.equals(k2)))) {
        Object v1 = getValue();
        Object v2 = e.getValue();
        if (v1 == v2 || (v1 != null && v1.equals(v2))) return true;
      }
      return false;
    }
    public final int hashCode() {
      // Key and value hashes XORed, as Map.Entry requires; for example, a null key with a null
      // value hashes to 0.
      return (key == null ? 0 : key.hashCode()) ^ (val == null ? 0 : val.hashCode());
    }
    public final String toString() {return getKey() + "=" + getValue();}
  }
}
