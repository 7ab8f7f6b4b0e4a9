/*
 * Builds the main Studio window as one shared root pane and runs its startup. The private
 * constructor lays out the menu bar, toolbar, a hidden Studio component and the status bar, then
 * binds actions and extra key strokes. startup() loads type information and web service
 * definitions under progress dialogs, and only then reveals the workspace on the event thread.
 * After that the frame creates and reuses the search, verification and properties panes, holding
 * them in fields that are cleared when those panes are disposed. It saves open views, breakpoints
 * and window bounds to project properties and restores them on the next start; callers must obtain
 * instance() before calling startup().
 */
package com.elnovio.studio.shell;

import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.elnovio.logging.LoggerCategory;
import com.elnovio.pl.system.webservices.typeloader.LocalEndPoint;
import com.elnovio.pl.system.webservices.typeloader.SOAPOutboundRegistry;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.VerifyDialog;
import com.elnovio.studio.api.debugger.IDebugger;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.api.menu.StandardMenuId;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.editor.GosuEditorKit;
import com.elnovio.studio.editor.GosuStyleContext;
import com.elnovio.studio.help.HelpLoader;
import com.elnovio.studio.project.BreakpointProperties;
import com.elnovio.studio.project.GosuEditorProperties;
import com.elnovio.studio.project.MRUView;
import com.elnovio.studio.project.ProjectConfigFileAccess;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.property.PropertiesPane;
import com.elnovio.studio.remote.ConnectionAdapter;
import com.elnovio.studio.remote.RemoteConnectionManager;
import com.elnovio.studio.scm.ScmConsolePane;
import com.elnovio.studio.search.FindTextSearchDialog;
import com.elnovio.studio.search.FindUsagesSearchDialog;
import com.elnovio.studio.search.SearchActionHandler;
import com.elnovio.studio.search.SearchDialog2;
import com.elnovio.studio.search.SearchResultsPane2;
import com.elnovio.studio.search.SearchResultsTab;
import com.elnovio.studio.search.VerifyResultsTab;
import com.elnovio.studio.shell.monitor.ResourceFileMonitor;
import com.elnovio.studio.shell.resources.MainMenu;
import com.elnovio.studio.shell.resources.StudioToolbars;
import com.elnovio.studio.tabpane.ITab;
import com.elnovio.studio.typeinfo.TypeInfoDatabaseStudioInit;
import com.elnovio.studio.typeinfo.TypeInfoDatabaseStudioUtil;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.ExceptionDialog;
import com.elnovio.studio.util.IRunnableWithProgress;
import com.elnovio.studio.util.MemoryMonitor;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ResourceBundleFactory;
import com.elnovio.studio.util.SettleModalEventQueue;
import com.elnovio.studio.util.StagedProgressFeedback;
import com.elnovio.studio.util.StatusBar;
import com.elnovio.studio.util.StatusBarPanel;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.ToolBar;
import com.elnovio.studio.util.XPToolBarButton;
import com.elnovio.studio.util.actions.ActionResources;
import com.elnovio.studio.util.actions.ConditionalActionHandler;
import com.elnovio.studio.util.actions.GenericAction;
import com.elnovio.studio.util.menus.MenuBarResources;
import com.elnovio.studio.util.toolbars.ToolbarResources;

import gw.lang.debugger.BreakPoint;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.IScriptPartId;
import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeLoaderListener;
import gw.lang.reflect.TypeSystem;
import gw.lang.tidb.FeatureInfoRecordFinder;
import gw.lang.tidb.IFeatureInfoRecord;
import gw.lang.tidb.TypeInfoDatabaseInit;
import gw.util.IProgressCallback;
import gw.util.IStagedProgressCallback;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.PopupFactory;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;

/**
 * Listens for type loader events, but only after startup has registered it, and for properties
 * pane disposal so it can forget panes that it or an owner supplied.
 */
public class StudioFrame extends JRootPane implements ITypeLoaderListener, PropertiesPaneDisposalListener
{
  /**
   * Created lazily by instance(). It is null before the first call and again after a successful
   * closeStudio(), so the next instance() builds a fresh frame.
   */
  private static StudioFrame g_instance;

  private Studio _studioComponent;
  private StatusBar _statusBar;
  private ToolBar _toolbar;
  private String _strMruPath;
  private Clipboard _clipboard;
  private SearchResultsPane2 _searchResultsPane;
  private SearchResultsPane2 _compilationResultsPane;
  private PropertiesPane<IPropertiesOwner> _propertiesPane;
  private StudioController _controller;
  /**
   * Extra properties panes supplied by the current owner besides the main one. They are kept so
   * refreshProperties and closePropertiesNow can reach them, and each is dropped in
   * onDisposePropertiesPane.
   */
  private List<PropertiesPane> _additionalPropertiesPanes = new ArrayList<PropertiesPane>();
  /**
   * Stays true from construction until the deferred last step of loadInitialState clears it in a
   * finally block, so it is cleared even when restoring views fails.
   */
  private boolean _isStarting = true;

  private XPToolBarButton _requiresServerRestart;
  /**
   * Picks the message the restart button shows when clicked. It is reset whenever the remote
   * connection drops.
   */
  private boolean _requiresDemoDeploy = false;

  private InternalErrorDisplayPanel _errorDisplayPanel;

  /**
   * The constructor finishes before g_instance is assigned, so any code reached from the
   * constructor that calls instance() would start building a second frame.
   */
  public static StudioFrame instance()
  {
    if (g_instance != null)
    {
      return g_instance;
    }

    return g_instance = new StudioFrame();
  }

  public static boolean exists()
  {
    return g_instance != null;
  }

  public static void handleUncaughtException(Throwable t)
  {
    handleUncaughtException(null, t);
  }

  /**
   * Uses the status bar error panel once the frame exists. Before that, or after closeStudio has
   * cleared the singleton, the stack trace is only printed to standard error. exists() is checked
   * first, so instance() here never builds a frame.
   */
  public static void handleUncaughtException(String message, Throwable t)
  {
    if (exists())
    {
      instance().handleUncaughtExceptionInDisplayPanel(message, t);
    }
    else
    {
      t.printStackTrace();
    }
  }

  /**
   * The order matters. init creates _studioComponent, which initAutoSaveHandler reads, and
   * bindOtherKeys writes into the root pane's input and action maps that init has set up.
   */
  private StudioFrame()
  {
    installSecretKeyboardCommands();
    init();
    initAutoSaveHandler();
    bindOtherKeys();
  }

  public boolean isStarting()
  {
    return _isStarting;
  }

