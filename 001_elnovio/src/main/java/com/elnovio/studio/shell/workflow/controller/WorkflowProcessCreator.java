/*
 * Resource creator that adds a new workflow process under a selected workflow type node and opens
 * it for editing. Creation first commits pending changes in any open, dirty view of the same type,
 * then asks the resource controller for the new process and flags a server restart. On an SCM or
 * I/O error it shows the message and stops before the tree is touched. On success the tree is
 * refreshed and the shell opens the editor on the new process. An automator wrapped in a proxy
 * exposes create and delete over the shell's current selection.
 */
package com.elnovio.studio.shell.workflow.controller;

import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.shell.IResourceCreator;
import com.elnovio.studio.api.shell.IResourceCreatorAutomator;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowMainView;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowProcessLeafResourceTree;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowTypeResourceTree;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;

import java.io.IOException;

import javax.swing.Icon;

public class WorkflowProcessCreator implements IResourceCreator, IAutomatable
{
    private final IWorkflowProcessCreatorAutomator _automator = SafeAutomatorProxy.get( IWorkflowProcessCreatorAutomator.class, new WorkflowProcessCreatorAutomator() );
    /**
     * Set by initialize; create and saveLatestWorkflow both read it, so initialize has to run
     * first.
     */
    private IShell shell;
    
    public void create( final IResourceTree selection, Object ... args)
    {
        final WorkflowNode process;
        // Holds for any selection canCreate accepts; any other selection fails here with a
        // ClassCastException.
        final WorkflowTypeResourceTree resourceTree = (WorkflowTypeResourceTree)selection;

        try
        {
          saveLatestWorkflow( resourceTree );
          process = WorkflowResourceController.instance().create( resourceTree.getWorkflowType(), resourceTree.getModule() );

          StudioFrame.instance().setRequiresServerRestart( true );
        }
        catch( ScmAdapterException sae )
        {
          MessageDisplay.displayError( sae.getMessage() );
          return;
        }
        catch( IOException e )
        {
          MessageDisplay.displayError( e.getMessage() );
          return;
        }
        
        // now attach the new workflow process to the module's resource pane:
        IResourceTree targetTree = (selection instanceof WorkflowProcessLeafResourceTree) ? selection.getParent() : selection;
        targetTree.refresh(true);

        // and open the view to edit the workflow process
        shell.editResource(targetTree, WorkflowProcessLeafResourceTree.getContentId(process), null );
    }

    /**
     * Commits uncommitted changes of any open, dirty workflow of the same type
     * before a new workflow is created.
     */
    private void saveLatestWorkflow( final WorkflowTypeResourceTree resourceTree )
      throws IOException
    {
      for( IView view : shell.getOpenViews() ) {
        if( view instanceof WorkflowMainView ) {
          WorkflowMainView mainView = (WorkflowMainView)view;
          // Matches views by comparing the process subtype with the type code; views that are not
          // dirty are left alone.
          if( mainView.getWorkflowProcess().getSubType().equals( resourceTree.getWorkflowType().getCode() ) &&
            mainView.isDirty() )
          {
            mainView.commitChanges();
          }
        }
      }
    }

    public boolean canCreate( IResourceTree selection )
    {
        return selection instanceof WorkflowTypeResourceTree;
    }

    public void initialize(IShell shell, IService parent)
    {
      this.shell = shell;
    }

    public String getDisplayName()
    {
        return StudioDisplayKeys.instance().resolve( "WorkflowProcessCreator.Workflow_Process", new String[0] );
    }

    public Icon getIcon( int iTypeFlags )
    {
        return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflow.png");
    }

    public boolean isVisible()
    {
        return true;
    }

    public IWorkflowProcessCreatorAutomator getAutomator()
    {
        return _automator;
    }
    
    public interface IWorkflowProcessCreatorAutomator extends
                                                   IResourceCreatorAutomator
    {
    }
    
    private class WorkflowProcessCreatorAutomator implements IWorkflowProcessCreatorAutomator
    {
        public void create()
        {
            // Calls create with no extra arguments on whatever tree is selected in the shell.
            WorkflowProcessCreator.this.create( IShell.GET.instance().getSelectedResourceTree() );
        }

        public void delete()
        {
          // Deletes the process leaf currently selected in the shell.
          WorkflowProcessLeafResourceTree resourceTree = (WorkflowProcessLeafResourceTree)IShell.GET.instance().getSelectedResourceTree();
          resourceTree.delete();
        }
    }
}
