// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

import com.elnovio.modules.ConfigFileAccess;
import gw.entity.EntityDefinition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An entity or typelist of the configuration's metadata (config/metadata/entity/<Name>.eti,
 * config/metadata/typelist/<Name>.tti in the highest module that has it). An entity's properties
 * are its columns, typekeys and foreign keys.
 */
public class MetadataType implements IType, ITypeInfo {
  private final String _name;
  private final List<IPropertyInfo> _properties = new ArrayList<IPropertyInfo>();

  private MetadataType(String name) { _name = name; }

  /** The type of the name, or null when no module of the configuration defines it. */
  static MetadataType find(String name) {
    ConfigFileAccess access = ConfigFileAccess.INSTANCE.get();
    boolean entity = name.startsWith("entity.");
    String simple = name.substring(name.indexOf('.') + 1);
    String path = "config/metadata/" + (entity ? "entity/" + simple + ".eti" : "typelist/" + simple + ".tti");
    List<ConfigFileAccess.ModuleInfo> modules = access == null ? new ArrayList<ConfigFileAccess.ModuleInfo>() : access.getAllModules();
    for (int i = modules.size() - 1; i >= 0; i--) {
      File file = new File(modules.get(i).getRoot(), path);
      if (!file.isFile()) continue;
      MetadataType type = new MetadataType(name);
      if (entity) {
        for (Map.Entry<String, String> property : EntityDefinition.read(file).getProperties().entrySet()) {
          type._properties.add(new Property(property.getKey(), property.getValue()));
        }
      }
      return type;
    }
    return null;
  }

  public String getName() { return _name; }
  public ITypeInfo getTypeInfo() { return this; }
  public String getDisplayName() { return getRelativeName(); }
  public List<? extends IPropertyInfo> getProperties() { return _properties; }
  public IPropertyInfo getProperty(CharSequence propName) {
    for (IPropertyInfo p : _properties) if (p.getName().equals(propName.toString())) return p;
    return null;
  }
  public boolean equals(Object o) { return o instanceof MetadataType && ((MetadataType) o)._name.equals(_name); }
  public int hashCode() { return _name.hashCode(); }
  public String toString() { return _name; }

  /** A property of an entity; its type is looked up by name when asked. */
  private static class Property implements IPropertyInfo {
    private final String _name;
    private final String _typeName;

    Property(String name, String typeName) { _name = name; _typeName = typeName; }

    public String getName() { return _name; }
    public IType getFeatureType() { return TypeSystem.getByFullNameIfValid(_typeName); }
    public IPropertyAccessor getAccessor() { return null; }
    public boolean isReadable() { return true; }
  }
}
