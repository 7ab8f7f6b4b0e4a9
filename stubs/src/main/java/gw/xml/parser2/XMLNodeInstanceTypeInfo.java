// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.xml.IXMLNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The attributes and children a node type declares; each attribute is also a property. */
public abstract class XMLNodeInstanceTypeInfo implements ITypeInfo {
  private final IXmlNodeType _ownersType;
  private List<XMLFieldDeclaration> _fields;
  private Map<String, IPropertyInfo> _properties;

  protected XMLNodeInstanceTypeInfo(IXmlNodeType ownersType) { _ownersType = ownersType; }

  protected abstract List<XMLFieldDeclaration> compileFields();

  public synchronized List<XMLFieldDeclaration> getFields() {
    if (_fields == null) _fields = compileFields();
    return _fields;
  }

  public String getName() { return _ownersType.getName(); }

  public IType getOwnersType() { return _ownersType; }

  public Map<String, XMLAttributeDeclaration> getAttributeMap() {
    Map<String, XMLAttributeDeclaration> map = new LinkedHashMap<String, XMLAttributeDeclaration>();
    for (XMLFieldDeclaration f : getFields()) {
      if (f instanceof XMLAttributeDeclaration) map.put(f.getName(), (XMLAttributeDeclaration) f);
    }
    return map;
  }

  public List<XMLFieldDeclaration> getChildFields() {
    List<XMLFieldDeclaration> list = new ArrayList<XMLFieldDeclaration>();
    for (XMLFieldDeclaration f : getFields()) if (!(f instanceof XMLAttributeDeclaration)) list.add(f);
    return list;
  }

  @SuppressWarnings("unchecked")
  public List<Class<? extends IXMLNode>> getLegalChildren() {
    List<Class<? extends IXMLNode>> list = new ArrayList<Class<? extends IXMLNode>>();
    for (XMLFieldDeclaration f : getChildFields()) list.add((Class<? extends IXMLNode>) elementClass(f));
    return list;
  }

  /** The field that holds children of the given node type, or null. */
  public XMLFieldDeclaration getFieldForNodeType(IType nodeType) {
    if (!(nodeType instanceof IXmlNodeType)) return null;
    Class<?> cls = ((IXmlNodeType) nodeType).getNodeClass();
    for (XMLFieldDeclaration f : getChildFields()) {
      Class<?> c = elementClass(f);
      if (c != null && c.isAssignableFrom(cls)) return f;
    }
    return null;
  }

  static Class<?> elementClass(XMLFieldDeclaration f) {
    if (f instanceof XMLChildListDeclaration) return ((XMLChildListDeclaration<?>) f).getElementClass();
    if (f instanceof XMLChildElementDeclaration) return ((XMLChildElementDeclaration<?>) f).getElementClass();
    return null;
  }

  /** One property per attribute, the same each time it is asked for. */
  public synchronized List<? extends IPropertyInfo> getProperties() {
    if (_properties == null) {
      _properties = new LinkedHashMap<String, IPropertyInfo>();
      for (XMLAttributeDeclaration a : getAttributeMap().values()) _properties.put(a.getAttributeName(), new XMLAttributePropertyInfo(this, a));
    }
    return new ArrayList<IPropertyInfo>(_properties.values());
  }

  public IPropertyInfo getProperty(CharSequence propName) {
    if (propName == null) return null;
    getProperties();
    return _properties.get(propName.toString());
  }
}
