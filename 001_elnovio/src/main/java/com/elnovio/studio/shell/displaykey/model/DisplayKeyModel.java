/*
 * Builds a tree of display keys in which each node holds a name, a dotted full path, per-locale
 * module/value pairs and children sorted by DISPLAY_KEY_COMPARATOR. The full path is set when a
 * node gets a parent, and children of the root use their bare name. The RootDisplayKeyModel is
 * reached by walking parents; it supplies the locale set and records keys that are added or
 * removed. Adding or removing a child and setting a value notify the registered listeners.
 * appendValuesToOutput writes a subtree as properties lines for one locale and module, using one
 * shared StringBuilder for the path.
 */
package com.elnovio.studio.shell.displaykey.model;

import com.google.common.base.Objects;
import com.google.gdata.util.common.base.Pair;
import com.elnovio.commons.util.PropertiesFormatter;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.util.RegExStringUtil;
import com.elnovio.util.SearchLocation;
import com.elnovio.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

public class DisplayKeyModel {

  /**
   * Keyed by name and ordered by the comparator, so iteration, search and output all follow that
   * order.
   */
  protected Map<String, DisplayKeyModel> _children;
  private String _name;
  private String _fullPath;
  private DisplayKeyModel _parent;
  /**
   * Maps each locale to the module that set the value, paired with the value itself.
   */
  private Map<String, Pair<String, String>> _localesToModulesAndValues;
  private ArrayList<DisplayKeyUpdateListener> _listeners = new ArrayList<DisplayKeyUpdateListener>();
  private String _module;

  public DisplayKeyModel(String name) {
    _name = name;
    _localesToModulesAndValues = new HashMap<String, Pair<String, String>>();
    _children = new TreeMap<String, DisplayKeyModel>(PropertiesFormatter.DISPLAY_KEY_COMPARATOR);
  }

  public DisplayKeyModel getParent() {
    return _parent;
  }

  public String getName() {
    return _name;
  }

  /**
   * A child with an existing name replaces the old entry. Listeners receive the parent, not the
   * child.
   */
  public void addChild(DisplayKeyModel child) {
    _children.put(child.getName(), child);
    child.setParent(this);
    for (DisplayKeyUpdateListener l : _listeners) {
      l.onChildAdd(this);
    }
  }

  public void removeChild(DisplayKeyModel child) {
    // The removed key is recorded before setParent(null) resets the full path to the bare name.
    getRoot().rememberRemovedKey("displaykey." + child.getFullPath());
    _children.remove(child.getName());
    child.setParent(null);
    for (DisplayKeyUpdateListener l : _listeners) {
      l.onChildRemove(this);
    }
  }

  public void setParent(DisplayKeyModel parent) {
    _parent = parent;
    // A root child "A" gets the path "A", and its child "B" gets "A.B". Descendants keep their old
    // paths when a node moves.
    if (getParent() == null || getParent().isRoot()) {
      _fullPath = getName();
    } else {
      _fullPath = parent.getFullPath() + "." + getName();
    }
  }

  public boolean isRoot() {
    return false;
  }

  public Collection<DisplayKeyModel> getChildren() {
    return _children.values();
  }

  /**
   * An existing child is returned untouched, so module and isNew only apply when a node is
   * created. When isNew is set, the new key is recorded on the root as added.
   */
  public DisplayKeyModel getOrCreateChild(String name, String module, boolean isNew) {
    DisplayKeyModel displayKeyModel = _children.get(name);
    if (displayKeyModel == null) {
      displayKeyModel = new DisplayKeyModel(name);
      displayKeyModel.setModule(module);
      addChild(displayKeyModel);
      if (isNew) {
        getRoot().rememberAddedKey("displaykey." + displayKeyModel.getFullPath());
      }
    }
    return displayKeyModel;
  }

  public Set<String> getLocales() {
    return getRoot().getLocales();
  }

  /**
   * Returns null for a node that is not attached to a root.
   */
  public RootDisplayKeyModel getRoot() {
    if (this instanceof RootDisplayKeyModel) {
      return (RootDisplayKeyModel) this;
    } else {
      if (getParent() != null) {
        return getParent().getRoot();
      } else {
        return null;
      }
    }
  }

  public String getValueForLocale(String locale) {
    Pair<String, String> moduleAndValue = _localesToModulesAndValues.get(locale);
    return moduleAndValue == null ? null : moduleAndValue.getSecond();
  }

  public void setValueForLocale(String locale, String newValue, String module) {
    _localesToModulesAndValues.put(locale, new Pair<String, String>(module, newValue));
    for (DisplayKeyUpdateListener l : _listeners) {
      l.onUpdate(this, locale, newValue);
    }
  }

  public void addUpdateListener(DisplayKeyUpdateListener l) {
    _listeners.add(l);
  }

  public void removeUpdateListener(DisplayKeyUpdateListener l) {
    _listeners.remove(l);
  }

