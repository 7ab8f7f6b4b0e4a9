/*
 * Edits one go branch of a workflow. It adds a single condition field to the inherited branch
 * fields, fills that field from the node's IF attribute when the panel is built, and writes the
 * text back after the inherited commit runs. The resource tree passed to the constructor is only
 * stored here, for callers to read.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.pl.system.workflow.config.GoNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.editor.GosuField;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowGoResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import java.io.IOException;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;

public class WorkflowGoView extends WorkflowBranchView
{
  private GosuField _condition;

  private WorkflowGoResourceTree _resourceTree;

  public WorkflowGoView( WorkflowProcessController controller, GoNode branch, WorkflowGoResourceTree resourceTree )
  {
    super( controller, branch );
    _resourceTree = resourceTree;
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/workflowicon_path_arrow.gif" );
  }


  @Override
  protected void addExtraFields( WorkflowFieldsPanel fieldsPanel )
  {
    // _branch holds the node given to the constructor, which is a GoNode, so this cast holds for
    // views built here.
    GoNode go = ( GoNode ) _branch;
    // The field is three rows high and gets this view's local symbols; the two boolean flags are
    // passed as given.
    _condition = fieldsPanel.addGosuField( StudioDisplayKeys.instance().resolve( "WorkflowGoView.Condition"), go.getAttributeValue( GoNode.IF ), getLocalSymbols(), 3, false, true );
  }

  public void commitChanges() throws IOException
  {
    super.commitChanges();
    GoNode branch = ( GoNode ) getBranch();
    // The attribute is written only when the stored value or the field has text. A node without a
    // condition and an empty field stay untouched, so no empty IF attribute is created. Clearing
    // an existing condition still writes the empty text.
    if( !StringUtils.isEmpty( branch.getAttributeValue( GoNode.IF ) ) || !StringUtils.isEmpty( _condition.getText() ) )
    {
      branch.setAttributeValue( GoNode.IF, _condition.getText() );
    }
  }

  public WorkflowGoResourceTree getResourceTree()
  {
    return _resourceTree;
  }
}
