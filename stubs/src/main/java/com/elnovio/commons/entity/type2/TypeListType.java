// Stand-in for the application platform's typelist type (not the real platform).
package com.elnovio.commons.entity.type2;

import gw.lang.reflect.ITypeInfo;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import gw.entity.ITypeList;
import gw.entity.TypeKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeListType implements ITypeList {
  /** By lower-case name, the typelist node that a type was last made of, as the type system holds the typelists it loaded. */
  private static final Map<String, TypelistNode> LOADED = new HashMap<String, TypelistNode>();

  private final TypelistNode _node;
  private final TypelistTypeLoader _loader;

  public TypeListType(TypelistNode node, TypelistTypeLoader loader) {
    this(loader, node);
    synchronized (LOADED) {
      LOADED.put(String.valueOf(node.getName()).toLowerCase(), node);
    }
  }

  /** A type of the node that the type system does not take as its typelist of that name. */
  private TypeListType(TypelistTypeLoader loader, TypelistNode node) {
    _node = node;
    _loader = loader;
  }

  public String getName() {
    return "typekey." + _node.getName();
  }

  public ITypeInfo getTypeInfo() {
    return null;
  }

  /** A typekey for each typecode of the typelist, in its order; retired ones only when asked for. */
  @SuppressWarnings("unchecked")
  public <K extends TypeKey> List<K> getTypeKeys(boolean includeRetired) {
    List<K> keys = new ArrayList<K>();
    for (TypecodeNode typecode : _node.getTypecodes()) {
      if (includeRetired || !typecode.isRetired()) {
        keys.add((K) new Key(this, typecode));
      }
    }
    return keys;
  }

  /**
   * The typelist of that name: the one a type was last made of, else as the metadata loader reads it
   * (its .tti file with its extensions); a typelist that no file defines has no typecodes.
   */
  private TypeListType getTypeList(String name) {
    TypelistNode node;
    synchronized (LOADED) {
      node = LOADED.get(String.valueOf(name).toLowerCase());
    }
    if (node == null && name != null) {
      node = MetadataLoader.getInstance().getTypelist(name);
    }
    if (node == null) {
      node = new TypelistNode();
      node.setName(name);
    }
    return new TypeListType(_loader, node);
  }

  /** The typekey of the code; a code that the typelist lacks gives a typekey without name or categories. */
  private TypeKey getKey(String code) {
    TypecodeNode typecode = _node.getTypecode(code);
    if (typecode == null) {
      typecode = new TypecodeNode();
      typecode.setCode(code);
    }
    return new Key(this, typecode);
  }

  /** A typekey as its typecode gives it: code, name, retired, and the typekeys that its categories name. */
  private static class Key implements TypeKey {
    private final TypeListType _type;
    private final TypecodeNode _typecode;

    Key(TypeListType type, TypecodeNode typecode) {
      _type = type;
      _typecode = typecode;
    }

    public String getCode() {
      return _typecode.getCode();
    }

    public String getUnlocalizedName() {
      return _typecode.getName();
    }

    public boolean isRetired() {
      return _typecode.isRetired();
    }

    public TypeListType getIntrinsicType() {
      return _type;
    }

    public TypeKey[] getCategories() {
      List<CategoryNode> categories = _typecode.getCategories();
      TypeKey[] keys = new TypeKey[categories.size()];
      for (int i = 0; i < keys.length; i++) {
        keys[i] = _type.getTypeList(categories.get(i).getTypelist()).getKey(categories.get(i).getCode());
      }
      return keys;
    }

    public boolean hasCategory(TypeKey category) {
      for (CategoryNode node : _typecode.getCategories()) {
        if (category.getIntrinsicType().getRelativeName().equalsIgnoreCase(node.getTypelist())
            && category.getCode() != null && category.getCode().equalsIgnoreCase(node.getCode())) {
          return true;
        }
      }
      return false;
    }

    public String toString() {
      return getCode();
    }
  }
}
