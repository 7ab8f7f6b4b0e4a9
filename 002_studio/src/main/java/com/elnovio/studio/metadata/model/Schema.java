/*
 * Parses an XML Schema document into a map of element types, each with its attributes, child
 * element references and a simple-content flag, plus a map of named enumerations. The inner Reader
 * does all parsing in its constructor: it collects enumeration values, indexes named complex types
 * and groups, then reads each element declaration, resolving type, group and base references only
 * within the target namespace. TagType objects are shared by name through getOrCreate, so a ref to
 * an element declared later points to the same object that is filled in when its declaration is
 * read. Lookups through getNullSafe return an empty placeholder instead of null.
 */
package com.elnovio.studio.metadata.model;

import com.google.common.base.Strings;
import com.google.common.base.Supplier;
import com.elnovio.studio.wsc.Elements;
import com.elnovio.studio.wsc.XML;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Schema {

  /**
   * Shared empty type returned for unknown names; its owning Schema has empty types and enums
   * maps.
   */
  public static final TagType NULL_TYPE = new TagType(new Schema(), "");

  public final Map<String, TagType> types;
  public final Map<String, List<String>> enums;

  private Schema() {
    types = Collections.emptyMap();
    enums = Collections.emptyMap();
  }

  public Schema(Supplier<InputStream> schemaResource) {
    Reader reader = new Reader(schemaResource);
    types = reader.getTypes();
    enums = reader.getEnums();
  }

  /**
   * Drops a namespace prefix, so "xs:string" becomes "string"; a name without a colon comes back
   * unchanged.
   */
  private String simpleName(String type) {
    int sep = type.indexOf(':');
    if (sep < 0) return type;
    return type.substring(sep + 1, type.length());
  }

  public TagType getNullSafe(String typeName) {
    TagType type = types.get(typeName);
    if (type == null) return NULL_TYPE;
    return type;
  }

  public Index<Ref> getChildrenFor(String typeName) {
    return getNullSafe(typeName).children;
  }

  private class Reader {
    private final Map<String, TagType> types = new LinkedHashMap<>();
    private final Map<String, List<String>> enums = new HashMap<>();

    private final Map<String, Element> predefinedTypesDeclarations = new HashMap<>();
    private final Map<String, Element> groupsDeclarations = new HashMap<>();

    private final Document document;
    private final String targetNamespace;

    /**
     * The order of steps matters: types and groups must be indexed before elements are read,
     * because readElement and extractParticles resolve names only through these maps.
     */
    public Reader(Supplier<InputStream> schemaResource) {
      document = XML.open(schemaResource);
      Element root = document.getDocumentElement();
      targetNamespace = root.getAttribute("targetNamespace");

      // simple types
      for (Element simpleType : XML.byTag(root, XMLConstants.W3C_XML_SCHEMA_NS_URI, "simpleType")) {
        // Values from every restriction under one simple type are merged into a single list,
        // stored under the simple type's name.
        List<String> theEnum = new ArrayList<>();
        for (Element restriction : XML.byTag(simpleType, XMLConstants.W3C_XML_SCHEMA_NS_URI, "restriction")) {
          for (Element enumeration : XML.byTag(restriction, XMLConstants.W3C_XML_SCHEMA_NS_URI, "enumeration")) {
            theEnum.add(enumeration.getAttribute("value"));
          }
        }
        enums.put(nameOf(simpleType), Collections.unmodifiableList(theEnum));
      }

      // register named global types
      for (Element complexType : XML.byTag(root, XMLConstants.W3C_XML_SCHEMA_NS_URI, "complexType")) {
        String name = nameOf(complexType);
        if (Strings.isNullOrEmpty(name)) continue;
        predefinedTypesDeclarations.put(name, complexType);
      }

      // register named global groups
      for (Element group : XML.byTag(root, XMLConstants.W3C_XML_SCHEMA_NS_URI, "group")) {
        String name = nameOf(group);
        if (Strings.isNullOrEmpty(name)) continue;
        groupsDeclarations.put(name, group);
      }

      for (Element w3cElement : XML.byTag(root, XMLConstants.W3C_XML_SCHEMA_NS_URI, "element")) {
        // getOrCreate returns any placeholder made earlier by a ref, so reading fills that same
        // instance instead of replacing it.
        TagType tagType = readElement(w3cElement, getOrCreate(nameOf(w3cElement), types));
        if (!Strings.isNullOrEmpty(tagType.name)) {
          types.put(tagType.name, tagType);
        }
      }
    }

    /**
     * An inline complexType is read when there is no type attribute. A named type outside the
     * target namespace, such as a built-in type, finds no declaration and leaves the type without
     * attributes or children.
     */
    private TagType readElement(Element w3cElement, TagType tagType) {
      Attr typeRef = w3cElement.getAttributeNode("type");
      if (typeRef == null) {
        for (Element complexType : XML.byTag(w3cElement, XMLConstants.W3C_XML_SCHEMA_NS_URI, "complexType")) {
          readType(complexType, tagType);
        }
      } else {
        Element declaration = getPredefinedTypesDeclarations(XML.parseQName(typeRef));
        if (declaration != null) {
          readType(declaration, tagType);
        }
      }
      return tagType;
    }

    private String nameOf(Element w3cElement) {
      return w3cElement.getAttribute("name");
    }

    private Element getGroupDeclaration(QName groupName) {
      if (isTargetNamespace(groupName.getNamespaceURI())) {
        return groupsDeclarations.get(groupName.getLocalPart());
      } else {
        return null;
      }
    }

    private Element getPredefinedTypesDeclarations(QName typeName) {
      if (isTargetNamespace(typeName.getNamespaceURI())) {
        return predefinedTypesDeclarations.get(typeName.getLocalPart());
      } else {
        return null;
      }
    }

    /**
     * With no target namespace only unqualified names match; otherwise the URI must equal the
     * target namespace exactly.
     */
    private boolean isTargetNamespace(String namespaceURI) {
      if (targetNamespace == null) {
        return Strings.isNullOrEmpty(namespaceURI);
      } else {
        return targetNamespace.equals(namespaceURI);
      }
    }

    /**
     * An extension reads its own content and then recurses into its base type, so inherited
     * attributes and children merge into the same TagType; a restriction adds only what it
     * declares itself.
     */
    private void readType(Element complexType, TagType forType) {
      readAttrsAndChildren(complexType, forType);
      for (Element complexContent : allOf(complexType, "complexContent", "simpleContent")) {
        for (Element extension : XML.byTag(complexContent, XMLConstants.W3C_XML_SCHEMA_NS_URI, "extension")) {
          readAttrsAndChildren(extension, forType);
          Attr base = extension.getAttributeNode("base");
          if (base != null) {
            setupInheritance(forType, base);
          }
        }
        for (Element restriction : XML.byTag(complexContent, XMLConstants.W3C_XML_SCHEMA_NS_URI, "restriction")) {
          readAttrsAndChildren(restriction, forType);
        }
      }
    }

    private void setupInheritance(TagType type, Attr superName) {
      Element declaration = getPredefinedTypesDeclarations(XML.parseQName(superName));
      if (declaration != null) {
        readType(declaration, type);
      }
    }

    private void readAttrsAndChildren(Element complexType, TagType forType) {
      Elements simpleContent = XML.byTag(complexType, XMLConstants.W3C_XML_SCHEMA_NS_URI, "simpleContent");
      // Once set, the flag stays true when inherited types are read into the same TagType again.
      forType.simpleContent = forType.simpleContent || !simpleContent.isEmpty();
      for (Element subElement : extractParticles(complexType)) {
        String ref = subElement.getAttribute("ref");
        TagType subTagType;
        // A local element without ref gets a new TagType that is not added to types, while a ref
        // reuses or creates the global type by name.
        if (Strings.isNullOrEmpty(ref)) {
          subTagType = readElement(subElement, new TagType(Schema.this, nameOf(subElement)));
        } else {
          subTagType = getOrCreate(ref, types);
        }
        if (subTagType == null || Strings.isNullOrEmpty(subTagType.name)) {
          continue;
        }

        // Children are keyed by the child type's name, and each Ref carries the maxOccurs value
        // from occurs().
        forType.children.add(subTagType.name, new Ref(forType, subTagType, occurs(subElement.getAttribute("maxOccurs"))));
      }

      for (Element attr : XML.byTag(complexType, XMLConstants.W3C_XML_SCHEMA_NS_URI, "attribute")) {
        String attrName = nameOf(attr);
        if (Strings.isNullOrEmpty(attrName)) continue;
        // The use value is compared to "required" ignoring case. The type keeps only its local
        // name so enumeration() can match the simpleType names stored in enums.
        Attribute attribute = new Attribute(forType, attrName,
            "required".equalsIgnoreCase(attr.getAttribute("use")),
            simpleName(attr.getAttribute("type")),
            attr.getAttribute("default")
        );
        forType.attributes.add(attrName, attribute);
      }
    }

    /**
     * Flattens nested all, choice and sequence containers and referenced groups into one list of
     * element declarations. Elements are not descended into; their nested content is left to
     * readElement. For example, a sequence holding a choice of two elements and a group ref yields
     * those two elements plus the elements of the group.
     */
    private Collection<Element> extractParticles(Element parent) {
      String[] tagNames = {"all", "choice", "sequence", "group", "element"};
      Iterable<? extends Element> elements = allOf(parent, tagNames);
      List<Element> flattened = new ArrayList<>();
      for (Element element : elements) {
        // Lower-casing makes the switch match tag names whatever their case.
        String tagName = element.getLocalName().toLowerCase();
        switch (tagName) {
          case "group":
            Attr ref = element.getAttributeNode("ref");
            if (ref != null) {
              Element group = getGroupDeclaration(XML.parseQName(ref));
              if (group != null) {
                flattened.addAll(extractParticles(group));
              }
            }
            break;
          case "element":
            flattened.add(element);
            break;
          default:
            flattened.addAll(extractParticles(element));
        }
      }
      return flattened;
    }

    private Iterable<? extends Element> allOf(Element parent, String... tagNames) {
      return XML.byTags(parent, XMLConstants.W3C_XML_SCHEMA_NS_URI, tagNames);
    }

    /**
     * "unbounded" and any value that is not an integer both give -1, so callers cannot tell
     * unbounded from unknown; for example, "3" gives 3 and "many" gives -1.
     */
    private int occurs(String value) {
      if ("unbounded".equalsIgnoreCase(value)) return -1;
      return getNumber(value, -1);
    }

    private int getNumber(String value, int defaultValue) {
      if (value == null) {
        return defaultValue;
      }
      try {
        return Integer.valueOf(value);
      } catch (NumberFormatException e) {
        return defaultValue;
      }
    }

    private TagType getOrCreate(String name, Map<String, TagType> types) {
      TagType tagType = types.get(name);
      if (tagType == null) {
        tagType = new TagType(Schema.this, name);
        types.put(name, tagType);
      }
      return tagType;
    }

    public Map<String, TagType> getTypes() {
      return Collections.unmodifiableMap(types);
    }

    public Map<String, List<String>> getEnums() {
      return Collections.unmodifiableMap(enums);
    }
  }

  public static class TagType {
    public final Schema schema;
    public final String name;
    public boolean simpleContent;
    public final Index<Attribute> attributes = new Index<>();
    public final Index<Ref> children = new Index<>();

    public TagType(Schema schema, String name) {
      this.schema = schema;
      this.name = name;
    }
  }

  public static class Attribute {
    public final TagType container;
    public final String name;
    public final boolean required;
    public final String type;
    public final String defaultValue;

    public Attribute(TagType container, String name, boolean required, String type, String defaultValue) {
      this.container = container;
      this.name = name;
      this.required = required;
      this.type = type;
      // An empty default is stored as null, so callers need to test only for null.
      this.defaultValue = Strings.isNullOrEmpty(defaultValue) ? null : defaultValue;
    }

    public Schema schema() {
      return container.schema;
    }

    public List<String> enumeration() {
      // Null when the attribute's type is not a named simple type of this schema.
      return schema().enums.get(type);
    }
  }

  public static class Ref {
    public final TagType containingType;
    public final TagType type;
    /**
     * -1 means unbounded or a maxOccurs value that could not be parsed.
     */
    public final int maxOccurs;

    public Ref(TagType containingType, TagType type, int maxOccurs) {
      this.containingType = containingType;
      this.type = type;
      this.maxOccurs = maxOccurs;
    }
  }
}
