// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.file.MultiDirectory;
import gw.entity.EntityDefinition;
import gw.entity.ITypeList;
import gw.entity.TypeKey;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An entity or typelist of the configuration's metadata (config/metadata/entity/<Name>.eti,
 * config/metadata/typelist/<Name>.tti in the highest module that has it; a typelist that no module
 * has there, <Name>.tti anywhere under config/extensions). An entity's properties are its columns,
 * typekeys and foreign keys, those of its extensions (<Name>.etx anywhere under config/extensions)
 * too. A typelist's keys are its typecodes, those of its .tix files under config/metadata and of its
 * extensions (<Name>.ttx anywhere under config/extensions) merged in, a later file's attributes
 * winning; each is a static property TC_<code> of the typelist, and a key has its code, name,
 * description and priority as properties.
 */
public class MetadataType implements IType, ITypeInfo {
  private static final String[][] KEY_PROPERTIES = {{"Code", "java.lang.String"}, {"DisplayName", "java.lang.String"}, {"Name", "java.lang.String"},
                                                    {"Description", "java.lang.String"}, {"Priority", "java.lang.Integer"}, {"Retired", "boolean"}};

  private final String _name;
  private final File _file;
  private final List<IPropertyInfo> _properties = new ArrayList<IPropertyInfo>();
  private final List<Key> _keys = new ArrayList<Key>();

