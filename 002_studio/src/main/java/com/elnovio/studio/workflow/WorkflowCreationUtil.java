/*
 * Builds and writes a new version of a workflow definition. createWorkflowNode finds the
 * highest-versioned file indexed for a subtype and makes an in-memory copy with the version raised
 * by one, or builds a minimal version-1 workflow when none exists. create then writes that copy
 * under the module's config/workflow folder as subtype.version.xml and returns the DOM root of the
 * saved file.
 */
package com.elnovio.studio.workflow;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.util.ExecutionUtil;
import com.elnovio.studio.util.FileUtil;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.workflow.model.xml.Outcome;
import com.elnovio.studio.workflow.model.xml.Workflow;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.SafeWriteRequestor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomManager;

import java.io.File;
import java.io.IOException;

public class WorkflowCreationUtil {

  public static Workflow create(String workflowEntityName, Module module) {
    final Workflow template = createWorkflowNode(workflowEntityName, module);

    // For a subtype X whose latest indexed file has version 3, the copy has version 4 and the name
    // becomes X.4, so the file is X.4.xml.
    String fileName = StudioDomUtil.get(template.getSubtype()) + "." + StudioDomUtil.get(template.getVersion());
    final File file = getWorkflowFile(fileName, module);
    // getWorkflowFile only builds a path; null means no content root of the module has a
    // config/workflow directory.
    if (file == null) {
      throw new RuntimeException("/config/workflow folder is missing for module " + module.getName());
    }

    return ApplicationManager.getApplication().runWriteAction(new Computable<Workflow>() {
      public Workflow compute() {
        // The file is created through the virtual file system, and an IOException from creating or
        // saving it is rethrown unchecked.
        file.getParentFile().mkdirs();
        VirtualFile dir = StudioUtilities.getVirtualFile(file.getParentFile());
        try {
          VirtualFile virtualFile = dir.createChildData(new SafeWriteRequestor() {}, file.getName());
          XmlTag xmlTag = template.getXmlTag();

          // The written root tag must be Workflow because that is the root name
          // WorkflowFileDescriptor registers for the Workflow DOM model.
          xmlTag.setName("Workflow"); // not StudioDomUtil.get(template.getSubtype()) !!!

          Project project = module.getProject();
          String text = "<?xml version=\"1.0\"?>\n" + xmlTag.getText();
          XmlFile psiFile = (XmlFile) FileUtil.saveWithFormatting(virtualFile, project, text);
          // Returning the root read back from the saved file, not the mock, gives callers an
          // element tied to the real XmlFile, which NewWorkflowAction uses to open the editor.
          return DomManager.getDomManager(project).getFileElement(psiFile, Workflow.class).getRootElement();
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      }
    });
  }

  public static Workflow createWorkflowNode(final String workflowEntityName, Module module) {
    final Workflow workflowProcess = getLatestWorkflow(workflowEntityName, module);

    return ExecutionUtil.runWriteAction(module.getProject(), new Computable<Workflow>() {
      public Workflow compute() {
        Workflow resultWorkflowProcess;
        if (workflowProcess == null) {
          resultWorkflowProcess = createEmptyWorkflowProcess(workflowEntityName, module);
        } else {
          DomManager manager = DomManager.getDomManager(module.getProject());
          // A detached mock element is filled by copying the latest workflow, and only its version
          // is changed afterwards; the Start tag that the mock gets from ensureXmlElementExists is
          // deleted before the copy.
          resultWorkflowProcess = manager.createMockElement(Workflow.class, module, false);
          resultWorkflowProcess.ensureXmlElementExists();
          resultWorkflowProcess.getStart().getXmlTag().delete();
          StudioDomUtil.copyFrom(resultWorkflowProcess, workflowProcess);
          resultWorkflowProcess.getVersion().setValue(workflowProcess.getVersion().getValue() + 1);
        }
        return resultWorkflowProcess;
      }
    });
  }

  private static Workflow getLatestWorkflow(String workflowSubtypeCode, Module module) {
    Workflow latest = null;

    for (VirtualFile workflowFile : WorkflowIndex.getWorkflowFilesBySubtypeCode(workflowSubtypeCode, module.getProject())) {
      Workflow process = parseWorkflowFile(workflowFile, module);
      if (latest == null) {
        latest = process;
      } else if (StudioDomUtil.get(process.getVersion()) > StudioDomUtil.get(latest.getVersion())) {
        latest = process;
      }
    }
    return latest;
  }

  public static Workflow parseWorkflowFile(VirtualFile configFile, Module module) {
    Document document = FileDocumentManager.getInstance().getDocument(configFile);
    XmlFile psiFile = (XmlFile) PsiDocumentManager.getInstance(module.getProject()).getPsiFile(document);
    return DomManager.getDomManager(module.getProject()).getFileElement(psiFile, Workflow.class).getRootElement();
  }

  public static File getWorkflowFile(String fileName, Module module) {
    for (VirtualFile contentRoot : ModuleRootManager.getInstance(module).getContentRoots()) {
      VirtualFile metadataFolder = contentRoot.findFileByRelativePath( "/config/workflow");
      if (metadataFolder != null && metadataFolder.exists() && metadataFolder.isDirectory()) {
        // The returned File may not exist yet, so callers that need an existing file must check
        // for it.
        return new File(metadataFolder.getPath(), fileName + ".xml");
      }
    }
    return null;
  }

  private static Workflow createEmptyWorkflowProcess(String workflowEntityName, Module module) {
    Project project = module.getProject();
    DomManager manager = DomManager.getDomManager(project);
    Workflow process = manager.createMockElement(Workflow.class, module, false);

    StudioDomUtil.set(project, process.getSubtype(), workflowEntityName);
    // A new workflow starts at version 1 with one outcome, DefaultOutcome, which the start element
    // also names as its first step.
    StudioDomUtil.set(project, process.getVersion(), 1);
    Outcome outcome = process.addOutcome();
    StudioDomUtil.set(project, outcome.getId(), "DefaultOutcome");
    StudioDomUtil.set(project, process.getStart().getFirstStep(), "DefaultOutcome");

    return process;
  }
}
