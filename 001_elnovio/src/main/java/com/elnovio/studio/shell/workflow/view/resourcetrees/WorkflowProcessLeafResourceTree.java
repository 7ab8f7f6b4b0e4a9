/*
 * Represents one workflow process as a childless leaf in the studio resource tree and ties it to
 * the process's source file, editor view and SCM actions. The held process node is the shared
 * state. Display name, files, read-only checks, verification and deletion all read it, and refresh
 * replaces it with a fresh lookup from the workflow controller. Search hits inside the process
 * become result nodes that reopen the editor at the matching line.
 */
package com.elnovio.studio.shell.workflow.view.resourcetrees;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;
import com.elnovio.pl.web.render.html.HTMLRenderUtil;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IVerifiable;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.ResourceTreeSearcher;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.scm.WorkflowScmActions;
import com.elnovio.studio.search.SourceInfoNode;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowMainView;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;

import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.tree.MutableTreeNode;

/**
 * Resource tree for a workflow process.
 */
public class WorkflowProcessLeafResourceTree
    extends AbstractWorkflowResourceTree
    implements IVerifiable
{
  /**
   * Not final, because refresh swaps in the instance the controller currently holds for the same
   * id and module, so callers should use getProcess rather than keep an old reference.
   */
  private WorkflowNode _process;

  /**
   * @param process The workflow for which to create a resource tree.
   */
  public WorkflowProcessLeafResourceTree( WorkflowNode process )
  {
    _process = process;
  }

  public void initialize( IShell shell, IService parent )
  {
    super.initialize( shell, parent );
    // Each search hit becomes a WorkflowSearchResultTree. Only the text, line, pattern, file and
    // line number are passed on; the bold flag, match count and extra params are ignored.
    setSearcher( new ResourceTreeSearcher( this, true )
    {
      protected MutableTreeNode makeSearchResultTree( String strText, String line, String regexp, File file, int lineNum, boolean alreadyBold,
            int matchCount, Object ... params )
      {
        return new WorkflowSearchResultTree( strText, line, regexp, file, lineNum );
      }
    } );
  }

  public WorkflowNode getProcess()
  {
    return _process;
  }

  public String getDisplayName() {
    // Every U+2024 character in the resource id is shown as a period. getContentId keeps the raw
    // id, and the view lookups in delete and verify use that raw form.
    return getContentId(_process).replace('\u2024', '.');
  }

  @Override
  public String getContentId()
  {
    return getContentId( _process );
  }

  public String getPathName() {
    return getDisplayName();
  }

  public Icon getIcon( int iTypeFlags ) {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/workflow.png" );
  }

  public boolean canDelete() {
    return true;
  }

  @Override
  public boolean showInCustomerMode()
  {
    return true;
  }

  protected AbstractWorkflowResourceTree[] buildChildTrees()
  {
    return new AbstractWorkflowResourceTree[0];
  }

  public boolean canCreateView()
  {
    return true;
  }

  public IView createView( Object uid )
  {
    return new WorkflowMainView( _process, this );
  }

  public WorkflowResource getWorkflowResource()
  {
    return _process;
  }

  public static String getContentId( WorkflowNode process )
  {
    return process.getResourceId();
  }

  @Override
  public List<File> getFiles() {
    // There is exactly one file, which is why isOverridden and getOverriddenModule read index 0.
    return Collections.singletonList(_process.getSourceFile());
  }

  public boolean isReadonly()
  {
    return !WorkflowResourceController.instance().isEditable( _process, getModule() );
  }

  public void refresh( boolean bIncludeChildren )
  {
    super.refresh( bIncludeChildren );
    // The parent class refreshes first. Then the process is fetched again by its old resource id
    // within the current module.
    _process = WorkflowResourceController.instance().getWorkflowProcessByResourceIdAndModule( _process.getResourceId(), getModule() );
  }

  public void delete()
  {
    // The verb depends on the deletion state: a process that can revert to its base is reverted
    // rather than deleted. The chosen verb goes into the prompt beside the bold id.
    final String action = getDeletionState() == DeletionState.CAN_REVERT_TO_BASE ? StudioDisplayKeys.instance().resolve("WorkflowProcessLeafResourceTree.revert" ) : StudioDisplayKeys.instance().resolve("WorkflowProcessLeafResourceTree.delete" );
    int iRet = MessageDisplay.displayConfirmation( "<html>" + StudioDisplayKeys.instance().resolve("WorkflowProcessLeafResourceTree._html_Are_you_sure", action, "<b>" + getContentId() + "</b>" ), JOptionPane.YES_NO_OPTION );
    if( iRet != JOptionPane.YES_OPTION )
    {
      return;
    }
    // Only a real delete asks a second time; a revert proceeds after the first yes. A no at either
    // prompt returns before anything changes.
    if (getDeletionState() != DeletionState.CAN_REVERT_TO_BASE) {
      iRet = MessageDisplay.displayConfirmation( StudioDisplayKeys.instance().resolve("WorkflowProcessLeafResourceTree.Before_you_proceed"), JOptionPane.YES_NO_OPTION );
      if( iRet != JOptionPane.YES_OPTION )
      {
        return;
      }
    }
    // Any open editor for this process is closed before the controller deletes it, so no view is
    // left on a removed resource.
    IView view = getShell().getView( getContentId( _process ) );
    if( view != null )
    {
      getShell().closeView( view );
    }
    try
    {
      WorkflowResourceController.instance().delete( _process );
      StudioFrame.instance().setRequiresServerRestart(true);
    }
    catch( ScmAdapterException sae ) 
    {
      // A failed SCM delete only shows the message. The restart flag is set only when the delete
      // call returns normally.
      MessageDisplay.displayError(sae.getMessage());
    }
    // The parent is refreshed whether or not the delete succeeded.
    getParent().refresh( true );
  }

  public SourceInfoTree verify( boolean bRecursive, boolean bSelection, int[] warnings, int[] errors )
  {
    // An open editor runs its own verify; without one, the static check runs on the stored process
    // node. The cast expects the view found under this id to be the WorkflowMainView that
    // createView builds.
    WorkflowMainView view = (WorkflowMainView)getShell().getView( getContentId( _process ) );
    if( view != null )
    {
      return view.verify( bRecursive, bSelection, warnings, errors );
    }
    else
    {
      return WorkflowMainView.verify( _process, bRecursive, bSelection, warnings, errors );
    }
  }

  public boolean alwaysVerifyInIncrementalMode()
  {
    return false;
  }

  public IResourceScmActions getScmActions()
  {
    return new WorkflowScmActions( this );
  }

  public boolean isOverridden() {
    return ConfigFileAccess.INSTANCE.get().fileIsOverridden( getFiles().get(0), getModule() );
  }

  public String getOverriddenModule() {
    return ConfigFileAccess.INSTANCE.get().getHighestModuleForFile( getFiles().get(0), getModule() );
  }

  /**
   * Search result node. Its label shows the matching line HTML-escaped with pattern matches in
   * bold, and selecting it opens this process in the editor at the hit's line.
   */
  private class WorkflowSearchResultTree
      extends SourceInfoTree
  {
    public WorkflowSearchResultTree( final String strText, String match, final String regexp, File file, final int thisLine )
    {
      super( new SourceInfoNode( strText, null )
      {
        @Override
        public String createDisplayName()
        {
          return "<html>" + StudioUtilities.emboldenSearchText( HTMLRenderUtil.escape( match ), regexp, true ) + "</html>";
        }

        @Override
        protected boolean select()
        {
          IShell.GET.instance().editResource( WorkflowProcessLeafResourceTree.this,  thisLine, strText, match, regexp  );
          return true;
        }

        // These replace hooks are empty, so a replace run over these results changes nothing.
        @Override
        protected void localReplaceAllBegin() {} // Do nothing.

        @Override
        protected void localReplaceAllEnd() {} // Do nothing.

        @Override
        protected void localReplace( String strReplaceString )
            throws ScmAdapterException {}
      } );
    }
  }
}
