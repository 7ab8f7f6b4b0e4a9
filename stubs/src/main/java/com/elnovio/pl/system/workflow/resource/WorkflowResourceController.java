// Stand-in for the application platform's workflow resource controller (not the real platform).
package com.elnovio.pl.system.workflow.resource;

import com.elnovio.commons.typelist.SubtypeKey;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.resource.FileSystemAdapter;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.pl.system.resource.ScmAdapterUtil;
import com.elnovio.pl.system.workflow.config.*;
import com.elnovio.pl.system.workflow.engine.config.WorkflowElement;
import com.elnovio.pl.system.workflow.engine.config.WorkflowProcessVerificationContext;
import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;
import gw.xml.IXMLNodeFormat;
import gw.xml.parser2.PLXMLParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Reads and writes the workflow processes of the modules' config/workflow folders, one process
 * per file named after its subtype and version (e.g. Approval1.xml).
 */
public class WorkflowResourceController extends ResourceController {
  private static final WorkflowResourceController INSTANCE = new WorkflowResourceController();

  private static final List<Class> NODE_CLASSES = Arrays.<Class>asList(
    WorkflowNode.class, ContextNode.class, SymbolNode.class, StartNode.class, FinishNode.class, LayoutNode.class,
    AutoStepNode.class, ManualStepNode.class, ActivityStepNode.class, MessageStepNode.class, OutcomeNode.class,
    GoNode.class, TriggerNode.class, TimeoutNode.class, AssertNode.class, EventNode.class, NotificationNode.class,
    ActivityNode.class, AvailableNode.class, InitNode.class, StepLocalizationNode.class, EnterNode.class,
    ExitNode.class, BoxUINode.class, ArrowUINode.class);

  public static WorkflowResourceController instance() {
    return INSTANCE;
  }

  public VirtualDirectory getResourceRootDir() {
    return PLConfigResourceKeys.WORKFLOW_CONFIG_DIR.getDir();
  }

  public WorkflowNode parseWorkflowFile(File file) {
    WorkflowNode process = (WorkflowNode) PLXMLParser.parseFile(file, NODE_CLASSES);
    process.setSourceFile(file);
    return process;
  }

  /** The processes visible from the module, a higher module's file hiding a lower one's of the same name. */
  public Collection<WorkflowNode> getWorkflowsForModule(String module) {
    final List<WorkflowNode> processes = new ArrayList<WorkflowNode>();
    getResourceRootDir().eachFileForModule(file -> {
      if (file.getName().endsWith(".xml")) {
        processes.add(parseWorkflowFile(file));
      }
    }, module);
    return processes;
  }

  public WorkflowNode getWorkflowProcessByResourceIdAndModule(String resourceId, String module) {
    for (WorkflowNode process : getWorkflowsForModule(module)) {
      if (resourceId.equals(process.getResourceId())) {
        return process;
      }
    }
    return null;
  }

  /** A new process of the subtype, one version above its highest, with an empty context, start and finish. */
  public WorkflowNode create(SubtypeKey type, String module) throws ScmAdapterException, IOException {
    int version = 1;
    for (WorkflowNode other : getWorkflowsForModule(module)) {
      if (type.getCode().equals(other.getSubType()) && other.getVersionString() != null) {
        version = Math.max(version, Integer.parseInt(other.getVersionString()) + 1);
      }
    }
    WorkflowNode process = new WorkflowNode();
    process.setSubType(type.getCode());
    process.setAttributeValue(WorkflowNode.VERSION, String.valueOf(version));
    process.getOrCreateChildElement(WorkflowNode.CONTEXT);
    process.getOrCreateChildElement(WorkflowNode.START);
    process.getOrCreateChildElement(WorkflowNode.FINISH);
    File file = new File(getRootDirForModule(module), type.getCode() + version + ".xml");
    file.getParentFile().mkdirs();
    process.setSourceFile(file);
    process.writeTo(file, IXMLNodeFormat.DIFF_FRIENDLY);
    scm().create(file);
    fireResourceCreatedEvent(process.getResourceId(), false, process);
    return process;
  }

  public void saveWorkflowProcess(WorkflowNode process) throws IOException, ScmAdapterException {
    process.writeTo(process.getSourceFile(), IXMLNodeFormat.DIFF_FRIENDLY);
    fireResourceUpdatedEvent(process.getResourceId(), false, process);
  }

  public void delete(WorkflowNode process) throws ScmAdapterException {
    scm().delete(process.getSourceFile());
    fireResourceDeletedEvent(process.getResourceId(), false, process);
  }

  public void revert(WorkflowNode process) throws ScmAdapterException {
    scm().revert(new File[]{process.getSourceFile()});
    fireResourceUpdatedEvent(process.getResourceId(), false, process);
  }

  public boolean edit(WorkflowNode process, String module) throws ScmAdapterException {
    return scm().edit(process.getSourceFile());
  }

  public IScmAdapter.ScmState getScmState(WorkflowNode process) throws ScmAdapterException {
    return scm().getScmState(process.getSourceFile());
  }

  public boolean isEditable(WorkflowNode process, String module) {
    return ScmAdapterUtil.canWriteToFile(process.getSourceFile());
  }

  public boolean isFileInModule(File file, String module) {
    return ConfigFileAccess.INSTANCE.get().isFileInModule(file, module);
  }

  /** Records a start or branch that leads to no step of the process. */
  public void verifyWorkflowProcess(WorkflowNode process, WorkflowProcessVerificationContext context) {
    StartNode start = process.getStart();
    if (start == null || process.getStep(start.getFirstStep()) == null) {
      context.getErrorMap().put("The start names no step of " + process.getResourceId(),
                                new WorkflowElement(start == null ? process.getLocation() : start.getLocation()));
    }
    for (StepNode step : process.getAllSteps()) {
      for (BranchNode branch : step.getAllBranches()) {
        if (process.getStep(branch.getNextStep()) == null) {
          context.getErrorMap().put("Branch " + branch.getResourceId() + " leads to no step",
                                    new WorkflowElement(branch.getLocation()));
        }
      }
    }
  }

  private static IScmAdapter scm() {
    IScmAdapter adapter = getScmAdapter();
    return adapter == null ? FileSystemAdapter.getInstance() : adapter;
  }
}
