// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

import gw.lang.reflect.FeatureCategory;

/** Builds the field declarations that node classes hold in public static fields. */
public class XMLNodeMetadataBuilder {
  public static final FeatureCategory DEFAULT_XML_NODE_ATTRIBUTE_CATEGORY = FeatureCategory.DEFAULT;

  public static <T> AttributeBuilder<T> attribute(String name, Class<T> type) { return new AttributeBuilder<T>(name, type); }

  public static <T extends PLXMLNode> ChildListBuilder<T> childList(String elementName, Class<T> elementClass) { return new ChildListBuilder<T>(elementName, elementClass); }

  public static <T extends PLXMLNode> ChildElementBuilder<T> childElement(String elementName, Class<T> elementClass) { return new ChildElementBuilder<T>(elementName, elementClass); }

  public static class AttributeBuilder<T> {
    private final String _name;
    private final Class<T> _type;
    private boolean _required;
    private String _default;
    private DynamicReturnTypeProvider _expectedType;

    AttributeBuilder(String name, Class<T> type) {
      _name = name;
      _type = type;
    }

    public AttributeBuilder<T> required() {
      _required = true;
      return this;
    }

    public AttributeBuilder<T> withDefault(String defaultValue) {
      _default = defaultValue;
      return this;
    }

    public AttributeBuilder<T> withExpectedType(DynamicReturnTypeProvider expectedType) {
      _expectedType = expectedType;
      return this;
    }

    public XMLAttributeDeclaration<T> build() { return new XMLAttributeDeclaration<T>(_name, _type, _required, _default, _expectedType); }
  }

  public static class ChildListBuilder<T extends PLXMLNode> {
    private final String _name;
    private final Class<T> _class;

    ChildListBuilder(String name, Class<T> elementClass) {
      _name = name;
      _class = elementClass;
    }

    public XMLChildListDeclaration<T> build() { return new XMLChildListDeclaration<T>(_name, _class); }
  }

  public static class ChildElementBuilder<T extends PLXMLNode> {
    private final String _name;
    private final Class<T> _class;
    private boolean _required;

    ChildElementBuilder(String name, Class<T> elementClass) {
      _name = name;
      _class = elementClass;
    }

    public ChildElementBuilder<T> required() {
      _required = true;
      return this;
    }

    public XMLChildElementDeclaration<T> build() { return new XMLChildElementDeclaration<T>(_name, _class, _required); }
  }
}
