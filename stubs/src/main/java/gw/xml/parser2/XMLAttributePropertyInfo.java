// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

import gw.lang.reflect.IPresentationInfo;
import gw.lang.reflect.IPropertyAccessor;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.PropertyInfoBase;
import gw.lang.reflect.TypeSystem;

/** An attribute of a node type seen as a property; its value is the attribute text. */
public class XMLAttributePropertyInfo extends PropertyInfoBase implements IPropertyAccessor {
  public static final IType EXPRESSION_TYPE = TypeSystem.get(XMLGosuExpression.class);
  public static final IType STATEMENT_TYPE = TypeSystem.get(XMLGosuStatement.class);

  private final XMLAttributeDeclaration<?> _attribute;

  public XMLAttributePropertyInfo(ITypeInfo container, XMLAttributeDeclaration<?> attribute) {
    super(container);
    _attribute = attribute;
  }

  public XMLAttributeDeclaration<?> getAttributeDeclaration() { return _attribute; }
  public String getName() { return _attribute.getAttributeName(); }
  public IType getFeatureType() { return TypeSystem.get(_attribute.getAttributeType()); }
  public IPropertyAccessor getAccessor() { return this; }
  public boolean isReadable() { return true; }
  public boolean isWritable(IType whosAsking) { return true; }
  /** Every attribute shows among the properties, required as declared, with its default value. */
  public IPresentationInfo getPresentationInfo() {
    return new IPresentationInfo() {
      public boolean isPresentable() { return true; }
      public boolean isRequired() { return _attribute.isRequired(); }
      public String getDefaultValue() { return _attribute.getDefaultValue(); }
    };
  }

  /** The attribute text; for an attribute declared to hold code, the expression or statement of the text. */
  public Object getValue(Object ctx) {
    String value = ((PLXMLNode) ctx).getAttributeValue(_attribute);
    if (_attribute.getAttributeType() == XMLGosuStatement.class) return new XMLGosuStatement((PLXMLNode) ctx, getName(), value);
    if (_attribute.getAttributeType() == XMLGosuExpression.class) return new XMLGosuExpression((PLXMLNode) ctx, getName(), value);
    return value;
  }
  public void setValue(Object ctx, Object value) { ((PLXMLNode) ctx).setAttributeValue(_attribute, value == null ? null : value.toString()); }

  @Override
  public boolean equals(Object o) { return o instanceof XMLAttributePropertyInfo && ((XMLAttributePropertyInfo) o)._attribute == _attribute; }

  @Override
  public int hashCode() { return _attribute.hashCode(); }
}
