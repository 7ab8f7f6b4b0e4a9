// Stand-in for the language runtime's entity metadata (not the real runtime).
package gw.entity;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An entity as its .eti file defines it: the properties that its column, typekey and foreignkey
 * elements give, each with the name of its type (columns by their data type, typekeys as
 * typekey.<typelist>, foreign keys as entity.<fkentity>).
 */
public class EntityDefinition {
  private static final Map<String, String> COLUMN_TYPES = new HashMap<>();
  static {
    for (String t : new String[]{"varchar", "text", "shorttext", "mediumtext", "longtext", "clob", "char"}) COLUMN_TYPES.put(t, "java.lang.String");
    COLUMN_TYPES.put("integer", "java.lang.Integer");
    COLUMN_TYPES.put("longint", "java.lang.Long");
    COLUMN_TYPES.put("bit", "java.lang.Boolean");
    COLUMN_TYPES.put("datetime", "java.util.Date");
    COLUMN_TYPES.put("dateonly", "java.util.Date");
    for (String t : new String[]{"decimal", "money", "percentage"}) COLUMN_TYPES.put(t, "java.math.BigDecimal");
  }

  private final Map<String, String> _properties = new LinkedHashMap<>();

  /** Reads the file; a file that cannot be read gives an entity without properties. */
  public static EntityDefinition read(File etiFile) {
    EntityDefinition definition = new EntityDefinition();
    try {
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(etiFile).getDocumentElement();
      for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (!(n instanceof Element)) continue;
        Element e = (Element) n;
        String tag = e.getTagName();
        String type = "column".equals(tag) ? COLUMN_TYPES.getOrDefault(e.getAttribute("type"), "java.lang.Object")
                      : "typekey".equals(tag) ? "typekey." + e.getAttribute("typelist")
                      : "foreignkey".equals(tag) ? "entity." + e.getAttribute("fkentity") : null;
        if (type != null) definition._properties.put(e.getAttribute("name"), type);
      }
    } catch (Exception e) {
      // unreadable file: no properties
    }
    return definition;
  }

  /** Reads the file, then adds the properties of the entity's extension files (.etx) that it lacks. */
  public static EntityDefinition read(File etiFile, List<File> extensions) {
    EntityDefinition definition = read(etiFile);
    for (File extension : extensions) read(extension).getProperties().forEach(definition._properties::putIfAbsent);
    return definition;
  }

  /** Property name to type name, in the file's order. */
  public Map<String, String> getProperties() { return _properties; }
}
