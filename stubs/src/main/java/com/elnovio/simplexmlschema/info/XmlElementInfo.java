// Stand-in for the application platform's page-file schema element description, read from the element class's declarations.
package com.elnovio.simplexmlschema.info;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildElementDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;
import com.elnovio.simplexmlschema.decl.XmlFieldChoiceGroup;
import com.elnovio.simplexmlschema.decl.XmlFieldDeclaration;
import com.elnovio.simplexmlschema.decl.XmlFieldOrderingElement;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class XmlElementInfo {
  private final XmlSchemaInfo _schema;
  private final Class<?> _elementClass;
  private final List<XmlFieldOrderingElement> _ordered = new ArrayList<XmlFieldOrderingElement>();
  private final List<XmlAttributeDeclaration<?>> _attributes = new ArrayList<XmlAttributeDeclaration<?>>();
  private final List<XmlFieldDeclaration> _childFields = new ArrayList<XmlFieldDeclaration>();

  public XmlElementInfo(XmlSchemaInfo schema, Class<?> elementClass) {
    _schema = schema;
    _elementClass = elementClass;
    collect(elementClass, new LinkedHashSet<Class<?>>());
  }

  private void collect(Class<?> c, Set<Class<?>> seen) {
    if (c == null || c == Object.class || !seen.add(c)) {
      return;
    }
    collect(c.getSuperclass(), seen);
    for (Class<?> i : c.getInterfaces()) {
      collect(i, seen);
    }
    for (Field f : c.getDeclaredFields()) {
      if (!Modifier.isStatic(f.getModifiers()) || !XmlFieldOrderingElement.class.isAssignableFrom(f.getType())) {
        continue;
      }
      try {
        f.setAccessible(true);
        Object value = f.get(null);
        if (value instanceof XmlFieldDeclaration) {
          ((XmlFieldDeclaration) value).setFieldName(f.getName());
        }
        if (value instanceof XmlAttributeDeclaration) {
          XmlAttributeDeclaration<?> hidden = getAttributeDeclaration(((XmlAttributeDeclaration<?>) value).getAttributeName());
          if (hidden != null) {
            _attributes.remove(hidden);
          }
          _attributes.add((XmlAttributeDeclaration<?>) value);
        } else if (value instanceof XmlFieldDeclaration) {
          _childFields.add((XmlFieldDeclaration) value);
          _ordered.add((XmlFieldDeclaration) value);
        } else if (value instanceof XmlFieldChoiceGroup) {
          _childFields.addAll(((XmlFieldChoiceGroup) value).getFields());
          _ordered.add((XmlFieldChoiceGroup) value);
        }
      } catch (IllegalAccessException | RuntimeException e) {
        // a declaration that cannot be read is not part of the element
      }
    }
  }

  public Class<?> getElementType() { return _elementClass; }

  public String getElementName() { return XmlSchemaInfo.classToElementName(_elementClass); }

  public List<XmlAttributeDeclaration<?>> getLegalAttributes() { return _attributes; }

  public XmlAttributeDeclaration getAttributeDeclaration(String attributeName) {
    for (XmlAttributeDeclaration<?> decl : _attributes) {
      if (decl.getAttributeName().equals(attributeName)) {
        return decl;
      }
    }
    return null;
  }

  public List<XmlFieldOrderingElement> getOrderedFields() { return _ordered; }

  public List<XmlFieldDeclaration> getChildFields() { return _childFields; }

  public boolean hasNodeValue() { return _childFields.isEmpty() && _attributes.isEmpty(); }

  public Set<Class<?>> getLegalChildren() {
    Set<Class<?>> result = new LinkedHashSet<Class<?>>();
    for (Class<?> c : _schema.getElementClasses()) {
      if (isLegalChild(c)) {
        result.add(c);
      }
    }
    return result;
  }

  public boolean isLegalChild(Class<?> childClass) {
    return getFieldForChildType(childClass) != null;
  }

  public XmlFieldDeclaration getFieldForChildType(Class<?> childClass) {
    for (XmlFieldDeclaration field : _childFields) {
      Class<?> c = field instanceof XmlChildListDeclaration ? ((XmlChildListDeclaration<?>) field).getElementClass()
          : field instanceof XmlChildElementDeclaration ? ((XmlChildElementDeclaration<?>) field).getElementClass() : null;
      if (c != null && childClass != null && c.isAssignableFrom(childClass)) {
        return field;
      }
    }
    return null;
  }
}
