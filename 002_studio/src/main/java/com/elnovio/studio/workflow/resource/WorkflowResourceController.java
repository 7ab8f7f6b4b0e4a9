/*
 * Eager singleton that turns workflow files into DOM model roots. A VirtualFile is mapped to its
 * document and then its PSI file. The XML file's Workflow-typed DOM element is then asked for its
 * root. A separate static helper checks whether a java.io.File can be written.
 */
package com.elnovio.studio.workflow.resource;

import com.elnovio.studio.workflow.model.xml.Workflow;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class WorkflowResourceController {

  /**
   * The private constructor makes instance() the only way to reach this object.
   */
  private static final WorkflowResourceController INSTANCE = new WorkflowResourceController();
  public static final String FILE_EXT = ".xml";
  private static final String WORKFLOW_PROCESS_XML_FILE_SUFFIX = FILE_EXT;

  public static WorkflowResourceController instance() {
    return INSTANCE;
  }

  private static final Logger logger = Logger.getInstance(WorkflowResourceController.class);

  private WorkflowResourceController() {}

  public Workflow parseWorkflowFile(@NotNull Project project, @NotNull VirtualFile file) {
    PsiFile psiFile = PsiDocumentManager.getInstance(project).
        getPsiFile(FileDocumentManager.getInstance().getDocument(file));
    // The cast requires the PSI file for the document to be XML; otherwise ClassCastException is
    // thrown.
    return parseWorkflowFile(project, (XmlFile) psiFile);
  }


  public Workflow parseWorkflowFile(@NotNull Project project, @NotNull XmlFile file) {
    DomManager domManager = DomManager.getDomManager(project);
    // The DOM manager binds the XML file to the Workflow model interface; the root element is the
    // top-level workflow tag.
    DomFileElement<Workflow> domFileElement = domManager.getFileElement(file, Workflow.class);
    return domFileElement.getRootElement();
  }

  public static boolean canWriteToFile(File file) {
    // True for a path that does not exist yet (it can be created) or for an existing writable
    // file. An existing read-only file or a null argument gives false.
    return file != null && (!file.exists() || file.canWrite());
  }
}