  /**
   * Meant to run once, after instance(). It starts the communication server and then the two-stage
   * initial load.
   */
  public void startup()
  {
    StudioCommunticationServer.instance();
    loadInitialState();
  }

  private void init()
  {
    // A headless environment has no system clipboard, so a privately named Clipboard object is
    // created and kept here instead.
    _clipboard = GraphicsEnvironment.isHeadless()
                 ? new Clipboard( "Studio Headless" )
                 : Toolkit.getDefaultToolkit().getSystemClipboard();
    // The most-recently-used path starts at the user's home directory until setMruPath replaces
    // it.
    _strMruPath = System.getProperty( "user.home" );

    // Handle status bar description
    GenericAction.setDefaultChangeHandler( new MenuSelectionHandler() );
    // Kept hidden until the deferred step at the end of loadInitialState makes it visible, so a
    // partly loaded workspace is never shown.
    _studioComponent = new Studio();
    _studioComponent.setVisible( false );
    JComponent contentPane = (JComponent)getContentPane();
    contentPane.setLayout( new BorderLayout() );
    // buildMainMenuBar reads menus from the decorator of _studioComponent's shell, so it can only
    // run after the Studio component above exists.
    setJMenuBar( buildMainMenuBar() );
    contentPane.add( "Center", _studioComponent );
    addToolbar();
    addStatusBar();

    try
    {
      // Reads a private static key of PopupFactory by reflection and sets it to TRUE as a client
      // property of this root pane. This asks Swing for heavyweight popups inside the frame. If
      // the field is missing or cannot be read, the exception is swallowed and default popups are
      // used.
      Field field = PopupFactory.class.getDeclaredField( "forceHeavyWeightPopupKey" );
      field.setAccessible( true );
      putClientProperty( field.get( null ), Boolean.TRUE );
    }
    catch( Exception e )
    {
      // ok
    }
    // Created last, once every component it binds actions against is in place.
    _controller = new StudioController( _studioComponent );
    _controller.bindActions();
  }

  private void loadInitialState()
  {
    // First progress stage. Any exception from setting up the type database or caching type names
    // is shown in a dialog instead of ending startup, so the web service stage still runs. The
    // stage count 2 matches the two weights 40 and 60, which add up to 100.
    StagedProgressFeedback.runWithProgress(
      StudioDisplayKeys.instance().resolve( "StudioFrame.Caching_types___" ),
      new IRunnableWithProgress()
      {
        public void run( IProgressCallback progress )
        {
          try
          {
            progress.updateProgress( "StudioFrame.Initializing" );
            // This cast relies on runWithProgress handing the runnable a staged callback for this
            // call.
            initializeTypeInfoDatabase( (IStagedProgressCallback) progress );
            LoggerCategory.API.info( "Caching loading type names..." );
            // The returned names are not kept. The call is made for the caching it triggers, as
            // the log line before it says.
            TypeSystem.getAllIdeLoadableTypeNames( null, StudioConfiguration.getInstance().isInInternalMode() );
          }
          catch( Exception e )
          {
            showExceptionDialogForErrorsLoadingTypes( Collections.singletonList( (Throwable)e ) );
          }
        }
      }, true, 2, new int[]{40, 60}, true );

    StagedProgressFeedback.runWithProgress(
      StudioDisplayKeys.instance().resolve( "StudioFrame.INITIALIZING_WEB_SERVICES" ),
      new IRunnableWithProgress()
      {
        public void run( IProgressCallback progress )
        {
          // Gives LocalEndPoint the dialog's callback while the WSDL loads. The finally block
          // clears it, so no callback outlives the dialog.
          LocalEndPoint.setProgress( progress );
          try
          {
            LoggerCategory.API.info( StudioDisplayKeys.instance().resolve( "StudioFrame.INITIALIZING_WEB_SERVICES" ) );
            SOAPOutboundRegistry.getInstance().loadWSDL();
            // The UI changes are posted to the event queue because this code runs inside the
            // progress runner, not on the event dispatch thread.
            EventQueue.invokeLater( new Runnable()
            {
              public void run()
              {
                try
                {
                  ResourceFileMonitor.instance(); // Ensure resource file monitoring
                  // In testing mode, saved views and breakpoints are not restored.
                  if( !StudioConfiguration.getInstance().isInTestingMode() )
                  {
                    loadMruViews();
                    loadDebuggerProperties();
                  }
                }
                finally
                {
                  // This runs in a finally block, so the Studio becomes visible and _isStarting is
                  // cleared even if loadMruViews throws, for example on an unknown view class.
                  _studioComponent.setVisible( true );
                  _isStarting = false;
                  // The locale chooser is added only when more than one locale is available. It
                  // goes in front of the last two status bar children, which addStatusBar left as
                  // a separator and the connection status panel. With the nine children from
                  // addStatusBar, a separator is inserted at index 7, which makes ten children,
                  // and then the chooser at index 8, just before the old separator and the server
                  // status.
                  if( StudioDisplayKeys.instance().getAvailableLocales().size() > 1 )
                  {
                    Container statusBarPanel = _statusBar.getParent();
                    statusBarPanel.add( StatusBarPanel.makeSeparator(), statusBarPanel.getComponentCount() - 2 );
                    statusBarPanel.add( makeLocaleStatusBarInfo(), -1, statusBarPanel.getComponentCount() - 2 );
                  }
                  // Turns the active view's UI activation off and then on again, so it is
                  // re-applied now that the Studio is visible.
                  if( IShell.GET.instance().getActiveView() != null )
                  {
                    IShell.GET.instance().getActiveView().activateUI( false );
                    IShell.GET.instance().getActiveView().activateUI( true );
                  }
                }

                // Registration with the type system is posted to the parser thread at the very end
                // of startup, so refreshed() notifications begin only after the UI has been
                // restored.
                GosuEditor.postTaskInParserThread(
                  new Runnable()
                  {
                    public void run()
                    {
                      TypeSystem.addTypeLoaderListenerAsWeakRef( StudioFrame.this );
                    }
                  } );
              }
            } );

            // This runs right after the UI work is posted and does not wait for it. It reports any
            // type loader errors collected so far.
            showExceptionDialogForErrorsLoadingTypes( TypeSystem.getTypeLoaderErrors() );

            LoggerCategory.API.info( StudioDisplayKeys.instance().resolve( "StudioFrame.STUDIO_INITIALIZATION_COMPLETE" ) );
          }
          catch( Exception ex )
          {
            showExceptionDialogForErrorsLoadingTypes( Collections.singletonList( (Throwable)ex ) );
          }
          finally
          {
            LocalEndPoint.setProgress( null );
          }
        }
      }, true, 1, new int[]{100}, true );
  }

