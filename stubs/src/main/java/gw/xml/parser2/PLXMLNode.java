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

  /** An empty value given to an attribute that the node does not have leaves it without one. */
  public void setAttributeValue(XMLAttributeDeclaration<?> attribute, String value) {
    if (value != null && value.isEmpty() && getAttributeValue(attribute.getAttributeName()) == null) return;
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
  public <T extends PLXMLNode> List<T> getChildList(XMLChildListDeclaration<T> field) {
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
  public <T extends PLXMLNode> T getChildElement(XMLChildElementDeclaration<T> field) {
    for (PLXMLNode child : getChildren()) if (getFieldForChild(child) == field) return (T) child;
    return null;
  }

  public <T extends PLXMLNode> void setChildElement(XMLChildElementDeclaration<T> field, T value) {
    PLXMLNode old = getChildElement(field);
    if (old != null) removeChildElement(old);
    if (value != null) addField(field, value);
  }

  public <T extends PLXMLNode> T getOrCreateChildElement(XMLChildElementDeclaration<T> field) {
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

  public <T extends PLXMLNode> void addChildElement(XMLChildListDeclaration<T> field, T child) { addField(field, child); }

  /** Puts the value in place of the field's child, before the given node when there is none. */
  public void setChildElement(XMLChildElementDeclaration<?> field, PLXMLNode value, PLXMLNode before) {
    PLXMLNode old = getChildElement((XMLChildElementDeclaration<PLXMLNode>) field);
    if (old != null) removeChildElement(old);
    nameAfterField(field, value);
    addChildElementBefore(value, before);
  }

  /** The first child with the element name. */
  public PLXMLNode getChildElement(String elementName) {
    for (PLXMLNode child : getChildren()) if (child.getElementName().equals(elementName)) return child;
    return null;
  }

  /** The first child of the class. */
  public <T> T getChildElement(Class<T> childClass) {
    for (PLXMLNode child : getChildren()) if (childClass.isInstance(child)) return childClass.cast(child);
    return null;
  }

  public void removeChildElement(String elementName) {
    PLXMLNode child = getChildElement(elementName);
    if (child != null) removeChild(child);
  }

  /** The children that belong to any of the fields, in document order. */
  public List<PLXMLNode> getChildList(List<XMLFieldDeclaration> fields, boolean includeCommented) {
    List<PLXMLNode> list = new ArrayList<PLXMLNode>();
    for (PLXMLNode child : getOrderedChildren(fields)) if (includeCommented || !child.isCommented()) list.add(child);
    return list;
  }

  /** The nearest enclosing node of the class, or null. */
  public <T> T getAncestor(Class<T> ancestorClass) {
    for (PLXMLNode p = getParent(); p != null; p = p.getParent()) if (ancestorClass.isInstance(p)) return ancestorClass.cast(p);
    return null;
  }

  /** The node at the same child-index path under another root, or null. */
  public PLXMLNode findUnderNewRoot(PLXMLNode newRoot) {
    java.util.Deque<Integer> path = new java.util.ArrayDeque<Integer>();
    PLXMLNode n = this;
    while (n.getParent() != null) {
      path.push(n.getParent().getIndexOfChild(n));
      n = n.getParent();
    }
    PLXMLNode result = newRoot;
    for (int index : path) {
      if (result == null || index >= result.getNumChildren()) return null;
      result = result.getChildren().get(index);
    }
    return result;
  }

  /** Adds after the children of the same field, or where the field's declaration order puts it. */
  private void addField(XMLFieldDeclaration field, PLXMLNode child) {
    nameAfterField(field, child);
    List<XMLFieldDeclaration> fields = getTypeInfo().getChildFields();
    int order = fields.indexOf(field);
    int index = 0;
    List<PLXMLNode> children = getChildren();
    for (int i = 0; i < children.size(); i++) {
      if (fields.indexOf(getFieldForChild(children.get(i))) <= order) index = i + 1;
    }
    addChild(child, index);
  }

  /** A child of exactly the field's class is named after the field unless the class names itself; a subclass keeps its own name. */
  private static void nameAfterField(XMLFieldDeclaration field, PLXMLNode child) {
    if (child.getClass() == XMLNodeInstanceTypeInfo.elementClass(field) && !namesItself(child.getClass())) child.setElementName(field.getName());
  }

  private static boolean namesItself(Class<?> nodeClass) {
    try {
      return nodeClass.getMethod("getDefaultElementName").getDeclaringClass() != AbstractXMLNode.class;
    } catch (NoSuchMethodException e) {
      return false;
    }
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
    return field instanceof XMLChildElementDeclaration && getChildElement((XMLChildElementDeclaration<PLXMLNode>) field) == null;
  }

  /** Checks required attributes against the declarations; each missing one is an error. */
  public SchemaValidationResults validateSchema() {
    SchemaValidationResults results = new SchemaValidationResults();
    for (XMLAttributeDeclaration<?> a : getTypeInfo().getAttributeMap().values()) {
      if (a.isRequired() && getAttributeValue(a) == null) {
        final String message = "Missing required attribute \"" + a.getAttributeName() + "\" on <" + getElementName() + ">";
        final String attribute = a.getAttributeName();
        final gw.xml.FileNameAndLineNumber location = getLocation();
        results.getErrors().add(new IVerificationError() {
          public String getAttribute() { return attribute; }
          public String getFullMessage() { return message; }
          public String getLocalizedMessage() { return message; }
          public gw.xml.FileNameAndLineNumber getFileNameAndLineNumber() { return location; }
        });
      }
    }
    for (PLXMLNode child : getChildren()) {
      SchemaValidationResults r = child.validateSchema();
      results.getErrors().addAll(r.getErrors());
      results.getWarnings().addAll(r.getWarnings());
    }
    return results;
  }

  /** The node classes that may take this node's place: the one of the parent's field that holds it. */
  public List<Class> getValidReplacements() {
    XMLFieldDeclaration field = getParent() == null ? null : getParent().getFieldForChild(this);
    Class<?> c = field == null ? null : XMLNodeInstanceTypeInfo.elementClass(field);
    return c == null ? Collections.<Class>emptyList() : Collections.<Class>singletonList(c);
  }

  public Object getNodeValueObject() { return _nodeValueObject; }

  public void setNodeValueObject(Object value) { _nodeValueObject = value; }

  @Override
  public String toString() { return getElementName(); }
}
