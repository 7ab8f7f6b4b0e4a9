/*
 * Creates PCF files from templates and keeps the schema location attribute on a PCF root tag,
 * through one shared instance. create builds the template's tag tree, sets the schema location,
 * the id and an optional mode, then inside a write action writes an XML declaration plus the tag
 * text into the file's document, commits it, reformats it and saves. setSchemaLocationAttribute
 * builds a relative path to pcf.xsd from where config/web/pcf appears in the folder path.
 */
package com.elnovio.studio.pcf;

import com.elnovio.studio.util.FileUtil;
import com.elnovio.studio.view.StudioResourceController;
import com.intellij.codeInsight.actions.ReformatCodeProcessor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.io.IOException;

public class PCFFileController extends StudioResourceController {
  private static final PCFFileController INSTANCE = new PCFFileController();
  public static final String CONFIG_WEB_PCF = "config/web/pcf";

  public static PCFFileController instance() {
    return INSTANCE;
  }

  public XmlTag loadPCFNodeFromFile(Project project, VirtualFile file) {
    XmlFile xmlFile = (XmlFile) PsiManager.getInstance(project).findFile(file);
    return xmlFile.getRootTag();
  }

  public VirtualFile create(final VirtualFile parentFile, String id, String mode, PCFFileTemplate template, final Project project) throws IOException {
    final VirtualFile parent = FileUtil.getFolder(parentFile);

    final XmlTag rootNode = template.createPCF(project);

    PCFFileController.setSchemaLocationAttribute(rootNode, parent);

    // The id goes on the first sub-tag of the template root; mode is set only when it is non-null
    // and non-empty.
    PCFPsiUtil.setAttributeValue(rootNode.getSubTags()[0], "id", id);
    if (mode != null && mode.length() > 0) {
      PCFPsiUtil.setAttributeValue(rootNode.getSubTags()[0], "mode", mode);
    }

    // Creating the file and editing its document happen inside a write action; an IOException from
    // findOrCreateChildData is thrown out of create.
    return ApplicationManager.getApplication().runWriteAction((ThrowableComputable<VirtualFile, IOException>) () -> {
      String filename = template.getFileName(id, mode);
      VirtualFile pcfFile = parent.findOrCreateChildData(parent, filename);

      Document document = FileDocumentManager.getInstance().getDocument(pcfFile);
      document.setText("<?xml version=\"1.0\"?>\n" + rootNode.getText());

      PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
      // The commit must come before getPsiFile so the reformat works on PSI that matches the new
      // text.
      documentManager.commitDocument(document);
      PsiFile psiFile = documentManager.getPsiFile(document);

      ReformatCodeProcessor processor = new ReformatCodeProcessor(project, psiFile, psiFile.getTextRange(), false);
      processor.run();

      FileDocumentManager.getInstance().saveDocument(document);
      return pcfFile;
    });
  }

  public static void setSchemaLocationAttribute(XmlTag pcfNode, VirtualFile pcfParentFolder) {
    if (pcfNode == null || !pcfNode.isValid()) {
      return;
    }

    String schemaLocation = PCFPsiUtil.getAttributeValue(pcfNode, "xsi:noNamespaceSchemaLocation");
    // An existing value is kept; a path is computed only when the attribute is missing.
    if (schemaLocation == null) {
      String canonicalPath = pcfParentFolder.getCanonicalPath();
      int i = canonicalPath.indexOf(CONFIG_WEB_PCF);
      if (i >= 0) {
        // For "/ws/config/web/pcf/claims", the substring "config/web/pcf/claims" splits into 4
        // parts, so the loop runs 5 times and gives "../../../../../pcf.xsd".
        int j = canonicalPath.substring(i).split("/").length;
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < j + 1; ++k) {
          sb.append("../");
        }
        sb.append("pcf.xsd");

        schemaLocation = sb.toString();
      }
    }

    PCFPsiUtil.setAttributeValue(pcfNode, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
    // xmlns:xsi is always set; the location falls back to "pcf.xsd" when the path does not contain
    // config/web/pcf.
    PCFPsiUtil.setAttributeValue(pcfNode, "xsi:noNamespaceSchemaLocation", schemaLocation != null ? schemaLocation : "pcf.xsd");
  }

  public static interface PCFNodeOperation {
    public void operate(XmlTag pcfNode);
  }

  public void operateOnNode(XmlTag node, PCFNodeOperation op, PCFBuilder builder) {
    // The operation is applied directly to the given node.
    op.operate(node);
  }
}