  private MetadataType(String name, File file) {
    _name = name;
    _file = file;
  }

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
      if (!entity) return typelist(name, file);
      MetadataType type = new MetadataType(name, file);
      for (Map.Entry<String, String> property : EntityDefinition.read(file, new MultiDirectory("config/extensions").getFiles(simple + ".etx")).getProperties().entrySet()) {
        type._properties.add(type.new Property(property.getKey(), property.getValue(), false));
      }
      return type;
    }
    List<File> defined = entity || modules.isEmpty() ? new ArrayList<File>() : new MultiDirectory("config/extensions").getFiles(simple + ".tti");
    return defined.isEmpty() ? null : typelist(name, defined.get(defined.size() - 1));
  }

  private static MetadataType typelist(String name, File file) {
    MetadataType type = new Typelist(name, file);
    type.readTypecodes();
    for (Key key : type._keys) type._properties.add(type.new Property("TC_" + key._code, name, true));
    for (String[] p : KEY_PROPERTIES) type._properties.add(type.new Property(p[0], p[1], false));
    return type;
  }

  private void readTypecodes() {
    String simple = _name.substring(_name.indexOf('.') + 1);
    List<File> files = new ArrayList<File>(Collections.singletonList(_file));
    files.addAll(new MultiDirectory("config/metadata").getFiles(simple + ".tix"));
    files.addAll(new MultiDirectory("config/extensions").getFiles(simple + ".ttx"));
    Map<String, Map<String, String>> codes = new LinkedHashMap<String, Map<String, String>>();
    try {
      for (File file : files) {
        NodeList typecodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement().getElementsByTagName("typecode");
        for (int i = 0; i < typecodes.getLength(); i++) {
          NamedNodeMap attributes = typecodes.item(i).getAttributes();
          Map<String, String> code = codes.computeIfAbsent(((Element) typecodes.item(i)).getAttribute("code"), c -> new HashMap<String, String>());
          for (int j = 0; j < attributes.getLength(); j++) code.put(attributes.item(j).getNodeName(), attributes.item(j).getNodeValue());
        }
      }
      for (Map.Entry<String, Map<String, String>> code : codes.entrySet()) {
        Map<String, String> attributes = code.getValue();
        String priority = attributes.getOrDefault("priority", "");
        _keys.add(new Key(_name, code.getKey(), attributes.getOrDefault("name", ""), attributes.getOrDefault("desc", ""),
                          priority.isEmpty() ? null : Integer.valueOf(priority), "true".equals(attributes.get("retired"))));
      }
    } catch (Exception e) {
      // an unreadable typelist has no keys
    }
  }

  /** The file that defines the type. */
  public File getFile() { return _file; }

  public boolean isEntity() { return _name.startsWith("entity."); }

  public String getName() { return _name; }
  public ITypeInfo getTypeInfo() { return this; }
  public IType getOwnersType() { return this; }
  public String getDisplayName() { return getRelativeName(); }
  public List<? extends IPropertyInfo> getProperties() { return _properties; }
  public IPropertyInfo getProperty(CharSequence propName) {
    for (IPropertyInfo p : _properties) if (p.getName().equals(propName.toString())) return p;
    return null;
  }

  /** A typelist: the keys it lists are its values. */
  public static class Typelist extends MetadataType implements ITypeList<TypeKey> {
    Typelist(String name, File file) { super(name, file); }

    public <K extends TypeKey> List<K> getTypeKeys(boolean includeRetired) { return keys(includeRetired); }

    public TypeKey getTypeKey(String code) { return key(code); }
  }

  @SuppressWarnings("unchecked")
  <K extends TypeKey> List<K> keys(boolean includeRetired) {
    List<K> keys = new ArrayList<K>();
    for (Key k : _keys) if (includeRetired || !k._retired) keys.add((K) k);
    return keys;
  }

  Key key(String code) {
    for (Key k : _keys) if (k._code.equals(code)) return k;
    return null;
  }

  public boolean isAssignableFrom(IType type) { return equals(type); }
  public boolean equals(Object o) { return o instanceof MetadataType && ((MetadataType) o)._name.equals(_name); }
  public int hashCode() { return _name.hashCode(); }
  public String toString() { return _name; }

  /** A property of an entity, a typekey of a typelist or a property of a key; its type is looked up by name when asked. */
  private class Property implements IPropertyInfo, IPropertyAccessor {
    private final String _propName;
    private final String _typeName;
    private final boolean _static;

    Property(String name, String typeName, boolean isStatic) {
      _propName = name;
      _typeName = typeName;
      _static = isStatic;
    }

    public String getName() { return _propName; }
    public IType getOwnersType() { return MetadataType.this; }
    public ITypeInfo getContainer() { return MetadataType.this; }
    public IType getFeatureType() { return TypeSystem.getByFullNameIfValid(_typeName); }
    public IPropertyAccessor getAccessor() { return isEntity() ? null : this; }
    public boolean isReadable() { return true; }
    public boolean isWritable(IType whosAsking) { return isEntity(); }
    public boolean isStatic() { return _static; }

    public Object getValue(Object ctx) {
      if (_static) return key(_propName.substring(3));
      Key key = (Key) ctx;
      switch (_propName) {
        case "Code": return key._code;
        case "DisplayName": return key.getDisplayName();
        case "Name": return key._name;
        case "Description": return key._desc;
        case "Priority": return key._priority;
        default: return key._retired;
      }
    }

    public void setValue(Object ctx, Object value) { throw new IllegalStateException(_propName + " is read-only"); }
  }

  /** A typecode of a typelist. */
  public static class Key implements TypeKey, Serializable {
    private final String _typelist;
    private final String _code;
    private final String _name;
    private final String _desc;
    private final Integer _priority;
    private final boolean _retired;

    Key(String typelist, String code, String name, String desc, Integer priority, boolean retired) {
      _typelist = typelist;
      _code = code;
      _name = name;
      _desc = desc;
      _priority = priority;
      _retired = retired;
    }

    public String getCode() { return _code; }
    public String getDisplayName() { return _name == null || _name.isEmpty() ? _code : _name; }
    public String getDisplayName(Object locale) { return getDisplayName(); }
    public String getUnlocalizedName() { return _name; }
    public String getDescription() { return _desc; }
    public Integer getPriority() { return _priority; }
    public boolean isRetired() { return _retired; }
    public IType getIntrinsicType() { return TypeSystem.getByFullNameIfValid(_typelist); }

    public boolean equals(Object o) { return o instanceof Key && ((Key) o)._typelist.equals(_typelist) && ((Key) o)._code.equals(_code); }
    public int hashCode() { return _typelist.hashCode() * 31 + _code.hashCode(); }
    public String toString() { return _code; }
  }
}