  /**
   * An empty list shows nothing. Otherwise the dialog is posted to the event thread because
   * callers run inside progress runners. The list is read later on the event thread, so callers
   * must not change it afterwards.
   */
  private void showExceptionDialogForErrorsLoadingTypes( final List<Throwable> errors )
  {
    if( !errors.isEmpty() )
    {
      EventQueue.invokeLater( new Runnable()
      {
        public void run()
        {
          ExceptionDialog.showExceptionDialog( StudioFrame.this, errors, StudioDisplayKeys.instance().resolve( "StudioFrame.There_were_errors_initializing_types__" ) ); //$NON-NLS-1$
        }
      } );
    }
  }

  /**
   * A stored breakpoint is added to each debugger only if its enclosing type still resolves.
   * getByFullName is called for its exception alone, and any Throwable skips just that breakpoint.
   */
  private void loadDebuggerProperties()
  {
    for( BreakpointProperties prop : ProjectProperties.getInstance().getDebuggerPropertiesOptions().getBreakpoints() )
    {
      BreakPoint bp = prop.getBreakpoint();
      try
      {
        TypeSystem.getByFullName( bp.getEnclosingType() );
        for( IDebugger debugger : ServiceFactory.instance().getDebuggerManager().getDebuggers())
        {
          debugger.addBreakPoint( bp );
        }
      }
      catch( Throwable t )
      {
        // type no longer exists
      }
    }
  }

  private void initializeTypeInfoDatabase( IStagedProgressCallback progress )
  {
    String strDir = getDirectoryForTypeInfoDB();

    TypeInfoDatabaseStudioInit.initializeForProduction( strDir, progress );
  }

  /**
   * Resolves the type info database directory from the project configuration files as an absolute
   * path.
   */
  public static String getDirectoryForTypeInfoDB()
  {
    return ProjectConfigFileAccess.getTypeInfoDBDir().getAbsolutePath();
  }

  /**
   * Returns null, so no follow-up task is handed back for a created type.
   */
  public Runnable createdType( String fullyQualifiedTypeName )
  {
    return null;
  }

  public void deletedType( String fullyQualifiedTypeName )
  {
  }

  public void refreshedType( IType type, boolean changed )
  {
  }

  /**
   * Per-type callbacks do nothing here. A full refresh posts a resource fingerprint comparison to
   * the event thread.
   */
  public void refreshed()
  {
    compareResourceFingerPrints();
  }

