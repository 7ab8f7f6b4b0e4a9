/*
 * Recognises workflow files by their location and extension, and reads or rewrites the entity name
 * and version. The read side takes these from the file name (entity.version.xml), and the write
 * side sets them on the root tag's attributes.
 */
package com.elnovio.studio.workflow;

import com.elnovio.studio.util.ExecutionUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

public class WorkflowUtil {

  public static final String WORKFLOW_ENTITY_NAME = "Workflow";

  public static boolean isWorkflowFile(PsiFile file) {
    return file != null && isWorkflowFile(file.getVirtualFile());
  }

  /**
   * True only for an .xml file whose parent folder is "workflow" and whose grandparent is
   * "config", such as config/workflow/Claim.1.xml.
   */
  public static boolean isWorkflowFile(VirtualFile file) {
    if (file == null) {
      return false;
    }
    VirtualFile parent = file.getParent();
    if (parent != null && "workflow".equals(parent.getName())) {
      parent = parent.getParent();
      if (parent != null && "config".equals(parent.getName())) {
        return "xml".equals(file.getExtension());
      }
    }
    return false;
  }

  /**
   * Takes the text before the first dot and needs at least two dots: "Claim.12.xml" gives "Claim",
   * while "Claim.xml" gives null because the first and last dots coincide.
   */
  public static String getEntityName(PsiFile psiFile) {
    String name = psiFile.getVirtualFile().getName();
    int firstDot = name.indexOf('.');
    int lastDot = name.lastIndexOf('.');
    if (firstDot >= 0 && lastDot > firstDot) {
      return name.substring(0, firstDot);
    }
    return null;
  }

  /**
   * Takes the text between the first and last dot: "Claim.12.xml" gives "12", and "A.1.2.xml"
   * gives "1.2".
   */
  public static String getVersion(PsiFile psiFile) {
    String name = psiFile.getVirtualFile().getName();
    int firstDot = name.indexOf('.');
    int lastDot = name.lastIndexOf('.');
    if (firstDot >= 0 && lastDot > firstDot) {
      return name.substring(firstDot + 1, lastDot);
    }
    return null;
  }

  /**
   * Runs inside a write action and changes only attributes that already exist; a null argument
   * leaves its attribute as it is, and no attribute is created.
   */
  public static void changeEntityAndVersion(XmlFile xmlFile, final String entityName, final String version) {
    final XmlTag rootTag = xmlFile.getRootTag();
    if (rootTag == null) {
      return;
    }
    ExecutionUtil.runWriteAction(xmlFile.getProject(), () -> {
      final XmlAttribute subtypeAttribute = rootTag.getAttribute("subtype");
      if (subtypeAttribute != null && entityName != null) {
        subtypeAttribute.setValue(entityName);
      }
      final XmlAttribute versionAttribute = rootTag.getAttribute("version");
      if (versionAttribute != null && version != null) {
        versionAttribute.setValue(version);
      }
    });
  }
}
