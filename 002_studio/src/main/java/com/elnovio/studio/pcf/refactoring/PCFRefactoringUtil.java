/*
 * Helpers for PCF XML files that split a dotted name into a base and a mode, find the id and mode
 * attribute values on tags that sit directly under a PCF root tag, and rewrite those attributes.
 * setIdAndMode is the entry point. It finds the values through getPCFTopElementAttributePsiElement
 * and then replaces, adds or deletes whole XmlAttribute nodes rather than editing values in place.
 * Every edit changes the PSI tree, so callers must run these methods where IntelliJ allows writes.
 */
package com.elnovio.studio.pcf.refactoring;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.impl.source.xml.XmlAttributeValueImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;

public class PCFRefactoringUtil
{
  /**
   * Cuts at the first dot, so "Foo.edit" gives "Foo"; a name without a dot comes back unchanged.
   */
  public static String removePCFModeSuffix(String psiClassName)
  {
    int index = psiClassName.indexOf('.');
    if (index >= 0)
    {
      return psiClassName.substring(0, index);
    }
    return psiClassName;
  }

  /**
   * Cuts after the last dot, so "Foo.edit" gives "edit"; a name without a dot gives null.
   */
  public static String getPCFMode(String psiClassName)
  {
    int index = psiClassName.lastIndexOf('.');
    if (index >= 0)
    {
      return psiClassName.substring(index + 1);
    }
    return null;
  }

  public static PsiElement[] getPCFIdPsiElement(PsiElement element)
  {
    return getPCFTopElementAttributePsiElement(element, "id");
  }

  public static PsiElement[] getPCFModePsiElement(PsiElement element)
  {
    return getPCFTopElementAttributePsiElement(element, "mode");
  }

  /**
   * A value matches only when its attribute has the given name and the tag owning that attribute
   * has a parent tag named PCF, so the same attribute on deeper tags is ignored. The result may be
   * empty.
   */
  public static PsiElement[] getPCFTopElementAttributePsiElement(PsiElement element, String attributeName)
  {
    return PsiTreeUtil.collectElements(element, elem -> {
      if (elem instanceof XmlAttributeValue)
      {
        XmlAttribute parent = PsiTreeUtil.getParentOfType(elem, XmlAttribute.class);
        if (parent != null && attributeName.equals(parent.getName()))
        {
          XmlTag parentTag = PsiTreeUtil.getParentOfType(parent, XmlTag.class);
          if (parentTag != null)
          {
            parentTag = PsiTreeUtil.getParentOfType(parentTag, XmlTag.class);
            if (parentTag != null && "PCF".equals(parentTag.getName()))
            {
              return true;
            }
          }
        }
      }
      return false;
    });
  }


  /**
   * Every matching id value is replaced. A null mode deletes the mode attributes, and when none
   * exist a new one is created beside each id attribute.
   */
  public static void setIdAndMode(PsiElement element, String idValue, String modeValue)
  {
    setPsiElementAttributes(getPCFIdPsiElement(element), idValue);

    PsiElement[] elements = getPCFModePsiElement(element);
    if (modeValue != null) {
      if (elements == null || elements.length == 0) {
        createPCFModePsiElement(element, modeValue);
      } else {
        // The old value's part from the first bar onward is kept, so an old "edit|x" with a new
        // "view" gives "view|x". Only the first match is read, but the result is written to all
        // matches.
        String mode = modeValue;
        if (elements[0] instanceof XmlAttributeValue) {
          String oldMode = ((XmlAttributeValueImpl) elements[0]).getValue();
          if (oldMode.contains("|")) {
            mode = modeValue + oldMode.substring(oldMode.indexOf('|'));
          }
        }
        setPsiElementAttributes(elements, mode);
      }
    } else {
      removePsiElementAttributes(elements);
    }
  }

  private static void setPsiElementAttributes(PsiElement[] elements, String value)
  {
    if (elements == null || elements.length == 0)
    {
      return;
    }

    Project project = elements[0].getProject();
    XmlElementFactory xmlElementFactory = XmlElementFactory.getInstance(project);
    for (PsiElement attributeValue : elements)
    {
      XmlAttribute attribute = PsiTreeUtil.getParentOfType(attributeValue, XmlAttribute.class);
      // Builds a fresh attribute with the same name and swaps it in. Each element came from an
      // attribute value, so the parent lookup finds an attribute.
      XmlAttribute newAttribute = xmlElementFactory.createXmlAttribute(attribute.getName(), value);
      attribute.replace(newAttribute);
    }
  }

  private static void removePsiElementAttributes(PsiElement[] elements) {
    if (elements == null || elements.length == 0)
    {
      return;
    }

    for (PsiElement attributeValue : elements)
    {
      XmlAttribute attribute = PsiTreeUtil.getParentOfType(attributeValue, XmlAttribute.class);
      attribute.delete();
    }
  }

  private static void createPCFModePsiElement(PsiElement element, String value) {
    Project project = element.getProject();

    // The mode attribute is added to each tag that holds a matching id, so a file without an id
    // attribute gets no mode attribute.
    PsiElement[] elements = getPCFIdPsiElement(element);
    if (elements == null || elements.length <= 0) {
      return;
    }

    XmlElementFactory xmlElementFactory = XmlElementFactory.getInstance(project);
    for (PsiElement attributeValue : elements) {
      XmlAttribute idAttribute = PsiTreeUtil.getParentOfType(attributeValue, XmlAttribute.class);
      XmlAttribute modeAttribute = xmlElementFactory.createXmlAttribute("mode", value);
      idAttribute.getParent().add(modeAttribute);
    }
  }
}
