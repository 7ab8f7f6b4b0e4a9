/*
 * A detail view for the workflow process's finish script, consisting of one Gosu script editor
 * over the process's finish text. generateMainPanel creates the editor, keeps it in _scriptEditor
 * and tags it for the detail automator under its label. commitChanges later reads the editor back,
 * so the panel must be generated before committing. The resource this view represents is the
 * process's FINISH child element.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.workflow.automation.DetailAutomator;
import com.elnovio.studio.shell.workflow.automation.IDetailAutomator;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowScriptEditor;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowFinishResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;

public class WorkflowFinishView extends AbstractWorkflowView
{
  /**
   * The gosu editor.
   */

  private GosuEditor _scriptEditor;
    /**
     * Supplied by the constructor and returned unchanged by getResourceTree.
     */
    private WorkflowFinishResourceTree _resourceTree;

    /**
   * Constructs a WorkflowFinishView object.
   *
   * @param controller The controller owning the view.
   */

  public WorkflowFinishView( final WorkflowProcessController controller, WorkflowFinishResourceTree resourceTree )
  {
    super( controller );
      _resourceTree = resourceTree;
  }

  /**
   * @inheritDoc
   */

  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve( "WorkflowFinishView._Finish_" );
  }

  /**
   * @inheritDoc
   */

  public Icon getIcon( final int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/workflow_finish.png" );
  }

  /**
   * @inheritDoc
   */

  protected JComponent generateMainPanel()
  {
    final String scriptText = getWorkflowProcess().getFinishText();
    final String label = StudioDisplayKeys.instance().resolve( "WorkflowFinishView.Finish_script" );
    // The editor starts from the process's current finish text and the local symbols available
    // when the panel is built.
    WorkflowScriptEditor editor = new WorkflowScriptEditor( label, scriptText, getLocalSymbols(), this, false );

    // Kept so that commitChanges and the focus check can reach the editor after the panel is
    // returned.
    _scriptEditor = editor;
    // Registers the editor with DetailAutomator under the same label text the user sees.
    DetailAutomator.tagGosuComponent( label, editor );

    return editor;
  }

  /**
   * @inheritDoc
   */

  public void commitChanges() throws IOException
  {
    // Writes only if the editor or the stored text is non-blank. With no stored finish text and an
    // editor holding only spaces, nothing is written.
    if( !StringUtils.isBlank( _scriptEditor.getText() ) || !StringUtils.isBlank( getWorkflowProcess().getFinishText() ) )
    {
      getWorkflowProcess().setFinishText( _scriptEditor.getText() );
    }
  }

  /**
   * @inheritDoc
   */

  public WorkflowResource getWorkflowResource()
  {
    // The FINISH child of the process is cast to WorkflowResource.
    return (WorkflowResource) getWorkflowProcess().getChildElement( WorkflowNode.FINISH );
  }

	@Override
	public WorkflowFinishResourceTree getResourceTree() {
		return _resourceTree;
	}

  /**
   * @inheritDoc
   */

  public IDetailAutomator getAutomator()
  {
    // Wraps a DetailAutomator for this view in SafeAutomatorProxy, exposed through the
    // IDetailAutomator interface.
    return SafeAutomatorProxy.get(
      IDetailAutomator.class, new DetailAutomator( this ) );
  }

  /**
   * Returns the focused script editor.
   *
   * @return The script editor or {@code null}
   */

  protected IScriptEditor getFocusedScriptEditor()
  {
    // The editor counts as focused only while focus is inside it; otherwise null is returned.
    if( StudioUtilities.containsFocus( _scriptEditor ) )
    {
      return _scriptEditor;
    }

    return null;
  }
}
