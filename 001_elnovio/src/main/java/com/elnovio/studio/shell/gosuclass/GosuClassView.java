/*
 * Hosts a Gosu editor for one class in a Swing panel. It loads the class source through the
 * controller and records edits in an undo manager whose change events mark the view dirty.
 * commitChanges saves by writing the node and then refreshing the type system under its lock. init
 * must run after construction and before most other calls, because it creates the undo manager,
 * symbol table and editor that the other methods use. While the view is active, a temporary file
 * provider on the type loader's repository serves the editor's current text for the content id,
 * and deactivation removes it. Clipboard, undo, search and verify requests are handed to the
 * editor, the undo manager and the searcher and compiler helpers.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.editor.IGotoLineSupportingView;
import com.elnovio.studio.api.search.EditorViewLocalSearcher;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.IEditableLabel;
import com.elnovio.studio.api.shell.IEditorProvider;
import com.elnovio.studio.api.shell.IEditorView;
import com.elnovio.studio.api.shell.ILocalSearchable;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IRestorableView;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.IViewRestorer;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.editor.ActiveEditor;
import com.elnovio.studio.intellitext.EditorContextMenuHandler;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.search.PatternedSourceInfoNode;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.enhancement.GosuTestClassController;
import com.elnovio.studio.tester.ScriptTester;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ResourceBundleFactory;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.menus.MenuBarResources;
import com.elnovio.util.IOExceptionWithCause;

import gw.lang.parser.ISymbolTable;
import gw.lang.parser.ScriptPartId;
import gw.lang.parser.ScriptabilityModifiers;
import gw.lang.reflect.ITemporaryFileProvider;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.ITypeRef;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.ClassType;
import gw.lang.reflect.gs.GosuClassTypeLoader;
import gw.lang.reflect.gs.IFileSystemGosuClassRepository;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.gs.ISourceFileHandle;
import gw.lang.reflect.gs.StringSourceFileHandle;
import gw.lang.tidb.IFeatureInfoRecord;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AbstractDocument;

public class GosuClassView extends JPanel
    implements IEditorView, ClipboardOwner, IAutomatable, IGotoLineSupportingView, IRestorableView, IEditableLabel
{
  /**
   * Static, so the menu is built once, lazily, by getGosuClassMenu and the same instance is shared
   * by every GosuClassView.
   */
  private static JMenu  g_gsClassMenu;        // Gosu Class View's menu
  private String             _context;             // The context that ids the view type
  private Object             _contentId;           // Identity for the view's underlying content
  private GosuEditor       _gsClassEditor;       // Editor control
  private JPanel             _gsClassEditorContainer;
  private GosuClassNode    _gsClassNode;         // Underlying class record
  private ISymbolTable       _symTable;            // Compiled symbol table
  private AtomicUndoManager  _undoMgr;             // Undo manager for this view
  private ILocalSearchable   _localSearch;         // Local searchable capability
  /**
   * Set by the undo listener when an edit is recorded against an existing backing file, and
   * cleared by commitChanges and resetGosuClassState; while it is true, resetGosuClassNode refuses
   * to reload the node.
   */
  private boolean            _bDirty;              // Dirty flag
  private String             _strDisplayName;      // Class name + .gs
  private GosuClassBaseController _gosuClassController;
  private GosuClassBaseResourceTree _resourceTree;
  private Icon               _icon;
  /**
   * Receives a fresh ChangeEvent from fireLabelChanged, for example after the interface-or-class
   * icon has been resolved.
   */
  private List<ChangeListener> _listeners = new ArrayList<>();
  /**
   * Non-null only while registered with the repository; addTemporaryFileProvider checks it to
   * avoid registering twice, and activateUI(false) nulls it after removal.
   */
  private ITemporaryFileProvider _fileProvider;

  /**
   * _resourceTree must be assigned before readNode, because readNode asks getResourceTree() for
   * the module; a class the controller cannot read makes the constructor throw
   * IllegalStateException, and no editor exists until init runs.
   */
  public GosuClassView( String strQualifiedClassName, GosuClassBaseController gosuClassController, GosuClassBaseResourceTree gosuClassResourceTree )
  {
    _gosuClassController  = gosuClassController;
    setLayout(new BorderLayout());
    _resourceTree = gosuClassResourceTree;
    _gsClassNode = readNode( strQualifiedClassName );
    _strDisplayName = makeDisplayName();
  }

  /**
   * Keeps only the simple name, e.g. "a.b.Foo" has its last dot at index 3, so it becomes "Foo"
   * and then "Foo.gs"; a name with no dot is used whole.
   */
  protected String makeDisplayName()
  {
    String strClassName = getGosuClassNode().getQualifiedClassName();
    int iIndex = strClassName.lastIndexOf( '.' );
    if( iIndex >= 0 )
    {
      strClassName = strClassName.substring( iIndex + 1 );
    }
    return strClassName + ".gs";
  }
  
  public JComponent getComponent()
  {
    return this;
  }

  /**
   * The order matters: the undo manager is created before the editor, which receives it. The
   * container is also built before editGosuClass adds it, and goto-member params are applied only
   * after the source has been read.
   */
  public void init( String context, Object contentId, IView prevView, IShell shell, Object[] params )
  {
    _context = context;
    _contentId = contentId;
    _undoMgr = new AtomicUndoManager();
    _undoMgr.setLimit( 10000 );
    _undoMgr.addChangeListener( new ChangeListener()
    {
      // Remembers the last event so that, for a read-only backing file, a repeated delivery of the
      // same event object does not call acceptEdit or setDirty a second time.
      private ChangeEvent _lastChangeEvent;

      public void stateChanged( ChangeEvent e )
      {
        // The view only becomes dirty when the first backing file exists.
        if( !_resourceTree.getFiles().isEmpty() && _resourceTree.getFiles().get( 0 ).exists() )
        {
          // Backing file is not writable
          if( !_resourceTree.getFiles().get( 0 ).canWrite() )
          {
            if( e != _lastChangeEvent )
            {
              _lastChangeEvent = e;
              ((GosuClassDocumentFilter)((AbstractDocument)getEditor().getEditor().getDocument()).getDocumentFilter()).acceptEdit( "" );
              setDirty(true);
            }
          }
          else
          {
            setDirty( true );
          }
        }
        else if( StudioConfiguration.getInstance().isInInternalMode() && StudioFrame.exists() )
        {
          String strPath = _resourceTree.getFiles().isEmpty() ? "none" : _resourceTree.getFiles().get( 0 ).getAbsolutePath();
          StudioFrame.handleUncaughtException(new IllegalStateException( "Cannot make a " + GosuClassView.class.getSimpleName() + " as " +
                                                                         "dirty if its backing file (" + strPath +
                                                                         ") does not exist" ));
        }

        // Runs after every change event, whichever branch was taken, pruning this class's invalid
        // breakpoints on the parser thread.
        GosuEditor.postTaskInParserThread( new Runnable() {
          public void run() {
            ServiceFactory.instance().getDebuggerManager().removeInvalidBreakPoints( getGosuClassNode().getQualifiedClassName() );
          }
        } );
      }

    } );
    _symTable = TypeSystem.getCompiledGosuClassSymbolTable();
    _gsClassEditorContainer = new JPanel( new BorderLayout() );
    _gsClassEditor = new GosuEditor( new GosuClassLineInfoManager(), _symTable, getUndoManager(), ScriptabilityModifiers.SCRIPTABLE, EditorContextMenuHandler.instance(), true, false);
    _gsClassEditor.setTestResource( _gosuClassController instanceof GosuTestClassController );
    _gsClassEditor.setBorder( BorderFactory.createMatteBorder( 0, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get() ) );
    // Customer read-only status is only enforced outside internal mode.
    if( !StudioConfiguration.getInstance().isInInternalMode() &&  _gosuClassController.isReadOnlyForCustomers( _gsClassNode.getQualifiedClassName() ) )
    {
      _gsClassEditor.makeReadOnly( true );
    }
    // initEditorType must run before editGosuClass reads the source so that the class and template
    // flags are set first.
    initEditorType();
    _gsClassEditorContainer.add( _gsClassEditor, BorderLayout.CENTER);
    editGosuClass();
    _gsClassEditor.handleGotoMemberParams( params );

    // Registration is deferred to the parser thread, and addTemporaryFileProvider defers its own
    // repository work again until after its parse.
    GosuEditor.postTaskInParserThread( new Runnable()
    {
      public void run()
      {
        addTemporaryFileProvider();
      }
    } );
  }

  /**
   * Subclasses override this to configure the editor differently.
   */
  protected void initEditorType()
  {
    _gsClassEditor.setClass( true );
    _gsClassEditor.setTemplate( false );
  }

  public String getDisplayName()
  {
    return _strDisplayName;
  }

  public String getContext()
  {
    return _context;
  }

  public Object getContentId()
  {
    return _contentId;
  }

  public void dispose()
  {
  }

  public Object getProperties()
  {
    return null;
  }

  /**
   * The first call returns the class icon at once, then the real icon is resolved on the parser
   * thread and listeners are told on the EDT to re-query; later calls return the cached _icon, and
   * iTypeFlags is not consulted.
   */
  public Icon getIcon( int iTypeFlags )
  {
    if( _icon == null )
    {
      _icon = StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FileClass.png" );

      GosuEditor.postTaskInParserThread( new Runnable()
      {
        public void run()
        {
          _icon = getIcon();
          SwingUtilities.invokeLater( new Runnable()
          {
            public void run()
            {
              fireLabelChanged();
            }
          } );
        }
      } );
    }

    return _icon;
  }

  /**
   * A null result from getByFullNameIfValid, or any non-interface type, gets the class icon.
   */
  private Icon getIcon()
  {
    IType gsClass = TypeSystem.getByFullNameIfValid( getGosuClassNode().getQualifiedClassName() );
    if( gsClass != null && gsClass.isInterface() )
    {
      return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FileInterface.png" );
    }

    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FileClass.png" );

  }

  /**
   * Activation adds the menu, binds actions and registers the provider. Deactivation unbinds and
   * removes the provider, but only when a parsed class exists and its loader is a
   * GosuClassTypeLoader; otherwise _fileProvider stays set.
   */
  public void activateUI( boolean bActivate )
  {
    if( bActivate )
    {
      addTransientUi();
      GosuClassViewController.instance().bindActions();
      addTemporaryFileProvider();
    }
    else
    {
      GosuClassViewController.instance().unbindActions();

      IGosuClass parsedClass = getEditor().getParsedClass();
      if( parsedClass != null )
      {
        ITypeLoader typeLoader = parsedClass.getTypeLoader();
        if( typeLoader instanceof GosuClassTypeLoader )
        {
          ((IFileSystemGosuClassRepository)((GosuClassTypeLoader)typeLoader).getRepository()).removeTemporaryFileProvider( _fileProvider );
          _fileProvider = null;
        }
      }
    }
  }

  /**
   * Focuses and parses the editor on the calling thread, then registers the provider in a later
   * parser-thread task.
   */
  private void addTemporaryFileProvider()
  {
    final GosuEditor editor = getEditor();
    editor.getEditor().requestFocus();
    editor.parse();
    // Deferred so that the parse task completes before the temp file provider is added
    GosuEditor.postTaskInParserThread( new Runnable() {
      public void run() {
        IGosuClass parsedClass = editor.getParsedClass();
        if( parsedClass != null )
        {
          ITypeLoader typeLoader = parsedClass.getTypeLoader();
          // The null check keeps one provider per view even though both init and activateUI call
          // this method.
          if( _fileProvider == null && typeLoader instanceof GosuClassTypeLoader )
          {
            // Serves the editor's current text for this view's content id
            _fileProvider = new ITemporaryFileProvider()
            {
              public ISourceFileHandle getSourceFileHandle( String fullyQualifiedName )
              {
                // Answers only for the name equal to _contentId and returns null for every other
                // name.
                if( fullyQualifiedName.equals( _contentId ) )
                {
                  // The editor's text is read each time a handle is requested, so the loader sees
                  // the latest unsaved edits; isEnhancement chooses Enhancement or Class.
                  return new StringSourceFileHandle( _contentId.toString(), getEditor().getEditor().getText(), isTest(), isEnhancement() ? ClassType.Enhancement : ClassType.Class );
                }
                return null;
              }
            };
            ((IFileSystemGosuClassRepository)((GosuClassTypeLoader)typeLoader).getRepository()).addTemporaryFileProvider( _fileProvider );
          }
        }
      }
    } );
  }

  /**
   * Overridden by subclasses; the result selects the ClassType of the temporary source handle.
   */
  protected boolean isEnhancement()
  {
    return false;
  }

  /**
   * Overridden by subclasses; the result is passed to the temporary source handle.
   */
  protected boolean isTest()
  {
    return false;
  }

  public boolean canDisplayPageSetupDialog()
  {
    return false;
  }

  public void displayPageSetupDialog( Frame frame )
  {
  }

  public boolean canPrint()
  {
    return false;
  }

  public void print()
  {
  }

  public boolean canShowHelp()
  {
    return false;
  }

  public void showHelp()
  {
  }

  public void refresh()
  {
    // Assuming the user does not want to lose unsaved edits,
    // refresh will only re-read if the contents have not changed.
    
    boolean bDirty = isDirty();
    // resetGosuClassNode itself returns early when dirty, so a dirty view keeps its node and undo
    // history, while a clean one reloads and then discards edits.
    resetGosuClassNode( _gsClassNode.getQualifiedClassName() );
    if( !bDirty )
    {
      resetGosuClassState();
    }
  }

  public boolean isDirty()
  {
    return _bDirty;
  }

  /**
   * Package-private; called by the undo listener and by commitChanges.
   */
  void setDirty( boolean bDirty )
  {
    _bDirty = bDirty;
  }

  public synchronized void commitChanges()
    throws IOException
  {
    // Any failure while writing the node is wrapped in IOExceptionWithCause, and setDirty(false)
    // is then never reached, so the view stays dirty.
    try
    {
      _gsClassNode.setSource( _gsClassEditor.getText() );
      updateNode( _gsClassNode );
    }
    catch( Throwable t )
    {
      throw new IOExceptionWithCause( t );
    }

    // The type system stays locked across the refresh and the change notification and is unlocked
    // in finally even if either throws; only a completed block clears the dirty flag.
    TypeSystem.lock();
    try
    {
      String typeName = _gsClassNode.getQualifiedClassName();
      
      // Make sure the type system reflects the saved file to disk
      ITypeRef type = (ITypeRef) TypeSystem.getByFullName( typeName );
      TypeSystem.refresh( type, true );

      GosuClassBaseController.notifyGosuClassChanged( typeName );
    }
    finally
    {
      TypeSystem.unlock();
    }

    setDirty( false );
  }

  /**
   * Reparses only the visible GosuClassViews among the shell's open views and skips hidden ones.
   */
  static void reparseAllOpenViews()
  {
    IView[] openViews = IShell.GET.instance().getOpenViews();
    for( IView openView : openViews )
    {
      if( openView instanceof GosuClassView )
      {
        GosuClassView gsClassView = (GosuClassView)openView;
        if( gsClassView.isVisible() )
        {
          gsClassView.getEditor().parseUnchanged();
        }
      }
    }
    // Reparse the script tester's editor too, if it is showing
    if( ScriptTester.instanceNoInit() != null && ScriptTester.instanceNoInit().isShowing() )
    {
      ScriptTester.instance().getEditor().getGosuEditor().parseUnchanged();
    }
  }

  /**
   * Persists through the node with the resource tree's module; subclasses may override.
   */
  protected void updateNode( GosuClassNode gsClass )
  {
    gsClass.update( getResourceTree().getModule() );
  }

  public boolean canClipCut( Clipboard clipboard )
  {
    return true;
  }

  public boolean canClipCopy( Clipboard clipboard )
  {
    return true;
  }

  public boolean canClipPaste( Clipboard clipboard )
  {
    return true;
  }

  public boolean canDuplicate()
  {
    return true;
  }

  public DeletionState getDeletionState()
  {
    return DeletionState.CAN_DELETE;
  }

  /**
   * clipCutNow calls the public clipCopy and delete, so overrides of those take part in a cut.
   */
  public void clipCut( Clipboard clipboard )
  {
    clipCutNow(clipboard);
  }

  public void clipCopy( Clipboard clipboard )
  {
    clipCopyNow(clipboard);
  }

  public void clipPaste( Clipboard clipboard )
  {
    clipPasteNow(clipboard);
  }

  public void duplicate()
  {
    getEditor().duplicate();
  }

  public void delete()
  {
    deleteNow();
  }

  private void deleteNow()
  {
    getEditor().delete();
  }

  public boolean canUndo()
  {
    return getUndoManager().canUndo();
  }

  public boolean canRedo()
  {
    return getUndoManager().canRedo();
  }

  public void undo()
  {
    getUndoManager().undo();
  }

  public void redo()
  {
    getUndoManager().redo();
  }

  /**
   * Searches a clone that carries the editor's current text, so unsaved edits are found without
   * changing the stored node.
   */
  public SourceInfoTree findText( String strResourceNamePattern, String strText, int iSearchType, boolean bCaseSensitive, boolean bRecursive, boolean bSelection, int[] matches, boolean replaceMode )
  {
    GosuClassNode gsClassNode = copyChangesIntoClone();

    return new GosuClassSearcher( gsClassNode, _resourceTree ).
      findText( strResourceNamePattern, strText, iSearchType, bCaseSensitive, bRecursive, bSelection, matches, replaceMode );
  }

  /**
   * Created on first request and then reused.
   */
  public ILocalSearchable getLocalSearchable()
  {
    ILocalSearchable searchable;
    if( _localSearch == null )
    {
      _localSearch = searchable = new EditorViewLocalSearcher( this );
    }
    else
    {
      searchable = _localSearch;
    }
    return searchable;
  }

  public SourceInfoTree verify( boolean bRecursive, boolean bSelection, int[] warnings, int[] errors )
  {
    // An overridden resource yields a single message node instead of being compiled.
    if( _resourceTree.isOverridden() )
    {
      return new SourceInfoTree( new PatternedSourceInfoNode( null, StudioDisplayKeys.instance().resolve( "AbstractView.Cant_verify_overridden" ), null ) );
    }

    // Compiles the stored node rather than a clone with the editor's text, unlike findText.
    return new GosuClassCompiler( getGosuClassNode(), _resourceTree ).
      verify( bRecursive, bSelection, warnings, errors );
  }
  
  public boolean alwaysVerifyInIncrementalMode()
  {
    return false;
  }

  public IEditorProvider getActiveEditor()
  {
    // The focused editor is passed only when focus lies within the editor; otherwise it is null.
    return new ActiveEditor( getUndoManager(),
                             getEditor(), 
                             null, 
                             StudioUtilities.containsFocus( getEditor() ) ? getEditor() : null );
  }
  
  public GosuClassNode getGosuClassNode()
  {
    return _gsClassNode;
  }

  public GosuEditor getEditor()
  {
    return _gsClassEditor;
  }

  public ISymbolTable getSymbolTable()
  {
    return _symTable;
  }

  public AtomicUndoManager getUndoManager()
  {
    return _undoMgr;
  }

  public IView editTreeResource( IResourceTree resourceTreeRoot )
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Takes the same goto-member params that init passes to the editor.
   */
  public void automate( Object... params )
  {
    _gsClassEditor.handleGotoMemberParams( params );
  }

  /**
   * Does nothing while dirty, so unsaved edits are never replaced; otherwise re-reads the node and
   * reloads the editor.
   */
  void resetGosuClassNode( String strQualifiedClassName )
  {
    if( isDirty() )
    {
      return;
    }

    _gsClassNode = readNode( strQualifiedClassName );
    editGosuClass();
  }

  protected GosuClassNode readNode( String strQualifiedClassName )
  {
    // A null node from the controller becomes an IllegalStateException.
    GosuClassNode node =  _gosuClassController.read( strQualifiedClassName, getResourceTree().getModule() );
    if( node == null )
    {
      // Unable to read type...
      throw new IllegalStateException( "Failed to read Gosu class: " + strQualifiedClassName );
    }
    return node;
  }

  private void editGosuClass()
  {
    // Adding to CENTER again on a reload replaces the same container in the BorderLayout.
    add( _gsClassEditorContainer, BorderLayout.CENTER );
    try
    {
      String strSource = _gsClassNode.getSource();
      // A null source loads as an empty string.
      _gsClassEditor.read( new ScriptPartId( _gsClassNode.getQualifiedClassName(), null ),
                           strSource == null ? "" : strSource,
                           "" );
    }
    catch( IOException e )
    {
      // On a read failure the error is shown and the method returns before the filter and undo
      // history are reset.
      MessageDisplay.displayError( e );
      return;
    }

    AbstractDocument doc = (AbstractDocument)_gsClassEditor.getEditor().getDocument();
    // A new filter is installed on each load, replacing the previous one.
    doc.setDocumentFilter( new GosuClassDocumentFilter( this, _gosuClassController ) );
    // Discards all recorded edits and attaches a new change handler, so the load cannot be undone.
    resetUndoManager();
    _gsClassEditor.revalidate();
  }

  private void resetUndoManager()
  {
    _undoMgr.discardAllEdits();
    GosuClassChangeHandler handler = new GosuClassChangeHandler( this, getUndoManager() );
    handler.establishUndoableEditListener( _gsClassEditor );
  }

  private void resetGosuClassState()
  {
    _undoMgr.discardAllEdits();
    // New state should always be in non-dirty status.
    setDirty( false );
  }

  private void clipCutNow( Clipboard clipboard )
  {
    try
    {
      // Use an atom so it's all undone as a single change
      getUndoManager().beginUndoAtom( StudioDisplayKeys.instance().resolve( "GosuClassView.Cut" ) );
      clipCopy( clipboard );
      delete();
    }
    finally
    {
      // Closed in finally so the atom ends even if delete throws.
      getUndoManager().endUndoAtom();
    }
  }

  /**
   * A null or empty selection leaves the clipboard unchanged; exceptions are reported to the frame
   * rather than rethrown.
   */
  private void clipCopyNow( Clipboard clipboard )
  {
    try
    {
      Transferable contents = getClipCopyContents();
      if( contents == null )
      {
        return;
      }
      clipboard.setContents( contents, this );
    }
    catch( Exception e )
    {
      StudioFrame.handleUncaughtException( e );
    }
  }

  private void clipPasteNow( Clipboard clipboard )
  {
    // Get the paste object from the clipboard...

    Transferable t = clipboard.getContents( this );
    if( t == null )
    {
      return;
    }

    // Look for string data...

    if( t.isDataFlavorSupported( DataFlavor.stringFlavor ) )
    {
      try
      {
        String strContents  = (String)t.getTransferData( DataFlavor.stringFlavor );
        // With no selection, replaceSelection inserts at the caret.
        getEditor().getEditor().replaceSelection(strContents);
      }
      catch( Exception e )
      {
        // Consider this a "can't happen" case...

        throw new RuntimeException( e );
      }
    }
  }

  private Transferable getClipCopyContents()
  {
    Transferable contents = null;

    String strSelection = getEditor().getExpandedSelection();
    if( strSelection != null && strSelection.length() > 0 )
    {
      contents = new StringSelection( strSelection );
    }

    return contents;
  }

  public void lostOwnership( Clipboard clipboard, Transferable contents )
  {
  }

  private GosuClassNode copyChangesIntoClone()
  {
    // Clones the stored node and sets its source from the editor, leaving the view's own node
    // untouched.
    GosuClassNode gsClassNode = (GosuClassNode)getGosuClassNode().clone();
    gsClassNode.setSource( getEditor().getEditor().getText() );
    return gsClassNode;
  }

  public GosuClassBaseResourceTree getResourceTree()
  {
    return _resourceTree;
  }

  public void selectFeature( IFeatureInfoRecord feature, boolean select )
  {
    final GosuEditor firstEditor = getEditor();
    // Always selects within this view's single editor, passing 0 as the third argument.
    firstEditor.selectFeature( feature, select, 0 );
  }

  ///////////////////////////////////////////////////////////////////////////
  // ENSURE Gosu Class View appears in Studio UI while it is active.

  private void addTransientUi()
  {
    IShell.GET.instance().getDecorator().addTransientMenus( null, new JMenu[]{ getGosuClassMenu() } );
  }

  private JMenu getGosuClassMenu()
  {
    if( g_gsClassMenu == null )
    {
      // Takes the first menu of the "_gsClassView" menu bar from the resources, and keeps it in
      // the static field for later calls.
      MenuBarResources menuBars = ResourceBundleFactory.instance().getMenuBarResources( GosuClassViewMenu.class.getName() );
      JMenuBar menuBar = menuBars.handleGetMenuBar( "_gsClassView" );
      g_gsClassMenu = menuBar.getMenu( 0 );
    }
    return g_gsClassMenu;
  }

  public IGosuClassViewAutomator getAutomator()
  {
    // The view's automator is wrapped in SafeAutomatorProxy under IGosuClassViewAutomator.
    return SafeAutomatorProxy.get( IGosuClassViewAutomator.class, new GosuClassViewAutomator( this ) );
  }

  public IViewRestorer getRestorer()
  {
    return new GosuClassViewRestorer( this );
  }

  /**
   * No-op; the name stays the one computed in the constructor.
   */
  public void setDisplayName( String strDisplayName )
  {
  }

  public void setIcon( Icon icon, int iIconType )
  {
  }

  public void addChangeListener( ChangeListener l )
  {
    _listeners.add( l );
  }

  public void removeChangeListener( ChangeListener l )
  {
    _listeners.remove( l );
  }

  protected void fireLabelChanged()
  {
    // Each listener is given its own new ChangeEvent with this view as its source.
    for( ChangeListener listener: _listeners )
    {
      listener.stateChanged( new ChangeEvent( this ) );
    }
  }
}
