/*
 * Provides the Studio's shell: the constructor stores the Studio component, registers this object
 * as the global IShell, and then runs startup in a fixed order: dependencies and plugin
 * initializers, then visible resource trees, then services. Most view, property and status calls
 * are passed on to the Studio component or the StudioFrame and MainFrame singletons. Services are
 * found by searching the kept resource trees and then the plugin services for an assignable type,
 * with the first match cached per class. The SCM helpers read a node's state through
 * ScmStatusMonitor and map it to a tree colour or a display text.
 */
package com.elnovio.studio.shell;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.service.RulesAdminService;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.UnderConstructionException;
import com.elnovio.studio.api.shell.IDecorator;
import com.elnovio.studio.api.shell.IInitializer;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IRunnableService;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IStandardComponentFactory;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.main.SplashScreen;
import com.elnovio.studio.plugin.PluginRegistry;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.util.ResourceBundleFactory;
import com.elnovio.studio.util.SettleModalEventQueue;
import com.elnovio.studio.util.StudioApplication;
import com.elnovio.studio.util.actions.ActionResources;
import com.elnovio.studio.util.actions.GenericAction;

import gw.api.scm.IScmAdapter;
import gw.api.scm.IScmAdapter.ScmState;
import gw.lang.reflect.IPropertyInfo;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public class StudioShell implements IShell
{
  private Studio _studioComponent;
  private StudioDecorator _decorator;
  private List<IResourceTree> _resourceTrees;
  private List<IService> _services;
  private Boolean _mutableServer;
  /**
   * Cache for getService, keyed by the requested class; only non-null hits are stored.
   */
  private Map<Class<? extends IService>, IService> _serviceByClass;

  public StudioShell( Studio studioComponent )
  {
    _studioComponent = studioComponent;
    // Registration happens before the loaders run, so anything they call that reads IShell.GET
    // already sees this shell.
    IShell.GET.set( this );
    _decorator = new StudioDecorator( this );
    _serviceByClass = new HashMap<Class<? extends IService>, IService>();
    // The order matters: services are searched against _resourceTrees by findServices, and
    // loadServices passes this shell to each service.
    try
    {
      loadInitializers();
      loadResources();
      loadServices();
    }
    catch( Exception e )
    {
      String errorMsg;
      // If resolving the message fails too, the original exception is still kept as the cause,
      // only without the localized text.
      try {
        errorMsg = StudioDisplayKeys.instance().resolve( "StudioShell.Unable_to_load_initial_studio_state___" );
      } catch (Exception e2) {
        throw new RuntimeException( e );
      }
      throw new RuntimeException( errorMsg, e );

    }
  }

  /**
   * Returns the first match from findServices, where resource trees come before plugin services,
   * so a resource tree implementing the class wins; a miss returns null and is searched again on
   * the next call.
   */
  @SuppressWarnings("unchecked")
  public <T extends IService> T getService( Class<T> classService )
  {
    IService service = _serviceByClass.get( classService );
    if( service == null )
    {
      List<T> services = findServices( classService );
      if( !services.isEmpty() )
      {
        service = services.get( 0 );
        _serviceByClass.put( classService, service );
      }
    }
    // The cast holds because the map only ever stores a value found for its own key class.
    return (T) service;
  }

  public <T extends IService> List<? extends T> getServices( Class<T> classService )
  {
    return findServices( classService );
  }

  public RootResourceTree getRootResourceTree()
  {
    return _studioComponent.getRootResourceTree();
  }

  /**
   * Worked cases: NOT_IN_REPOSITORY gives COLOR_NOT_IN_SCM even for a read-only node; a writable
   * ADD node gives COLOR_ADDED_TEXT when bText is true and COLOR_ADDED otherwise; writable
   * CHECKED_IN gives COLOR_LOCAL_EDIT; a read-only EDIT node gives COLOR_EDITABLE; anything else
   * read-only, or a null state, gives null.
   */
  public Color getResourceTreeColor( IResourceTree node, boolean bText )
  {
    ScmState scmState = getScmState(node, false);

    if( isLocalOnly( scmState ) )
    {
      return COLOR_NOT_IN_SCM;
    }
    else if( !node.isReadonly() && scmState != null )
    {
      if( isAdded( scmState ) )
      {
        return bText ? COLOR_ADDED_TEXT : COLOR_ADDED;
      }
      else if( scmState == IScmAdapter.ScmState.CHECKED_IN && !node.isReadonly() )
      {
        return COLOR_LOCAL_EDIT;
      }
      else
      {
        // Force a fresh status lookup unless the file is already in edit state
        if( scmState != ScmState.EDIT )
        {
          // The result is discarded; the call only makes the monitor fetch the state again.
          getScmState(node, true);
        }
        return COLOR_EDITABLE;
      }
    }
    else if( scmState == IScmAdapter.ScmState.EDIT )
    {
      return COLOR_EDITABLE;
    }

    return null; // Stock foreground text color
  }

  public Color getScmStateColor( ScmState scmState )
  {
    if( isLocalOnly( scmState ) )
    {
      return COLOR_NOT_IN_SCM;
    }
    else if( isAdded( scmState ) )
    {
      return COLOR_ADDED_TEXT;
    }
    else if( isEditable( scmState ) )
    {
      return COLOR_EDITABLE;
    }

    return null;
  }

  /**
   * Follows the same branches as getResourceTreeColor, but a read-only node in EDIT state gets
   * null here, and the local-only and checked-out texts depend on whether the SCM adapter is real
   * source control.
   */
  public String getResourceTreeScmStatus( IResourceTree node )
  {
    ScmState scmState = getScmState(node, false);

    if( isLocalOnly( scmState ) )
    {
      if( ProjectProperties.getInstance().getSCMAdapter().getSCMAdapterNoProxy().isActuallySCM() )
      {
        return StudioDisplayKeys.instance().resolve( "StudioShell.Not_present_in_source_control" ); // Source control is enabled
      }
      else
      {
        return StudioDisplayKeys.instance().resolve( "StudioShell.File_does_not_exist" );
         // Source control is disabled
      }
    }
    else if( !node.isReadonly() && scmState != null )
    {
      if( isAdded( scmState ) )
      {
        return StudioDisplayKeys.instance().resolve( "StudioShell.Newly_added_to_source_control" );
      }
      else if( scmState == IScmAdapter.ScmState.EDIT )
      {
        if( ProjectProperties.getInstance().getSCMAdapter().getSCMAdapterNoProxy().isActuallySCM() )
        {
          return StudioDisplayKeys.instance().resolve( "StudioShell.Checked_out_from_source_control" );
          // Source control is enabled
        }
        else
        {
          return StudioDisplayKeys.instance().resolve( "StudioShell.Editable" );
          // Source control is disabled
        }
      }
      else
      {
        return StudioDisplayKeys.instance().resolve( "StudioShell.Needs_check_out" );
      }
    }

    return null;
  }

  /**
   * The callable reads the state from the node's SCM actions; ScmStatusMonitor decides when to
   * invoke it, and force is passed through unchanged.
   */
  public ScmState getScmState( final IResourceTree node, boolean force )
  {
    return ScmStatusMonitor.instance().getStatus( node, force, new Callable<ScmState>() {
      public ScmState call() throws Exception
      {
        return node.getScmActions().getScmState();
      }} );
  }

  private boolean isAdded( ScmState scmState )
  {
    // DELETED_AND_ADD counts as added, so it gets the same colour and text as ADD.
    return scmState == IScmAdapter.ScmState.ADD || scmState == IScmAdapter.ScmState.DELETED_AND_ADD;
  }

  private boolean isLocalOnly( ScmState scmState )
  {
    return scmState == IScmAdapter.ScmState.NOT_IN_REPOSITORY;
  }

  private boolean isEditable( ScmState scmState )
  {
    return scmState == IScmAdapter.ScmState.EDIT;
  }

  public IResourceTree getSelectedResourceTree()
  {
    return _studioComponent.getSelectedResourceTree();
  }

  public IView editResource( IResourceTree viewCtx, Object[] aEntityValues )
  {
    return _studioComponent.editResource( viewCtx, aEntityValues );
  }

  public IView editResource( IResourceTree root, Object relativeUid, Object[] aEntityValues )
  {
    return _studioComponent.editResource( root, relativeUid, aEntityValues );
  }
  
  public IView editResource( Class resourceTreeClass, Object relativeUid, Object[] aEntityValues )
  {
    return _studioComponent.editResource( resourceTreeClass, relativeUid, aEntityValues );
  }
  
  public IView editResource( Class resourceTreeClass, Object relativeUid, Object[] aEntityValues, String module)
  {
    return _studioComponent.editResource( resourceTreeClass, module, relativeUid, aEntityValues );
  }
  
  public IView editResource(String id, Object[] aEntityValues)
  {
    return _studioComponent.editResource(id, aEntityValues);
  }
  
  public IView editResource(String id, String module, Object[] aEntityValues)
  {
    return _studioComponent.editResource(id, module, aEntityValues);
  }

  public IView getView( Object contentId )
  {
    return _studioComponent.getView( contentId );
  }

  /**
   * Settles the modal event queue after removing the tab; always reports success.
   */
  public boolean closeView( IView view )
  {
    _studioComponent.getViewContainer().removeTabWithContent( view.getComponent() );
    SettleModalEventQueue.instance().run();
    return true;
  }

  public void closeViewByContentId( Object contentId )
  {
    // Looks the view up by content id alone; a missing view is ignored.
    IView view = getView( contentId );
    if( view != null )
    {
      closeView( view );
    }
  }
  
  public void closeViewByContentIdAndModule( Object contentId, String module )
  {
    // Only contentId is used for the lookup, the same way closeViewByContentId does.
    IView view = getView( contentId );
    if( view != null )
    {
      closeView( view );
    }
  }
  
  public IView getActiveView()
  {
    return _studioComponent.getActiveView();
  }

  public void setActiveView( IView view )
  {
    throw new UnderConstructionException();
  }

  public void activateView( IResourceTree viewCtx, IView view )
  {
    throw new UnderConstructionException();
  }

  public void deactivateView( IView view, boolean bRemove )
  {
    throw new UnderConstructionException();
  }

  public IView[] getOpenViews()
  {
    return _studioComponent.getOpenViews();
  }

  public boolean isPathOpenToTree( IResourceTree child )
  {
    return _studioComponent.isPathOpenToTree( child );
  }

  public void showProperties( IPropertiesOwner ctx, boolean bForce, boolean focusPropertiesTab )
  {
    StudioFrame.instance().showProperties( ctx, bForce, focusPropertiesTab );
  }

  /**
   * Refreshes the properties view of the studio frame.
   */
  public void refreshProperties()
  {
    StudioFrame.instance().refreshProperties();
  }

  public void makePropertyEditorActive( IPropertyInfo prop )
  {
    makePropertyEditorActive( prop, 0, 0 );
  }

  public void makePropertyEditorActive( IPropertyInfo prop, int iStartSelection, int iEndSelection )
  {
    StudioFrame.instance().makePropertyEditorActive( prop, iStartSelection, iEndSelection );
  }

  public void makePropertyEditorVisible( IPropertyInfo prop )
  {
    StudioFrame.instance().makePropertyEditorVisible( prop );
  }

  public void closeProperties()
  {
    if( StudioFrame.exists() )
    {
      StudioFrame.instance().closeProperties();
    }
  }

  public JComponent getContainer()
  {
    return _studioComponent;
  }

  public MainFrame getFrame()
  {
    return MainFrame.instance();
  }

  public String getMachine()
  {
    return StudioApplication.getDefaultServerUrlProperty();
  }

  public String[] getCommandLineArgs()
  {
    throw new UnderConstructionException();
  }

  /**
   * Asks the main frame to close the Studio, then returns false.
   */
  public boolean closeShell()
  {
    getFrame().closeStudio();
    return false;
  }

  public void setTemporaryStatusText( String strText )
  {
    StudioFrame.instance().setStatusText( strText, false );
  }

  public void setStatusText( String strText )
  {
    StudioFrame.instance().setStatusText( strText, true );
  }

  public IDecorator getDecorator()
  {
    return _decorator;
  }

  public GenericAction getAction( String strAction )
  {
    ActionResources actions = ResourceBundleFactory.instance().getActionResources( StudioActions.class.getName() );
    return actions.handleGetAction( strAction );
  }

  public IStandardComponentFactory getStandardComponentFactory()
  {
    throw new UnderConstructionException();
  }

  public boolean isShellClosing()
  {
    throw new UnderConstructionException();
  }

  public void saveAll()
  {
    try
    {
      _studioComponent.saveAll();
    }
    catch( IOException ioe )
    {
      throw new RuntimeException( ioe );
    }
  }

  public void addShellStateListener( ChangeListener l )
  {
    throw new UnderConstructionException();
  }

  public void removeShellStateListener( ChangeListener l )
  {
    throw new UnderConstructionException();
  }

  public String getProductCode()
  {
    return StudioApplication.getProductCode();
  }

  public String getCustomerApplicationName()
  {
    return StudioApplication.getCustomerAppName();
  }

  /**
   * _mutableServer stays null until the first call, which asks RulesAdminService once; later calls
   * return the cached answer without asking again.
   */
  public boolean isServerMutable()
  {
    if( _mutableServer == null )
    {
      RulesAdminService adminService = getAdminService();
      boolean isInDevMode = adminService.isMutableServer();
      _mutableServer = isInDevMode ? Boolean.TRUE : Boolean.FALSE;
    }
    return _mutableServer.booleanValue();
  }

  public boolean isStarting()
  {
    // exists() is checked first, so instance() is only called when a frame is already there.
    return StudioFrame.exists() && StudioFrame.instance().isStarting();
  }

  /**
   * Two passes: every service is initialized with this shell before any IRunnableService is run,
   * so a running service can rely on the others being initialized.
   */
  private void loadServices()
  {
    _services = PluginRegistry.getInstance().getServices();
    for( IService service : _services )
    {
      service.initialize( this, null );
    }
    // Run the runnable services once all services are initialized
    for( IService service : _services )
    {
      if( service instanceof IRunnableService )
      {
        ((IRunnableService)service).run();
      }
    }
  }
  private void loadInitializers()
  {
    // Studio dependencies are initialized and started before any plugin initializer starts.
    StudioDependenciesManager.getInstance().initDependencies();
    StudioDependenciesManager.getInstance().startDependencies();
    
    SplashScreen.instance().setFeedbackText( StudioDisplayKeys.instance().resolve( "StudioShell.Loading_Metadata___" ) );    
    List<IInitializer> initializers = PluginRegistry.getInstance().getInitializers();
    for( IInitializer initializer : initializers )
    {
      initializer.start();
    }
  }

  /**
   * Only resource trees that report themselves visible are kept, and findServices searches only
   * these.
   */
  private void loadResources()
  {
    SplashScreen.instance().setFeedbackText( StudioDisplayKeys.instance().resolve( "StudioShell.Loading_Resources___" ) );
    List<IResourceTree> resourceTrees = PluginRegistry.getInstance().getResources();
    _resourceTrees = new ArrayList<IResourceTree>();
    for( IResourceTree resourceTree : resourceTrees )
    {
      if( resourceTree.isVisible() )
      {
        _resourceTrees.add( resourceTree );
      }
    }
  }

  /**
   * Resource-tree matches come first in the list, followed by plugin-service matches.
   */
  private <E extends IService> List<E> findServices( Class<E> classService )
  {
    List<E> found = new ArrayList<E>();
    found.addAll( findServices( _resourceTrees, classService ) );
    found.addAll( findServices( _services, classService ) );
    return found;
  }

  /**
   * isAssignableFrom on the runtime class means subclasses and implementations of classService
   * match too; input order is kept.
   */
  @SuppressWarnings("unchecked")
  private <E extends IService, K extends IService> List<K> findServices( List<E> services, Class<K> classService )
  {
    List<K> found = new ArrayList<K>();
    for( E service : services )
    {
      if( classService.isAssignableFrom( service.getClass() ) )
      {
        found.add( (K) service );
      }
    }
    return found;
  }

  private RulesAdminService getAdminService()
  {
    return (RulesAdminService) PLDependencies.getServiceFactory().getService( RulesAdminService.class );
  }
}
