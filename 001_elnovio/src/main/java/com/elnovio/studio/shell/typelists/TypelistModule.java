/*
 * Represents a module that owns typelists, with null standing for the Internal module. Instances
 * are interned: a map from module name to instance is built lazily on the first lookup from the
 * configured module names, and get throws for any name not in that map. Equality and hashing use
 * only the name, while sorting uses the position assigned when the map was built.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.studio.StudioDisplayKeys;

import gw.util.concurrent.LazyVar;

import java.util.HashMap;

/**
 * A module name, or null (for the Internal module).
 */
class TypelistModule implements Comparable<TypelistModule> {
  private static final LazyVar<HashMap<String,TypelistModule>> _modulesByName = new LazyVar<HashMap<String,TypelistModule>>() {
    protected HashMap<String,TypelistModule> init() {
      return createModules();
    }
  };

  public static TypelistModule get(String module) {
    TypelistModule result = _modulesByName.get().get(module);
    if (result == null) {
      throw new IllegalArgumentException("Unknown module: " + module);
    }
    return result;
  }

  public static TypelistModule getInternalModule() {
    return get(null);
  }

  private final String _module;
  private final int _order;

  private TypelistModule(String module, int order) {
    assert order >= 0 : "Order must be non-negative, or compareTo() won't work";
    _module = module;
    _order = order;
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TypelistModule that = (TypelistModule)o;

    if (_module != null ? !_module.equals(that._module) : that._module != null) return false;

    return true;
  }

  public int hashCode() {
    return _module != null ? _module.hashCode() : 0;
  }

  public String toString() {
    return _module == null ? StudioDisplayKeys.instance().resolve("TypelistModule._Internal_") : _module;
  }

  public boolean isInternal() {
    return _module == null;
  }

  public int compareTo(TypelistModule o) {
    // Subtraction cannot overflow here, since orders run from 0 up to the module count.
    return (_order - o._order);
  }

  String getModuleName() {
    return _module;
  }

  private static HashMap<String,TypelistModule> createModules() {
    HashMap<String,TypelistModule> result = new HashMap<String,TypelistModule>();
    int order = 0;

    for (String moduleName : ConfigFileAccess.INSTANCE.get().getAllModuleNames()) {
      result.put(moduleName, new TypelistModule(moduleName, order++));
    }
    // The Internal module gets the order after every named module, so it sorts last. With modules
    // a and b, the orders are 0, 1 and 2 for internal.
    result.put(null, new TypelistModule(null, order));
    return result;
  }
}
