// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

import gw.xml.AbstractXMLNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node whose class declares its attributes and children in public static fields (see
 * {@link XMLNodeMetadataBuilder}); the declarations give typed access to them.
 */
public class PLXMLNode extends AbstractXMLNode {
  private Object _nodeValueObject;

  @Override
  public PLXMLNode getParent() { return (PLXMLNode) super.getParent(); }

  @Override
  @SuppressWarnings("unchecked")
  public List<PLXMLNode> getChildren() { return (List<PLXMLNode>) super.getChildren(); }

  @Override
  public PLXMLNode clone() { return (PLXMLNode) super.clone(); }

  public IXmlNodeType getXMLType() { return XMLNodeIntrinsicTypeFactory.getType(getClass()); }

  public XMLNodeInstanceTypeInfo getTypeInfo() { return (XMLNodeInstanceTypeInfo) getXMLType().getTypeInfo(); }

  public String getAttributeValue(XMLAttributeDeclaration<?> attribute) {
    String value = getAttributeValue(attribute.getAttributeName());
    return value != null ? value : attribute.getDefaultValue();
  }

  public void setAttributeValue(XMLAttributeDeclaration<?> attribute, String value) {
    setAttributeValue(attribute.getAttributeName(), value);
  }

  /** The declared field that the child belongs to: the one of its element name, else the first of its class. */
  public XMLFieldDeclaration getFieldForChild(PLXMLNode child) {
    XMLFieldDeclaration byClass = null;
    for (XMLFieldDeclaration f : getTypeInfo().getChildFields()) {
      Class<?> c = XMLNodeInstanceTypeInfo.elementClass(f);
      if (c == null || !c.isInstance(child)) continue;
      if (f.getName().equals(child.getElementName())) return f;
      if (byClass == null) byClass = f;
    }
    return byClass;
  }

  @SuppressWarnings("unchecked")
  public <T> List<T> getChildList(XMLChildListDeclaration<T> field) {
    List<T> list = new ArrayList<T>();
    for (PLXMLNode child : getChildren()) if (getFieldForChild(child) == field) list.add((T) child);
    return list;
  }

  @SuppressWarnings("unchecked")
  public <T> List<T> getChildList(Class<T> childClass) {
    List<T> list = new ArrayList<T>();
    for (PLXMLNode child : getChildren()) if (childClass.isInstance(child)) list.add((T) child);
    return list;
  }

  public List<PLXMLNode> getOrderedChildren(List<XMLFieldDeclaration> fields) {
    List<PLXMLNode> list = new ArrayList<PLXMLNode>();
    for (PLXMLNode child : getChildren()) if (fields.contains(getFieldForChild(child))) list.add(child);
    return list;
  }

  public List<XMLFieldOrderingElement> getOrderedFields() { return new ArrayList<XMLFieldOrderingElement>(getTypeInfo().getChildFields()); }

  @SuppressWarnings("unchecked")
  public <T> T getChildElement(XMLChildElementDeclaration<T> field) {
    for (PLXMLNode child : getChildren()) if (getFieldForChild(child) == field) return (T) child;
    return null;
  }

  public <T> void setChildElement(XMLChildElementDeclaration<T> field, T value) {
    Object old = getChildElement(field);
    if (old != null) removeChildElement((PLXMLNode) old);
    if (value != null) addField(field, (PLXMLNode) value);
  }

  public <T> T getOrCreateChildElement(XMLChildElementDeclaration<T> field) {
    T child = getChildElement(field);
    if (child == null) {
      try {
        child = field.getElementClass().getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException(e);
      }
      setChildElement(field, child);
    }
    return child;
  }

  public <T> void addChildElement(XMLChildListDeclaration<T> field, T child) { addField(field, (PLXMLNode) child); }

  /** Adds after the children of the same field, or where the field's declaration order puts it. */
  private void addField(XMLFieldDeclaration field, PLXMLNode child) {
    child.setElementName(field.getName());
    List<XMLFieldDeclaration> fields = getTypeInfo().getChildFields();
    int order = fields.indexOf(field);
    int index = 0;
    List<PLXMLNode> children = getChildren();
    for (int i = 0; i < children.size(); i++) {
      if (fields.indexOf(getFieldForChild(children.get(i))) <= order) index = i + 1;
    }
    addChild(child, index);
  }

  public void addChildElementBefore(PLXMLNode child, PLXMLNode before) {
    int index = before == null ? -1 : getIndexOfChild(before);
    addChild(child, index < 0 ? getNumChildren() : index);
  }

  public void removeChildElement(PLXMLNode child) { removeChild(child); }

  public void clearChildList(XMLChildListDeclaration<?> field) {
    for (PLXMLNode child : new ArrayList<PLXMLNode>(getChildren())) if (getFieldForChild(child) == field) removeChild(child);
  }

  public boolean canInsertNode(XMLFieldDeclaration field, XMLFieldDeclaration before, XMLFieldDeclaration after) {
    if (field instanceof XMLChildListDeclaration) return true;
    return field instanceof XMLChildElementDeclaration && getChildElement((XMLChildElementDeclaration<?>) field) == null;
  }

  public List<Class> getValidReplacements() { return Collections.emptyList(); }

  public Object getNodeValueObject() { return _nodeValueObject; }

  public void setNodeValueObject(Object value) { _nodeValueObject = value; }

  @Override
  public String toString() { return getElementName(); }
}
