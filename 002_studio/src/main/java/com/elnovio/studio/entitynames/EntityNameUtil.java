/*
 * Helpers for entity name files: recognizing them by file type, reading the entity name from the
 * file name, and retargeting a file's XML to another entity by rewriting its name attribute and
 * column bean paths.
 */
package com.elnovio.studio.entitynames;

import com.elnovio.studio.entitynames.filetype.EntityNameFileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

public class EntityNameUtil {

  public static boolean isEntityNameFile(PsiFile file) {
    return FileTypeManager.getInstance().isFileOfType(file.getVirtualFile(), EntityNameFileType.INSTANCE);
  }

  public static String getEntityName(PsiFile file) {
    // Uses the file name, not the XML content: a file named Person with any extension gives
    // Person.
    return file.getVirtualFile().getNameWithoutExtension();
  }

  public static void changeEntity(XmlFile file, String name) {
    XmlTag rootTag = file.getRootTag();
    if (rootTag == null) {
      return;
    }
    // A missing name attribute is not added, and the columns are still updated.
    XmlAttribute nameAttribute = rootTag.getAttribute("name");
    if (nameAttribute != null) {
      nameAttribute.setValue(name);
    }
    // Only the first Columns tag is updated, and every child tag of it is treated as a column.
    XmlTag columns = rootTag.findFirstSubTag("Columns");
    if (columns == null) {
      return;
    }
    for (XmlTag column : columns.getSubTags()) {
      // A column lacking either attribute keeps that attribute as it is; only existing values are
      // rewritten.
      changePath(column, "beanPath", name);
      changePath(column, "sortBeanPath", name);
    }
  }

  private static void changePath(XmlTag column, String beanPath, String name) {
    XmlAttribute attribute = column.getAttribute(beanPath);
    if (attribute != null) {
      attribute.setValue(getNewValue(name, attribute.getValue()));
    }
  }

  /**
   * Keeps everything from the first dot: name "Person" and old "Contact.FirstName" give
   * "Person.FirstName". An old value without a dot is replaced whole; an empty one is kept.
   */
  private static String getNewValue(String name, String oldValue) {
    int dot = oldValue.indexOf('.');
    if (dot < 0) {
      return oldValue.isEmpty() ? oldValue : name;
    }
    return name + oldValue.substring(dot);
  }
}