  private void compareResourceFingerPrints()
  {
    EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        compareResourceFingerPrintsNow();
      }
    } );
  }

  private void compareResourceFingerPrintsNow()
  {
  }

  /**
   * AutoSaveHandler is notified of view selection changes in the Studio's view container.
   */
  private void initAutoSaveHandler()
  {
    _studioComponent.getViewContainer().addSelectionListener( AutoSaveHandler.instance() );
  }

  public Clipboard getClipboard()
  {
    return _clipboard;
  }

  public void setMruPath( String strMruPath )
  {
    _strMruPath = strMruPath;
  }

  public String getMruPath()
  {
    return _strMruPath;
  }

  /**
   * Returns false and changes nothing if the user cancels the save prompt. Otherwise it disposes
   * the Studio, saves project properties, shuts down the type database and help text search, and
   * stops the communication server while ignoring any failure. With logout true, System.exit runs
   * before the singleton is cleared.
   */
  boolean closeStudio( boolean logout )
  {
    if( !_studioComponent.promptForSave() )
    {
      return false;
    }
    if( _studioComponent != null )
    {
      _studioComponent.dispose();
    }

    ProjectProperties.getInstance().saveFile();
    TypeInfoDatabaseStudioInit.shutdown();
    HelpLoader.closeTextSearch();

    try
    {
      StudioCommunticationServer.instance().stop();
    }
    catch( Throwable t )
    {
      //ok
    }

    if( logout )
    {
      logout();
    }
    g_instance = null;
    return true;
  }

  /**
   * Records window bounds, maximized state, open views and breakpoints in project properties. In
   * testing mode it records nothing.
   */
  public void populateUISettings()
  {
    if( !StudioConfiguration.getInstance().isInTestingMode() )
    {
      ProjectProperties.getInstance().getScreenPropertiesOptions().setBounds( MainFrame.instance().getBounds() );
      if( MainFrame.instance() != null )
      {
        // ANDing with MAXIMIZED_BOTH gives a non-zero result for a window maximized in only one
        // direction, so that state is also saved as maximized.
        ProjectProperties.getInstance().getScreenPropertiesOptions().setMaximized( (MainFrame.instance().getExtendedState() & JFrame.MAXIMIZED_BOTH) != 0 );
      }
      setMruList();
      saveBreakpoints();
    }
  }

  private void saveBreakpoints()
  {
    // Only the first debugger's breakpoints are saved, while loadDebuggerProperties adds each
    // saved breakpoint to every debugger.
    IDebugger debugger = ServiceFactory.instance().getDebuggerManager().getDebuggers()[0];
    ProjectProperties.getInstance().getDebuggerPropertiesOptions().setBreakpoints( BreakpointProperties.makeProperties( debugger.getBreakPoints() ) );
  }

  /**
   * Saves at most the first 15 open views, and only those whose content id is a String. Each is
   * stored as context + '/' + id.
   */
  private void setMruList()
  {
    IView[] views = _studioComponent.getOpenViews();
    IView activeView = _studioComponent.getActiveView();
    MRUView activeMruView = null;

    List<MRUView> savableViews = new ArrayList<MRUView>();

    for( int i = 0; i < views.length; i++ )
    {
      if( i >= 15 )
      {
        break;
      }

      IView view = views[i];
      Object viewId = view.getContentId();
      if( viewId instanceof String )
      {
        String strAddress = view.getContext() + '/' + viewId.toString();
        MRUView mruView = new MRUView();
        mruView.setValue( strAddress );
        IResourceTree resourceTree = view.getResourceTree();
        if( resourceTree != null )
        {
          mruView.setModule( resourceTree.getModule() );
        }
        // Inserting at the front stores views in reverse of their open order. For open views A, B,
        // C with B active, the list becomes C, B, A here and then C, A, B after the active view is
        // moved to the end.
        savableViews.add( 0, mruView );
        if( view == activeView )
        {
          activeMruView = mruView;
        }
      }
    }
    if( activeMruView != null )
    {
      // Place this view as the last one to open
      // This way when the views are opened again, the active view will always be the view that was active the last time.
      savableViews.remove( activeMruView );
      savableViews.add( activeMruView );
    }

    ProjectProperties.getInstance().getScreenPropertiesOptions().setMruViews( savableViews );
  }

  /**
   * Applies editor font settings first, so restored editors open with them. Then it reopens each
   * saved view in list order, which opens the previously active view last.
   */
  private void loadMruViews()
  {
    loadEditorSettings();

    List<MRUView> mruViews = ProjectProperties.getInstance().getScreenPropertiesOptions().getMruViews();
    for( MRUView mruView : mruViews )
    {
      String module = mruView.getModule();
      String strViewId = mruView.getValue();
      // Splits at the first '/'. The text before it is passed to Class.forName, and the rest,
      // which may contain more slashes, is the content id. For example, "a.B/x/y" gives class
      // "a.B" and id "x/y". A value with no '/' makes substring(0, -1) throw.
      int iIndex = strViewId.indexOf( '/' );
      String strContext = strViewId.substring( 0, iIndex );
      String strContentId = strViewId.substring( iIndex + 1 );
      SettleModalEventQueue.instance().run();
      try
      {
        _studioComponent.getShell().editResource( Class.forName( strContext ), strContentId, null, module );
      }
      catch( ClassNotFoundException e )
      {
        // An unknown class stops the restore of all remaining views. The exception reaches the
        // finally block in loadInitialState.
        throw new RuntimeException( e );
      }
    }
  }

  /**
   * Sets the same font family and size both as the style context defaults and in the editor kit's
   * style preferences.
   */
  private void loadEditorSettings()
  {
    GosuEditorProperties editorProps = ProjectProperties.getInstance().getGosuEditorPropertiesOptions();
    GosuStyleContext.setDefaultFontFamily( editorProps.getFontFamily() );
    GosuStyleContext.setDefaultFontSize( editorProps.getFontSize() );
    GosuEditorKit.getStylePreferences().setFontFamily( editorProps.getFontFamily() );
    GosuEditorKit.getStylePreferences().setFontSize( editorProps.getFontSize() );
  }

  /**
   * Ends the JVM with status 0. No further cleanup runs after this call.
   */
  public void logout()
  {
    System.exit( 0 );
  }

  public Studio getStudio()
  {
    return _studioComponent;
  }

  public StudioController getController()
  {
    return _controller;
  }

  public SearchResultsPane2 getSearchResultsPane()
  {
    return _searchResultsPane;
  }

  public SearchResultsPane2 getCompilationResultsPane()
  {
    return _compilationResultsPane;
  }

  /**
   * Wraps the main toolbar in a panel with a 0, 1, 2, 1 pixel empty border (top, left, bottom,
   * right) and places it at the top of the content pane.
   */
  private void addToolbar()
  {
    JComponent contentPane = (JComponent)getRootPane().getContentPane();
    JPanel toolbarPanel = new JPanel( new BorderLayout() );
    toolbarPanel.setBackground( DesktopProperties.CONTROL_BACKGROUND.get() );
    toolbarPanel.setBorder( BorderFactory.createEmptyBorder( 0, 1, 2, 1 ) );
    toolbarPanel.add( buildMainToolBar() );
    contentPane.add( "North", toolbarPanel );
  }

  /**
   * Each info component receives the separator placed before it. Its overridden setVisible hides
   * or shows that separator too, so no separators pile up next to hidden items. The final server
   * status panel gets a plain separator that is not linked to it.
   */
  private void addStatusBar()
  {
    _statusBar = new StatusBar();

    StatusBarPanel statusBarPanel = new StatusBarPanel();
    statusBarPanel.add( _statusBar );
    getContentPane().add( "South", statusBarPanel );

    JComponent sep = StatusBarPanel.makeSeparator();
    statusBarPanel.add( sep, -1 );

    statusBarPanel.add( makeEditorCaretPosInfo( sep ), -1 );
    sep = StatusBarPanel.makeSeparator();
    statusBarPanel.add( sep, -1 );

    statusBarPanel.add( makeErrorPanelBarInfo( sep ), -1 );
    sep = StatusBarPanel.makeSeparator();
    statusBarPanel.add( sep, -1 );

    statusBarPanel.add( makeServerRestartInfo( sep ), -1 );
    statusBarPanel.add( StatusBarPanel.makeSeparator(), -1 );

    statusBarPanel.add( makeServerStatusBarInfo(), -1 );
  }

  private Component makeServerRestartInfo( final JComponent sep )
  {
    // Overrides setVisible so the button's separator follows its visibility.
    _requiresServerRestart = new XPToolBarButton( StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/restart.png" ) )
    {
      @Override
      public void setVisible( boolean visible )
      {
        super.setVisible( visible );
        sep.setVisible( visible );
      }
    };

    _requiresServerRestart.addActionListener(
      new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          // The demo deploy message takes priority whenever that flag is set. Otherwise the
          // restart message is shown.
          if( _requiresDemoDeploy )
          {
            MessageDisplay.displayInformation( StudioDisplayKeys.instance().resolve( "StudioFrame.Requires_demo_deploy" ) );
          }
          else
          {
            MessageDisplay.displayInformation( StudioDisplayKeys.instance().resolve( "StudioFrame.Requires_server_restart" ) );
          }
        }
      } );
    // Starts hidden. A remote disconnect hides it again and clears both requirement flags.
    _requiresServerRestart.setVisible( false );
    RemoteConnectionManager.instance().addConnectionListener(
      new ConnectionAdapter()
      {
        public void disconnected()
        {
          setRequiresServerRestart( false );
          setRequiresDemoDeploy( false );
        }
      } );
    return _requiresServerRestart;
  }

  /**
   * Shows the button only when a restart is requested and a remote connection exists. A false
   * request or a missing connection hides it.
   */
  public void setRequiresServerRestart( boolean req )
  {
    if( req && RemoteConnectionManager.instance().isConnected() )
    {
      _requiresServerRestart.setVisible( true );
    }
    else
    {
      _requiresServerRestart.setVisible( false );
    }
  }

  /**
   * When requested while connected, it sets the flag and shows the button. Otherwise it only
   * clears the flag and leaves the button's visibility to setRequiresServerRestart.
   */
  public void setRequiresDemoDeploy( boolean req )
  {
    if( req && RemoteConnectionManager.instance().isConnected() )
    {
      _requiresDemoDeploy = true;
      _requiresServerRestart.setVisible( true );
    }
    else
    {
      _requiresDemoDeploy = false;
    }
  }

  private Component makeEditorCaretPosInfo( final JComponent sep )
  {
    return new EditorCaretPosStatusPanel()
    {
      public void setVisible( boolean visible )
      {
        super.setVisible( visible );
        sep.setVisible( visible );
      }
    };
  }

  /**
   * A temporary status goes through the status bar's temporary path, which MenuSelectionHandler
   * also uses for action descriptions. Anything else sets the regular status.
   */
  public void setStatusText( String text, boolean temporary )
  {
    if( temporary )
    {
      _statusBar.setTemporaryStatus( text );
    }
    else
    {
      _statusBar.setStatus( text );
    }
  }

  /**
   * Builds a chooser over the available locales with the project locale preselected. Choosing a
   * locale stores it, then under a wait operation it saves all editors and notifies every
   * locale-aware component. It also refreshes each view, revalidates the menu bar and resets the
   * main window title.
   */
  private JComponent makeLocaleStatusBarInfo()
  {
    final JComboBox localeBox = new JComboBox( StudioDisplayKeys.instance().getAvailableLocales().toArray() );
    localeBox.setFocusable( false );
    localeBox.setSelectedItem( ProjectProperties.getInstance().getLocale() );
    localeBox.addActionListener(
      new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          final GWLocale newLocale = (GWLocale)localeBox.getSelectedItem();
          ProjectProperties.getInstance().setLocale( newLocale );
          StudioUtilities.doWaitOperation( new Runnable() {
            public void run()
            {
              try
              {
                // A save failure is ignored so the locale refresh still completes.
                getStudio().saveAll();
              }
              catch( IOException e1 )
              {
              }

              // Locale-aware descendants are collected from this root pane and from the menu bar,
              // and the combined list is notified in that order.
              List<IRefreshOnLocaleChange> toRefresh = StudioUtilities.findDecendents( StudioFrame.this, IRefreshOnLocaleChange.class );
              toRefresh.addAll( StudioUtilities.findDecendents( getJMenuBar(), IRefreshOnLocaleChange.class ) );
              for( IRefreshOnLocaleChange comp : toRefresh )
              {
                comp.localeChanged();
              }

              ScmConsolePane.getInstance().localeChanged();

              for( IView view : getStudio().getViewContainer().getViews() )          
              {
                view.refresh();
              }
              getJMenuBar().revalidate();
              MainFrame.instance().setTitle();
            }
          });
        }
      } );
    // Keeps the current cell's value in _locale so the overridden getText returns the locale's
    // display name instead of the text set from toString. One field can serve all cells because
    // each cell is rendered on its own during a single call.
    localeBox.setRenderer( new DefaultListCellRenderer()
    {
      GWLocale _locale;

      public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
      {
        _locale = (GWLocale)value;
        return super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
      }

      public String getText()
      {
        return StudioUtilities.getLocaleDisplayName( _locale );
      }
    } );    
    return localeBox;
  }

  private JComponent makeServerStatusBarInfo()
  {
    return new ConnectionStatusPanel();
  }

  /**
   * Stored in a field so handleUncaughtExceptionInDisplayPanel can route errors to it. Its
   * separator hides and shows along with it.
   */
  private JComponent makeErrorPanelBarInfo( final JComponent sep )
  {
    _errorDisplayPanel = new InternalErrorDisplayPanel()
    {
      public void setVisible( boolean visible )
      {
        super.setVisible( visible );
        sep.setVisible( visible );
      }
    };
    return _errorDisplayPanel;
  }

  /**
   * Deferred to the event queue, so the search starts after the current event has been handled.
   */
  void findUsages( final IScriptEditor scriptEditor )
  {
    EventQueue.invokeLater(
      new Runnable()
      {
        public void run()
        {
          findUsagesNow( scriptEditor );
        }
      } );
  }

  /**
   * Needs a parsed element under the caret and a script part with a containing type. Without an
   * element it shows an information message, and without a containing type it shows an error.
   */
  private void findUsagesNow( IScriptEditor scriptEditor )
  {
    IParseTree deepestLocationAtCaret = scriptEditor.getDeepestLocationAtCaret();
    if( deepestLocationAtCaret == null )
    {
      MessageDisplay.displayInformation( StudioDisplayKeys.instance().resolve( "StudioFrame.Please_move_your_caret_over_a_valid_el" ) );
      return;
    }
    IScriptPartId scriptPartId = scriptEditor.getScriptPart();
    if( scriptPartId != null && scriptPartId.getContainingType() != null )
    {
      String fullyQualifiedTypeName = scriptPartId.getContainingTypeName();
      findUsagesNow( fullyQualifiedTypeName, deepestLocationAtCaret.getParsedElement() );
    }
    else
    {
      MessageDisplay.displayError( StudioDisplayKeys.instance().resolve( "StudioFrame.Find_usages_not_available" ) ); //$NON-NLS-1$
    }
  }

  public void findUsagesNow( String fullyQualifiedTypeName, IParsedElement deepestParsedElementAtCaret )
  {
    FindUsagesSearchDialog dlg = new FindUsagesSearchDialog( fullyQualifiedTypeName, deepestParsedElementAtCaret );
    findUsagesNow( dlg );
  }

  public void findUsagesNow( List<IFeatureInfo> featureInfos )
  {
    FindUsagesSearchDialog dlg = new FindUsagesSearchDialog( featureInfos );
    findUsagesNow( dlg );
  }

  /**
   * Saves all editors first so the search sees the current text, rethrowing any IO failure
   * unchecked. If init() returns false, the dialog is disposed without being shown. The re-search
   * action reruns the find, replaces the results tab's tree and expands every node.
   */
  private void findUsagesNow( final FindUsagesSearchDialog dlg )
  {
    // Save all open editors before searching
    try
    {
      getStudio().saveAll();
    }
    catch( IOException e )
    {
      throw new RuntimeException( e );
    }

    boolean toShow = dlg.init();
    if( toShow )
    {
      dlg.setSearchHandler(
        createSearchHandler( dlg,
          new SearchActionHandler()
          {
            public boolean isEnabled()
            {
              return true;
            }

            public void actionPerformed( ActionEvent e )
            {
              //noinspection ThrowableResultOfMethodCallIgnored
              dlg.repeatFind();
              getResultsTab().setSourceInfoTree( dlg.getSearchTree() );
              getResultsTab().expandAll();
            }
          } ) );
      dlg.setVisible( true );
    }
    else
    {
      dlg.dispose();
    }
  }

  /**
   * Highlights, in the current editor, each usage that the local feature finder reports for the
   * element under the caret. Nothing happens when the caret has no element or the finder returns
   * null. The assertion is only checked when assertions are enabled.
   */
  public void highlightUsages( IScriptEditor scriptEditor )
  {
    IParseTree deepestLocationAtCaret = scriptEditor.getDeepestLocationAtCaret();
    if( deepestLocationAtCaret != null )
    {
      IParsedElement deepestParsedElementAtCaret = deepestLocationAtCaret.getParsedElement();
      assert scriptEditor.getScriptPart() != null && scriptEditor.getScriptPart().getContainingType() != null;
      FeatureInfoRecordFinder localFinder = TypeInfoDatabaseInit.getFeatureInfoRecordFinderForAllLocalFeatures(
        scriptEditor.getScriptPart().getContainingTypeName() );
      Set<IFeatureInfoRecord> usages = localFinder.findUsages( deepestParsedElementAtCaret );
      if( usages != null )
      {
        JTextComponent editor = scriptEditor.getEditor();
        for( IFeatureInfoRecord usage : usages )
        {
          TypeInfoDatabaseStudioUtil.highlightRecord( editor, usage );
        }
      }
    }
  }

  void search( final boolean bReplaceMode )
  {
    EventQueue.invokeLater(
      new Runnable()
      {
        public void run()
        {
          searchNow( bReplaceMode );
        }
      } );
  }

  /**
   * Unlike find usages, this search does not save editors first and does not expand the refreshed
   * tree.
   */
  private void searchNow( boolean bReplaceMode )
  {
    final FindTextSearchDialog dlg = new FindTextSearchDialog( bReplaceMode );
    dlg.setSearchHandler(
      createSearchHandler( dlg,
        new SearchActionHandler()
        {
          public boolean isEnabled()
          {
            return true;
          }

          public void actionPerformed( ActionEvent e )
          {
            //noinspection ThrowableResultOfMethodCallIgnored
            dlg.repeatFind();
            getResultsTab().setSourceInfoTree( dlg.getSearchTree() );
          }
        } ) );
    dlg.setVisible( true );
  }

  /**
   * The returned Runnable becomes the dialog's search handler and does nothing if the dialog
   * produced no tree. Each run adds a new tab to one shared results pane, which is created on
   * first use. The pane disposes itself once no tab is selected. Its dispose removes it from the
   * workspace and nulls the field, so the next search builds a new pane.
   */
  private Runnable createSearchHandler( final SearchDialog2 dlg, final ConditionalActionHandler actionHandler )
  {
    return new Runnable()
    {
      public void run()
        {
          SourceInfoTree searchTree = dlg.getSearchTree();
          if( searchTree == null )
          {
            return;
          }
          if( _searchResultsPane == null )
          {
            _searchResultsPane = new SearchResultsPane2( "StudioFrame.Search" ) //$NON-NLS-1$
            {
              public void dispose()
              {
                super.dispose();
                _studioComponent.getShell().getDecorator().removeWorkspacePane( _searchResultsPane );
                _searchResultsPane = null;
              }
            };
            _searchResultsPane.addTabSelectionListener(
              new ChangeListener()
              {
                public void stateChanged( ChangeEvent e )
                {
                  if( _searchResultsPane.getSelectedTab() == null )
                  {
                    _searchResultsPane.dispose();
                  }
                }
              } );
            _studioComponent.addWorkspacePane( _searchResultsPane, true );
          }
          _searchResultsPane.addSearchResultsTab(
            new SearchResultsTab(
              "StudioFrame.Find__", //$NON-NLS-1$
              dlg.getSearchForString(), searchTree, "_search", "_actionReSearch", actionHandler, dlg ) ); //$NON-NLS-1$ //$NON-NLS-2$
          _studioComponent.showWorkspacePane( _searchResultsPane, true );
        }
    };
  }

  /**
   * Deferred to the event queue. The wait cursor is shown while the properties update runs and is
   * cleared in a finally block even if the update throws.
   */
  public void showProperties( final IPropertiesOwner owner, final boolean bForce, final boolean focusPropertiesTab )
  {
    EventQueue.invokeLater(
      new Runnable()
      {
        public void run()
        {
          try
          {
            StudioUtilities.showWaitCursor( true );
            showPropertiesNow( owner, bForce, focusPropertiesTab );
          }
          finally
          {
            StudioUtilities.showWaitCursor( false );
          }
        }
      } );
  }

  /**
   * A null owner closes every properties pane. The main pane is created only when bForce is set,
   * and it is shown if it is already showing or forced. Any other PropertiesPane tab not in the
   * owner's additional list is removed. The previously selected tab is kept only if it was
   * Properties or one of the owner's additional tabs; if it was, say, a Find tab, Properties is
   * selected instead.
   */
  private void showPropertiesNow( IPropertiesOwner owner, boolean bForce, boolean focusPropertiesTab )
  {
    if( owner == null )
    {
      closePropertiesNow();
    }
    else
    {
      String selected = _studioComponent.getMainPanelWithWorkspace().getSelectedTabTitle();
      boolean selectedIsPropertiesTab = StringUtils.equals( selected, StudioDisplayKeys.instance().resolve( "StudioFrame.Properties" ) );
      if( bForce && _propertiesPane == null )
      {
        _propertiesPane = new PropertiesPane<IPropertiesOwner>( "StudioFrame.Properties", this );
      }
      if( _propertiesPane != null )
      {
        _propertiesPane.edit( owner );
        if( _propertiesPane.isShowing() || bForce )
        {
          _studioComponent.showWorkspacePane( _propertiesPane, focusPropertiesTab );
        }
        List<PropertiesPane> additionalTabs = owner.getAdditionalPropertiesTabs( this );
        for( ITab tab : _studioComponent.getMainPanelWithWorkspace().getWorkspacePanes() )
        {
          JComponent tabContent = tab.getContentPane();
          if( tabContent instanceof PropertiesPane && tabContent != _propertiesPane )
          {
            if( !additionalTabs.contains( tabContent ) )
            {
              _studioComponent.removeWorkspacePane( (PropertiesPane)tabContent );
            }
          }
        }
        for( PropertiesPane additionalTab : additionalTabs )
        {
          additionalTab.edit( owner );
          if( _propertiesPane.isShowing() || bForce )
          {
            _studioComponent.addWorkspacePane( additionalTab, false );
          }
          if( !_additionalPropertiesPanes.contains( additionalTab ) )
          {
            _additionalPropertiesPanes.add( additionalTab );
          }
          if( StringUtils.equals( selected, additionalTab.getDisplayName() ) )
          {
            selectedIsPropertiesTab = true;
          }
        }
      }
      _studioComponent.getMainPanelWithWorkspace().selectTabWithTitle( selectedIsPropertiesTab ? selected : StudioDisplayKeys.instance().resolve( "StudioFrame.Properties" ), focusPropertiesTab );
    }
  }

  public void refreshProperties()
  {
    if( _propertiesPane != null )
    {
      _propertiesPane.refresh();
    }
    for( PropertiesPane additionalPropertiesPane : _additionalPropertiesPanes )
    {
      additionalPropertiesPane.refresh();
    }
  }

  /**
   * Runs when a pane is disposed. It removes the pane from the workspace, forgets it, and calls
   * edit(null) so the pane no longer refers to its owner.
   */
  @Override
  public void onDisposePropertiesPane( PropertiesPane pane )
  {
    _studioComponent.getShell().getDecorator().removeWorkspacePane( pane );
    if( _propertiesPane == pane )
    {
      _propertiesPane = null;
    }
    _additionalPropertiesPanes.remove( pane );
    pane.edit( null );
  }

  public void closeProperties()
  {
    // The active view is captured now, before deferring, so focus returns to the view that was
    // active when the close was requested.
    final IView activeView = getStudio().getActiveView();
    EventQueue.invokeLater(
      new Runnable()
      {
        public void run()
        {
          closePropertiesNow();
          if( activeView != null )
          {
            SettleModalEventQueue.instance().run();
            activeView.getComponent().requestFocus();
          }
        }
      } );
  }

  private void closePropertiesNow()
  {
    if( _propertiesPane != null )
    {
      _studioComponent.removeWorkspacePane( _propertiesPane );
      _propertiesPane = null;
    }
    // Iterates over a copy so the loop is not affected if removing a pane changes
    // _additionalPropertiesPanes. The list is then cleared in any case.
    for( PropertiesPane propertiesPane : new ArrayList<PropertiesPane>( _additionalPropertiesPanes ) )
    {
      _studioComponent.getShell().getDecorator().removeWorkspacePane( propertiesPane );
    }
    _additionalPropertiesPanes.clear();
  }

  public void makePropertyEditorActive( IPropertyInfo propertyInfo, int startSelection, int selectionEnd )
  {
    if( _propertiesPane != null )
    {
      _propertiesPane.makePropertyEditorActive( propertyInfo, startSelection, selectionEnd );
    }
  }

  public void makePropertyEditorVisible( IPropertyInfo propertyInfo )
  {
    if( _propertiesPane != null )
    {
      _propertiesPane.makePropertyEditorVisible( propertyInfo );
    }
  }

  /**
   * The wait cursor stays on through saving and the modal verify dialog and is cleared in the
   * finally block, even on cancel or on an IO failure rethrown unchecked. The task receives a
   * callback that displays its results.
   */
  void verify( VerifyDialog.VerifyDefault defaultAction )
  {
    StudioUtilities.showWaitCursor( true, this );
    try
    {
      try
      {
        _studioComponent.saveAll();
      }
      catch( IOException e )
      {
        throw new RuntimeException( e );
      }
      VerifyDialog dlg = new VerifyDialog( true, defaultAction );
      dlg.showDialog();
      if( dlg.isCanceled() )
      {
        return;
      }
      final VerifyDialog.VerifyTask verifyTask = dlg.getVerifyTask();
      Runnable display = new Runnable()
      {
        public void run()
        {
          displayVerificationResults( verifyTask );
        }
      };
      verifyTask.run( display );
    }
    finally
    {
      StudioUtilities.showWaitCursor( false, this );
    }
  }

  /**
   * Returns without showing anything when the task produced no tree. Otherwise it follows the same
   * lazy, self-disposing pane pattern as search results, adding one verify tab per call.
   */
  public void displayVerificationResults( VerifyDialog.VerifyTask verifyTask )
  {
    SourceInfoTree compileInfoTree = verifyTask.getSourceInfoTree();
    if( compileInfoTree == null )
    {
      return;
    }

    if( _compilationResultsPane == null )
    {
      _compilationResultsPane = new SearchResultsPane2( "StudioFrame.Verify" ) //$NON-NLS-1$
      {
        public void dispose()
        {
          super.dispose();
          _studioComponent.getShell().getDecorator().removeWorkspacePane( _compilationResultsPane );
          _compilationResultsPane = null;
        }
      };
      _compilationResultsPane.addTabSelectionListener(
        new ChangeListener()
        {
          public void stateChanged( ChangeEvent e )
          {
            if( _compilationResultsPane.getSelectedTab() == null )
            {
              _compilationResultsPane.dispose();
            }
          }
        } );
      _studioComponent.addWorkspacePane( _compilationResultsPane, true );
    }
    _compilationResultsPane.addSearchResultsTab( new VerifyResultsTab( compileInfoTree, verifyTask ) );
    _studioComponent.showWorkspacePane( _compilationResultsPane, true );
  }

  /**
   * Merges transient menu items, toolbar items and whole menus, then calls validate so the frame
   * lays out the changed bars again.
   */
  void mergTransientUiComponents()
  {
    mergeTransientMenuItems();
    UiMerger.instance().mergeTransientToolbarItems( _toolbar );
    mergeTransientMenus();
    validate();
  }

  private void mergeTransientMenus()
  {
    JMenuBar menuBar = getJMenuBar();
    List primaryMenus =((StudioDecorator)_studioComponent.getShell().getDecorator()).getPrimaryTransientMenus();
    addMenus( menuBar, StandardMenuId.EDIT.getIndex(),  primaryMenus );
    List secondaryMenus =((StudioDecorator)_studioComponent.getShell().getDecorator()).getSecondaryTransientMenus();
    // Both insertion indexes come from StandardMenuId and are not recomputed after the primary
    // menus are inserted.
    addMenus( menuBar, StandardMenuId.TOOLS.getIndex() - 1,  secondaryMenus);
  }

  /**
   * Menu i goes to iInsertionIndex + i, so the list order is kept. For example, menus X and Y at
   * index 2 land at 2 and 3. Before insertion, each locale-aware descendant of the menu is
   * refreshed so its labels match the current locale.
   */
  private void addMenus( JMenuBar menuBar, int iInsertionIndex, List menus )
  {
    for( int i = 0; i < menus.size(); i++)
    {
      List<IRefreshOnLocaleChange> items = StudioUtilities.findDecendents( (JMenu)menus.get(i), IRefreshOnLocaleChange.class );
      for( IRefreshOnLocaleChange item : items )
      {
        item.localeChanged();
      }

      JMenu menu = (JMenu)menus.get(i);
      menuBar.add( menu, iInsertionIndex + i );
    }
  }

  private void mergeTransientMenuItems()
  {
    JMenuBar menuBar = getJMenuBar();
    UiMerger.instance().mergeTransientMenuItems( menuBar, StandardMenuId.FILE );
    UiMerger.instance().mergeTransientMenuItems( menuBar, StandardMenuId.EDIT );
    UiMerger.instance().mergeTransientMenuItems( menuBar, StandardMenuId.SEARCH );
    UiMerger.instance().mergeTransientMenuItems( menuBar, StandardMenuId.CODE );
    UiMerger.instance().mergeTransientMenuItems( menuBar, StandardMenuId.DEBUG );
    UiMerger.instance().mergeTransientMenuItems( menuBar, StandardMenuId.TOOLS );
    UiMerger.instance().mergeTransientMenuItems( menuBar, StandardMenuId.WINDOW );
    UiMerger.instance().mergeTransientMenuItems( menuBar, StandardMenuId.HELP );
  }

  /**
   * Merges permanent items into each standard menu, inserts the decorator's permanent menus, and
   * then adds the dynamic File menu items.
   */
  private JMenuBar buildMainMenuBar()
  {
    JMenuBar menuBar = loadMenuBar();
    UiMerger.instance().mergePermanentMenuItems( menuBar, StandardMenuId.FILE );
    UiMerger.instance().mergePermanentMenuItems( menuBar, StandardMenuId.EDIT );
    UiMerger.instance().mergePermanentMenuItems( menuBar, StandardMenuId.SEARCH );
    UiMerger.instance().mergePermanentMenuItems( menuBar, StandardMenuId.CODE );
    UiMerger.instance().mergePermanentMenuItems( menuBar, StandardMenuId.DEBUG );
    UiMerger.instance().mergePermanentMenuItems( menuBar, StandardMenuId.TOOLS );
    UiMerger.instance().mergePermanentMenuItems( menuBar, StandardMenuId.WINDOW );
    UiMerger.instance().mergePermanentMenuItems( menuBar, StandardMenuId.HELP );
    List primaryMenus =((StudioDecorator)_studioComponent.getShell().getDecorator()).getPrimaryPermanentMenus();
    addMenus( menuBar, StandardMenuId.EDIT.getIndex(),  primaryMenus );
    List secondaryMenus =((StudioDecorator)_studioComponent.getShell().getDecorator()).getSecondaryPermanentMenus();
    addMenus( menuBar, StandardMenuId.TOOLS.getIndex() - 1,  secondaryMenus);
    DynamicFileMenus.instance().addNewMenuItems( menuBar );
    return menuBar;
  }

  private ToolBar buildMainToolBar()
  {
    _toolbar = loadToolBar();
    UiMerger.instance().mergePermanentToolbarItems( _toolbar );
    return _toolbar;
  }

  public ToolBar getMainToolbar()
  {
     return _toolbar;
   }

  /**
   * Both the menu bar and the toolbar are looked up under the key "_main" in their resource
   * bundles.
   */
  private JMenuBar loadMenuBar()
  {
    MenuBarResources menuBars = ResourceBundleFactory.instance().getMenuBarResources( MainMenu.class.getName() );
    return menuBars.handleGetMenuBar( "_main" );
  }

  private ToolBar loadToolBar()
  {
    ToolbarResources toolbars = ResourceBundleFactory.instance().getToolbarResources( StudioToolbars.class.getName() );
    return toolbars.handleGetToolbar( "_main" );
  }

  private void handleUncaughtExceptionInDisplayPanel( String message, Throwable t)
  {
    _errorDisplayPanel.handleUncaughtException(message, t);
  }

  /**
   * While a menu item or button is armed or rolled over, shows its action's long description,
   * falling back to the short one. Otherwise an empty string clears the temporary status.
   */
  class MenuSelectionHandler implements ChangeListener
  {
    public void stateChanged( ChangeEvent e )
    {
      AbstractButton source = (AbstractButton)e.getSource();
      String strDesc = "";
      if( source.getModel().isArmed() || source.getModel().isRollover() )
      {
        Action action = source.getAction();
        strDesc = (String)action.getValue( Action.LONG_DESCRIPTION );
        if( strDesc == null )
        {
          strDesc = (String)action.getValue( Action.SHORT_DESCRIPTION );
        }
      }

      _statusBar.setTemporaryStatus( strDesc );
    }
  }

  /**
   * Map additional keystrokes for undo and redo
   */
  private void bindOtherKeys()
  {
    ActionResources actions = ResourceBundleFactory.instance().getActionResources( StudioActions.class.getName() );
    GenericAction ga = actions.handleGetAction( "_actionUndo" );
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, KeyEvent.ALT_MASK ), "_oldOldUndo", ga );
    ga = actions.handleGetAction( "_actionRedo" );
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_Z, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK ), "_oldRedo", ga );
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, KeyEvent.ALT_MASK + KeyEvent.SHIFT_MASK ), "_oldOldRedo", ga );
  }

  /**
   * If the key stroke already has a binding in this input map, that key is reused, so the given
   * action replaces what it used to run. Otherwise the key stroke is registered under strCmd. For
   * example, an unbound Alt+Backspace maps to "_oldOldUndo" and then to the undo action.
   */
  private void mapKeystroke( KeyStroke ks, String strCmd, GenericAction action )
  {
    InputMap imap = getRootPane().getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
    Object key = imap.get( ks );
    if( key == null )
    {
      key = strCmd;
      imap.put( ks, key );
    }
    getRootPane().getActionMap().put( key, action );
  }


  /**
   * The listener is registered with the Toolkit, so it sees key events from every window in the
   * application, and it acts only on KEY_PRESSED. Ctrl+Alt+M opens the memory monitor. Ctrl+Tab
   * and Ctrl+Shift+Tab switch editor tabs, and the event is consumed so focus traversal does not
   * also handle it. Ctrl+Alt+Tab takes the first branch and does nothing.
   */
  private void installSecretKeyboardCommands()
  {
    Toolkit.getDefaultToolkit().addAWTEventListener(
      new AWTEventListener()
      {
        public void eventDispatched( AWTEvent event )
        {
          if( event.getID() == KeyEvent.KEY_PRESSED )
          {
            KeyEvent ke = (KeyEvent)event;
            if( ke.isControlDown() && ke.isAltDown() )
            {
              switch( ke.getKeyCode() )
              {
                case KeyEvent.VK_M:
                  MemoryMonitor.showInDialog();
                  break;

                default:
                  break;
              }
            }
            else if( ke.getKeyCode() == KeyEvent.VK_TAB && ke.isControlDown() )
            {
              if( ke.isShiftDown() )
              {
                getStudio().getViewContainer().prevTab();
              }
              else
              {
                getStudio().getViewContainer().nextTab();
              }
              ke.consume();
            }
          }
        }
      }, KeyEvent.KEY_EVENT_MASK );
  }
}