  public void appendValuesToOutput(StringBuilder path, Appendable out, String locale, String module) throws IOException {
    // The path is shared: this node appends "." and its name (just the name when the path is
    // empty), and the tail removes exactly that again.
    boolean firstChild = path.length() == 0;
    if (!firstChild) {
      path.append(".");
    }
    path.append(_name);
    // Only nodes owned by the given module write a line, but children are visited either way.
    if (StringUtils.equals(module, _module)) {
      Pair<String, String> value = _localesToModulesAndValues.get(locale);
      // Does this key have a non-empty value in any locale?
      boolean definedInAnyLocale = false;
      for (Pair<String, String> entry: _localesToModulesAndValues.values()) {
        if (entry != null && !StringUtils.isEmpty(entry.getSecond())) {
          definedInAnyLocale = true;
          break;
        }
      }
      // Write the value owned by this module, or an empty entry for a leaf key with no value anywhere
      if ((value != null && !StringUtils.isEmpty(value.getSecond()) && module.equals(value.getFirst()))
          || (!definedInAnyLocale && _children.isEmpty())) {
        // The written value is "" when the locale has no entry.
        PropertiesFormatter.DISPLAY_KEYS.writeProperty(out, path, value == null ? "" : StringUtil.asStringOrEmpty(value.getSecond()));
      }
    }
    for (DisplayKeyModel child : _children.values()) {
      child.appendValuesToOutput(path, out, locale, module);
    }
    // With path "A" and name "B" the path is "A.B", start is 3 - 1 - 1 = 1, and the path goes back
    // to "A".
    int start = path.length() - _name.length();
    if (!firstChild) {
      start--;
    }
    path.delete(start, path.length());
  }

  public String getFullPath() {
    return _fullPath;
  }

  public void setFullPath(String fullPath){
    _fullPath = fullPath;
  }

  /**
   * Case-insensitive substring match against the full path or the value in any locale.
   */
  public boolean matches(String s) {
    s = s.toUpperCase();
    if (getFullPath() != null && getFullPath().toUpperCase().contains(s)) {
      return true;
    }
    Collection<Pair<String, String>> strings = _localesToModulesAndValues.values();
    for (Pair<String, String> string : strings) {
      if (string != null && string.getSecond() != null && string.getSecond().toUpperCase().contains(s)) {
        return true;
      }
    }
    return false;
  }

  public String getTypeName() {
    return "displaykey." + getFullPath();
  }

  /**
   * "displaykey.A.B" gives [A, B]. The result is null for a null name, for fewer than two parts,
   * or when the prefix is not "displaykey" in any case.
   */
  public static List<String> typeNameToPath(String name) {
    if (name == null) {
      return null;
    }

    String[] strings = name.split("\\.");
    if (strings.length < 2) {
      return null;
    }

    ArrayList<String> strs = new ArrayList<String>();
    if (!"displaykey".equalsIgnoreCase(strings[0])) {
      return null;
    }

    for (int i =  1; i < strings.length; i ++) {
      String s = strings[i];
      strs.add(s);
    }
    return strs;
  }

  public DisplayKeyModel getChild(String pathComponent) {
    return _children.get(pathComponent);
  }

  /**
   * Every root locale gets the value, with this node's module recorded as the owner.
   */
  public void setValueForAllLocales(String displayKeyValue) {
    Set<String> strings = getLocales();
    for (String locale : strings) {
      setValueForLocale(locale, displayKeyValue, _module);
    }
  }

  public String toString() {
    return _name;
  }

  /**
   * Runs RegExStringUtil over each locale's value, adds one result per match, then descends
   * depth-first.
   */
  public void findRecursively(List<DisplayKeySearchResult> results, String strText, boolean caseSensitive) {
    Set<String> locs = getLocales();

    for (String locale : locs) {
      String value = getValueForLocale(locale);
      if (value != null) {
        List<SearchLocation> matches = RegExStringUtil.search(value, strText, !caseSensitive, 0);
        if (matches != null) {
          for(SearchLocation match : matches) {
            results.add(new DisplayKeySearchResult(match, locale, this));
          }
        }
      }
    }

    for (DisplayKeyModel child : getChildren()) {
      child.findRecursively(results, strText, caseSensitive);
    }
  }

  public boolean hasValues() {
    for (Pair<String, String> string : _localesToModulesAndValues.values()) {
      if (string != null && !StringUtils.isEmpty(string.getSecond())) {
        return true;
      }
    }
    return false;
  }

  public void setModule(String module) {
    // The module is replaced only when doesModuleOverride allows it against the current module,
    // which is null at first.
    if (ConfigFileAccess.INSTANCE.get().doesModuleOverride(module, _module)) {
      _module = module;
    }
  }

  public String getModule() {
    return _module;
  }

  public String getModuleForLocale(String locale) {
    Pair<String, String> pair = _localesToModulesAndValues.get(locale);
    return pair == null ? null : pair.getFirst();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    DisplayKeyModel that = (DisplayKeyModel) o;

    // Two nodes without a full path are equal when their names match. Otherwise only the same
    // instance is equal.
    if (_fullPath == null && that._fullPath == null) {
      return Objects.equal(_name, that._name);
    }
    return this == that;
  }

  @Override
  public int hashCode() {
    return _fullPath != null ? _fullPath.hashCode() : super.hashCode();
  }

}
