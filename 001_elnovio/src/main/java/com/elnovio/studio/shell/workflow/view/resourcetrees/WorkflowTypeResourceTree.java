/*
 * Folder node for one workflow subtype. Its children are the workflows of the node's module whose
 * subtype attribute matches the subtype code.
 */
package com.elnovio.studio.shell.workflow.view.resourcetrees;

import com.elnovio.commons.typelist.SubtypeKey;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.gen.WorkflowIntSubtype;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.util.StudioUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

/**
 * Resource tree for a workflow type.
 */
public class WorkflowTypeResourceTree
  extends AbstractWorkflowResourceTree
{
  private SubtypeKey subType;

  public WorkflowTypeResourceTree( WorkflowIntSubtype subType ) {
    this.subType = subType;
  }

  public SubtypeKey getWorkflowType() {
    return subType;
  }

  public String getDisplayName() {
    // Uses the project locale when project properties exist, otherwise the key's default display
    // name.
    if( ProjectProperties.getInstance() != null ) {
      return subType.getDisplayName( ProjectProperties.getInstance().getLocale() );
    }
    else {
      return subType.getDisplayName();
    }
  }

  public String getPathName()
  {
    return getDisplayName();
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/WorkflowFolder.png" );
  }

  public boolean isFolder()
  {
    return true;
  }

  protected AbstractWorkflowResourceTree[] buildChildTrees()
  {
    Collection<WorkflowNode> processes = WorkflowResourceController.instance().getWorkflowsForModule( getModule() );
    List<WorkflowProcessLeafResourceTree> result = new ArrayList<WorkflowProcessLeafResourceTree>();
    for (WorkflowNode process : processes ) {
      // The comparison ignores case, so a code of "Approval" keeps a process whose attribute reads
      // "approval". A null attribute makes equalsIgnoreCase return false, and that process is
      // skipped.
      if ( subType.getCode().equalsIgnoreCase( process.getAttributeValue(WorkflowNode.SUBTYPE) ) ) {
        WorkflowProcessLeafResourceTree workflowProcessTree = new WorkflowProcessLeafResourceTree( process );
        result.add( workflowProcessTree );
      }
    }
    // Children keep the iteration order of the controller's collection; no matches gives an empty
    // array.
    return result.toArray( new WorkflowProcessLeafResourceTree[result.size()] );
  }

  public WorkflowResource getWorkflowResource()
  {
    // A subtype folder has no workflow resource of its own, so it returns null.
    return null;
  }

  public boolean showInCustomerMode()
  {
    return true;
  }
}
