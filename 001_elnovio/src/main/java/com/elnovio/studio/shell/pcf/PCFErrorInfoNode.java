package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.search.SourceInfoNode;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;

import gw.api.scm.ScmAdapterException;
import gw.xml.parser2.IVerificationError;

import org.apache.commons.lang.StringUtils;

/**
 * Tree Node for the PCF warning/error messages in the bottom "Problems" tab of Studio.
 */
public class PCFErrorInfoNode extends SourceInfoNode
{
  private IVerificationError _error;

  /**
   * isError sets error severity; anything else is shown as a warning.
   */
  public PCFErrorInfoNode(IVerificationError error, boolean isError)
  {
    super(error.getMessage(), null);
    _error = error;
    if( isError )
    {
      setError( true );
    }
    else
    {
      setWarning( true );
    }
  }

  public String createDisplayName()
  {
    return _error.getMessage();
  }

  /**
   * Always selects the owning source node first, then, if a PCF editor is active, moves to the
   * error's position. Returns true even when no PCF editor is active.
   */
  protected boolean select()
  {
    // Start by selecting the owning PCF source node
    ((PCFSourceInfoNode)((PCFSourceInfoTree)_owner.getParent()).getSourceInfoNode()).select();

    IView activeView = StudioFrame.instance().getStudio().getActiveView();

    // The PCFErrorInfoTree contains a PCFErrorInfoNode pointing at a file,
    // show this error in the PCFEditorView
    if( _error != null && activeView instanceof PCFEditorView )
    {
      PCFBuilder builder = ((PCFEditorView)activeView).getPCFEditor();
      if( builder != null )
      {
        // An error with a config is located through its XML node; otherwise it is located by file
        // name and line.
        if( _error.getConfig() != null )
        {
          // If we select the same node as what is already there,
          // clear out the selection first
          if( builder.getSelectedNodePanel() != null
            && StringUtils.equals(XMLNodePanel.getIDString( builder.getSelectedNodePanel().getNode() ),XMLNodePanel.getIDString( _error.getConfig().getXMLNode())) )
          {
            builder.setSelection( null, true );
          }
          builder.setSelection( _error.getConfig(), _error.getIssueLine(), _error.getIssueColumn() );
        }
        else
        {
          // If we select the same node as what is already there,
          // clear out the selection first
          if( builder.getSelectedNodePanel() != null && builder.getSelectedNodePanel().getNode().getLocation().equals( _error.getFileNameAndLineNumber() ) )
          {
            builder.setSelection( null, true );
          }
          builder.setSelection( _error.getFileNameAndLineNumber(), _error.getIssueLine(), _error.getIssueColumn() );
        }
      }
    }
    return true;
  }

  public IVerificationError getError()
  {
    return _error;
  }

  /**
   * Replace operations do nothing on error entries.
   */
  protected void localReplaceAllBegin()
  {
  }

  protected void localReplaceAllEnd()
  {
  }

  protected void localReplace( String strReplaceString ) throws ScmAdapterException
  {
  }
}
