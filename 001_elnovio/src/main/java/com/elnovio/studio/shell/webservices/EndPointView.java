/*
 * Studio view for one web-service end point. It builds an EndPointPanel as its main panel and
 * keeps a dirty flag that the settings tabs set. On commit it saves the end point through the SCM
 * adapter, commits in the controller, clears the flag and marks the studio as needing a server
 * restart. The display name and content id come from the end point, while setDisplayName and
 * setIcon ignore their input; registered change listeners are told about name changes through
 * fireNameChanged.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.pl.system.webservices.typeloader.IEndPoint;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.shell.AbstractView;
import com.elnovio.studio.api.shell.IEditableLabel;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EndPointView extends AbstractView implements IAutomatable, IEditableLabel
{
  private IEndPoint _endPoint;
  private WebServiceEndPointTree _treeNode;
  private EndPointPanelBase _endPointPanel;
  private List<ChangeListener> _listeners = new ArrayList<ChangeListener>();
  /**
   * Set by setDirty from the settings tab panel, and cleared only after save and commit both
   * finish in commitChanges.
   */
  private boolean _dirty;

  public EndPointView( WebServiceEndPointTree treeNode, IEndPoint endPoint )
  {
    _endPoint = endPoint;
    _treeNode = treeNode;
  }

  @Override
  protected JComponent generateMainPanel()
  {
    // A fresh panel is built on each call; getEndPointPanel returns null until this has run.
    _endPointPanel = new EndPointPanel( this, _treeNode, _endPoint );
    return _endPointPanel;
  }

  EndPointPanelBase getEndPointPanel()
  {
    return _endPointPanel;
  }

  @Override
  public void refresh()
  {
    // dispose is empty here, so refresh simply rebuilds the main panel through resetMainPanel
    // before the base refresh.
    dispose();
    resetMainPanel();
    super.refresh();
  }

  @Override
  public String getDisplayName()
  {
    return _endPoint.getDisplayName();
  }

  void fireNameChanged()
  {
    for( ChangeListener listener : _listeners )
    {
      // Each listener receives its own event, with this view as the source.
      listener.stateChanged( new ChangeEvent( this ) );
    }
  }

  @Override
  protected AtomicUndoManager getUndoManager()
  {
    return null;
  }

  public IEndPoint getEndPoint()
  {
    return _endPoint;
  }

  @Override
  protected void edit()
  {
    try
    {
      // An ScmAdapterException is shown to the user as an error message instead of being thrown
      // on.
      WebServiceController.instance().edit( _treeNode, _endPoint, true );
    }
    catch( ScmAdapterException sae )
    {
      MessageDisplay.displayError( sae.getMessage() );
    }
  }

  @Override
  public Object getContentId()
  {
    return _endPoint.getName();
  }

  @Override
  protected void setupPromptFilter()
  {

  }

  @Override
  public void commitChanges() throws IOException
  {
    // If save throws IOException, the controller commit, the dirty reset and the restart flag are
    // all skipped, so the view stays dirty.
    _endPoint.save( _treeNode.getModule(), WebServiceController.getScmAdapter() );
    WebServiceController.instance().commit();
    setDirty( false );
    StudioFrame.instance().setRequiresServerRestart( true );
  }

  @Override
  public IResourceTree getResourceTree()
  {
    return _treeNode;
  }

  @Override
  public boolean isDirty()
  {
    return _dirty;
  }

  @Override
  public void dispose()
  {

  }

  @Override
  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Webservice.png" );
  }

  @Override
  public IEndPointViewAutomator getAutomator()
  {
    // The automator is handed out wrapped by SafeAutomatorProxy under the IEndPointViewAutomator
    // interface.
    return SafeAutomatorProxy.get( IEndPointViewAutomator.class, new EndPointViewAutomator( this ) );
  }

  @Override
  public void setDisplayName( String strDisplayName )
  {
  }

  @Override
  public void setIcon( Icon icon, int iIconType )
  {
  }

  @Override
  public void addChangeListener( ChangeListener l )
  {
    _listeners.add( l );
  }

  @Override
  public void removeChangeListener( ChangeListener l )
  {
    _listeners.remove( l );
  }

  public void setDirty( boolean dirty )
  {
    _dirty = dirty;
  }
}
