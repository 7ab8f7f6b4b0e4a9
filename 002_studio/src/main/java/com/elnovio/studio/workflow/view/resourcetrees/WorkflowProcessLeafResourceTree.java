/*
 * Leaf node that stands for a whole Workflow. It is labelled by the process resource id and backed
 * by the single file holding the process XML element. It can be deleted only while that file
 * exists, and it opens a WorkflowMainView on the process.
 */
package com.elnovio.studio.workflow.view.resourcetrees;

import com.elnovio.studio.view.IView;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.model.xml.Workflow;
import com.elnovio.studio.workflow.view.iviews.WorkflowMainView;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class WorkflowProcessLeafResourceTree extends AbstractWorkflowResourceTree {
  private Workflow _process;

  public WorkflowProcessLeafResourceTree(Workflow process) {
    _process = process;
  }

  @Override
  public String getDisplayName() {
    return getContentId(_process).replace('\u2024', '.');
  }

  @Override
  public String getContentId() {
    return getContentId(_process);
  }

  @Override
  public Icon getIcon(int iTypeFlags)
  {
    return WorkflowIcons.WORKFLOW;
  }

  @Override
  public boolean canDelete() {
    boolean canDelete;
    List<VirtualFile> files = getFiles();
    // True only when there is at least one file and each one exists, and the loop stops at the
    // first missing file; with the single file from getFiles, this comes down to whether that file
    // exists.
    if (!files.isEmpty()) {
      canDelete = true;
      for (VirtualFile file : files) {
        canDelete &= file.exists();
        if (!canDelete) {
          break;
        }
      }
    } else {
      canDelete = false;
    }
    return canDelete;
  }

  @Override
  protected AbstractWorkflowResourceTree[] buildChildTrees() {
    return new AbstractWorkflowResourceTree[0];
  }

  @Override
  public boolean canCreateView()
  {
    return true;
  }

  @Override
  public IView createView( Object uid )
  {
    return new WorkflowMainView(null, _process);
  }

  @Override
  public WorkflowResource getWorkflowResource() {
    return _process;
  }

  public static String getContentId( Workflow process ) {

    return process.getResourceId();

  }

  @Override
  public List<VirtualFile> getFiles() {
    // The file that contains the process XML element; because the list is never empty, the base
    // getToolTipText shows its path.
    return Collections.singletonList(_process.getXmlElement().getContainingFile().getVirtualFile());
  }
  @Override
  public void refresh( boolean bIncludeChildren ) {
    super.refresh( bIncludeChildren );
  }
}
