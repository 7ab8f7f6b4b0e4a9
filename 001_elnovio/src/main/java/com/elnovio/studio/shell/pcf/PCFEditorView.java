/*
 * Hosts the Swing editor for one PCF file inside the studio shell. It pairs a PCFBuilder (the
 * visual editor) with an undo manager, the file's resource trees and its root XML node. init must
 * run before most other methods, because it creates the builder and undo manager they dereference.
 * Verification is posted to the parser thread when the view is created, when it is activated and
 * when other types change, and a static field tracks which instance is active. Recorded edits mark
 * the view dirty; a successful commitChanges and refresh both clear that flag.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.pl.system.util.INonStateEdit;
import com.elnovio.pl.system.util.TaskQueue;
import com.elnovio.pl.system.util.UndoChangeEvent;
import com.elnovio.pl.web.config.metadata.pcfsmoketest.PCFSmokeTestConstants;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.editor.IGotoLineSupportingView;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.ILocalSearchable;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.search.PatternedSourceInfoNode;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.pcf.manager.property.ChildListEditorPanel;
import com.elnovio.studio.shell.pcf.manager.property.DefaultPCFChildrenPropertiesPane;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.PanelWithWorkspace;
import com.elnovio.studio.util.menus.LocalizedMenu;
import com.elnovio.studio.util.ExceptionUtil;
import com.elnovio.util.SearchLocation;

import gw.lang.reflect.AbstractTypeSystemListener;
import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeRef;
import gw.lang.reflect.TypeSystem;
import gw.lang.tidb.IFeatureInfoRecord;
import gw.util.GosuClassUtil;
import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.IVerificationError;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PCFEditorView extends JPanel implements IView, ClipboardOwner, IUndoableEditor, IAutomatable, IGotoLineSupportingView
{
  private String _context;
  private Object _contentId;
  private PCFBuilder _pcfBuilder;
  private boolean _dirty = false;
  private AtomicUndoManager _undoMgr;
  private PCFResource _resource;
  private PCFFileResourceTree _pcfFileResource;
  /**
   * Shared by all instances. It is set by init and on activation, and cleared on deactivation only
   * if it still points at this view, so an editor activated in between is not overwritten with
   * null.
   */
  private static PCFEditorView _activePCFEditor;
  private AbstractPCFXMLNode _rootNode;
  private ILocalSearchable _localSearcher = new PCFEditorViewSearcher();
  /**
   * Title of the bottom properties tab that was selected when this view was last deactivated; the
   * next activation tries to show it again.
   */
  private String _activePropsTab;
  /**
   * Child index from a children properties pane at deactivation. It stays 0 until first recorded,
   * and restoring it is skipped when it is negative.
   */
  private int _propsTabChildSelection;
  /**
   * Kept in a field so that dispose can unregister the same listener object that init registered.
   */
  private AbstractTypeSystemListener _typeSystemListener;

  public PCFEditorView( PCFResource resourceTree, PCFFileResourceTree pcfFileResourceTree, AbstractPCFXMLNode rootNode )
  {
    _resource = resourceTree;
    _pcfFileResource = pcfFileResourceTree;
    _rootNode = rootNode;
  }

  /**
   * Returns the same builder as getPCFEditor; it is null until init runs.
   */
  public PCFBuilder getEditor()
  {
    return _pcfBuilder;
  }

  public static PCFEditorView getActivePCFEditor()
  {
    return _activePCFEditor;
  }

  public void init(String context, Object contentId, IView prevView, IShell shell, Object[] params)
  {
    _activePCFEditor = this;
    _context = context;
    _contentId = contentId;

    // Posted to the parser thread, so it may run before the builder below exists; the task only
    // touches the resource tree and root node.
    fireVerification();

    // Create a new undo manager
    _undoMgr = new AtomicUndoManager();
    // Any recorded edit except an INonStateEdit marks the view dirty; events that carry no edit
    // are ignored.
    _undoMgr.addChangeListener(new ChangeListener() {
      public void stateChanged( ChangeEvent e )
      {
        // Assumes the undo manager fires UndoChangeEvent; any other ChangeEvent would throw
        // ClassCastException here.
        UndoChangeEvent undoEvent = (UndoChangeEvent)(Object)e;
        if( undoEvent.getEdit() != null )
        {
          if( !(undoEvent.getEdit() instanceof INonStateEdit) )
          {
            setDirty( true );
          }
        }
      }
    } );
    // Starts the view with an empty undo history.
    _undoMgr.discardAllEdits();

    // Create the editor
    _pcfBuilder = new PCFBuilder( this, _rootNode );

    // Create the view
    setLayout( new BorderLayout() );
    add( _pcfBuilder.getView(), BorderLayout.CENTER );

    // Re-verifies this PCF when other types change, since its references may now resolve
    // differently; changes to the file's own type are skipped.
    _typeSystemListener = new AbstractTypeSystemListener()
    {
      public Runnable createdType( final String fullyQualifiedTypeName )
      {
        // Example: with root type pcf.Foo, creating pcf.Foo does nothing, while creating any other
        // type triggers verification.
        if( !fullyQualifiedTypeName.equals( _rootNode.getTypeName() ) )
        {
          fireVerification();
        }
        return null;
      }

      public void deletedType( String fullyQualifiedTypeName )
      {
        // If the file is not being edited, update the type
        if( !fullyQualifiedTypeName.equals( _rootNode.getTypeName() ) )
        {
          fireVerification();
        }
      }

      // Unlike create and delete, a refresh only triggers verification in the currently active
      // editor, and only when the type actually changed.
      public void refreshedType( IType type, boolean changed )
      {
        // If the file is not being edited, update the type (if it changed)
        if( PCFEditorView.getActivePCFEditor() == PCFEditorView.this && changed )
        {
          if( !type.getName().equals( _rootNode.getTypeName() ) )
          {
            // Also skips a smoke-test type whose short name matches this file: with root type
            // a.b.Foo, a type under the smoke-test prefix with relative name Foo is ignored, but
            // one with relative name Bar still triggers verification.
            if( !type.getName().startsWith( PCFSmokeTestConstants.PCF_SMOKE_TEST_PREFIX ) ||
                !type.getRelativeName().equals( GosuClassUtil.getNameNoPackage( _rootNode.getTypeName() ) ) )
            {
              fireVerification();
            }
          }
        }
      }

      public void refreshed()
      {
        fireVerification();
      }
    };
    // Registered last, after the builder and its view exist.
    TypeSystem.addTypeLoaderListenerAsWeakRef( _typeSystemListener );
  }

  private void fireVerification()
  {
    // Verify the PCF
    GosuEditor.postTaskInParserThread( new Runnable()
    {
      public void run()
      {
        // Refreshes this file's type so that verification sees current state, then verifies the
        // resource's first file for the root element's id.
        TypeSystem.refresh( (ITypeRef)TypeSystem.getByFullName( getTypeName() ), false );
        StudioPCFVerificationService.instance().verify( _pcfFileResource.getFiles().get( 0 ), _rootNode.getAttributeValue( "id" ) );
      }
    } );
  }

  public String getContext()
  {
    return _context;
  }

  public Object getContentId()
  {
    return _contentId;
  }

  public Object getProperties()
  {
    return null;
  }

  /**
   * Activation re-verifies the file, restores the properties selection, installs the Config menu
   * and refreshes builder state. Deactivation records the properties selection and closes the
   * properties panel.
   */
  public void activateUI( boolean bActivate )
  {
    if( bActivate )
    {
      _activePCFEditor = this;

      GosuEditor.postTaskInParserThread( new Runnable()
      {
        public void run()
        {
          // The lock covers the cached-config invalidation, the type refresh and the verification
          // as one unit; finally releases it even if verification throws.
          TypeSystem.lock();
          try
          {
            getResourceTree().invalidateCachedConfigs();
            TypeSystem.refresh( (ITypeRef)TypeSystem.getByFullName( getTypeName() ), false );
            // The one-element arrays are scratch counters; their values are not read here.
            getResourceTree().verify( false, false, new int[1], new int[1] );
          }
          finally
          {
            TypeSystem.unlock();
          }
        }
      } );

      // NOTE:  The selected node panel can be null.
      //        For example if the user renames or deletes the widget it is possibly that the selected node panel is now null.
      XMLNodePanel selectedNodePanel = _pcfBuilder.getSelectedNodePanel();
      if( selectedNodePanel != null )
      {
        // Set the properties to selected node
        IShell.GET.instance().showProperties( selectedNodePanel, true, false );

        // set the selection if it was changed
        if( _activePropsTab != null )
        {
          // Deferred to the event thread so the tab switch happens after showProperties above has
          // run.
          SwingUtilities.invokeLater( new Runnable()
          {
            public void run()
            {
              // The child selection is restored only if the remembered tab could be shown and an
              // index of 0 or more was recorded.
              if( _pcfBuilder.showTab( _activePropsTab ) && _propsTabChildSelection > -1 )
              {
                PanelWithWorkspace panelWithWorkspace = StudioFrame.instance().getStudio().getMainPanelWithWorkspace();
                JComponent propsTab = panelWithWorkspace.getSelectedBottomPanel();
                if( propsTab instanceof DefaultPCFChildrenPropertiesPane )
                {
                  ((ChildListEditorPanel)((DefaultPCFChildrenPropertiesPane)propsTab).getPropertiesEditorPanel()).selectChild( _propsTabChildSelection );
                }
              }
            }
          } );
        }

        // Give the view of the Selected panel the focus
        _pcfBuilder.getView().requestFocus();
      }

      // Show our Config menu
      JMenu menu = new LocalizedMenu();
      menu.setText( "PCFEditorView.Page_Config" );
      // The menu is rebuilt on each activation from the builder's current items.
      for( JComponent item : _pcfBuilder.getPCFMenuItems() )
      {
        menu.add( item );
      }
      IShell.GET.instance().getDecorator().addTransientMenus( null, new JMenu[]{menu} );

      // Let the PCFBuilder refresh the sharedSections of the fileNode
      getEditor().refreshSharedSections();

      // The queued task only schedules refreshLabels on the Swing event thread, so the label
      // refresh waits until the named auto-save queue reaches this task.
      TaskQueue tq = TaskQueue.getInstance( "_autoSaveHandlerQueue" );
      tq.postTask( new Runnable()
      {
        public void run()
        {
          // Refresh the Widget Labels in the Edited file
          SwingUtilities.invokeLater( new Runnable()
          {
            public void run()
            {
              getEditor().refreshLabels();
            }
          } );
        }
      } );

      // Refresh the ToolBox
      getEditor().refreshToolbox();

      // Request focus for keystrokes
      getEditor().requestFocus();
    }
    else
    {
      // Clears the static only when it still refers to this view.
      if( _activePCFEditor == this )
      {
        _activePCFEditor = null;
      }

      // Remember active tab
      PanelWithWorkspace panelWithWorkspace = StudioFrame.instance().getStudio().getMainPanelWithWorkspace();
      // Captured before closeProperties below, so the next activation can restore both the tab and
      // the child selection.
      _activePropsTab = panelWithWorkspace.getSelectedTabTitle();
      JComponent propsTab = panelWithWorkspace.getSelectedBottomPanel();
      if( propsTab instanceof DefaultPCFChildrenPropertiesPane )
      {
        _propsTabChildSelection = ((ChildListEditorPanel)((DefaultPCFChildrenPropertiesPane)propsTab).getPropertiesEditorPanel()).getSelectedChildIndex();

      }
      IShell.GET.instance().closeProperties();
    }
  }

  String getTypeName()
  {
    // The Gosu class name of the root's config. It is used for type refreshes and for matching
    // type-system events against this file.
    return _rootNode.getConfig( false ).getGosuClassName();
  }

  public boolean canDisplayPageSetupDialog()
  {
    return false;
  }

  public void displayPageSetupDialog( Frame frame )
  {
    throw new UnsupportedOperationException( "displayPageSetupDialog not implemented by com.elnovio.studio.shell.pcf.PCFEditorView" );
  }

  public boolean canPrint()
  {
    return false;
  }

  public void print()
  {
    throw new UnsupportedOperationException( "print not implemented by com.elnovio.studio.shell.pcf.PCFEditorView" );
  }

  public boolean canShowHelp()
  {
    return false;
  }

  public void showHelp()
  {
    throw new UnsupportedOperationException( "showHelp not implemented by com.elnovio.studio.shell.pcf.PCFEditorView" );
  }

  public void refresh()
  {
    // Reloads from disk and takes the resource's new edit root, then clears the undo history and
    // the dirty flag, since the view now matches the file.
    _pcfFileResource.reloadFromFile();

    setRootNode( _resource.getEditRoot() );

    _undoMgr.discardAllEdits();
    setDirty( false );

    // Unlike fireVerification, this runs verification on the calling thread.
    StudioPCFVerificationService.instance().verify( getResourceTree().getFiles().get( 0 ), _rootNode.getAttributeValue( "id" ) );

    // The display-key list refresh is deferred to the Swing event thread.
    SwingUtilities.invokeLater( new Runnable()
    {
      public void run()
      {
        _pcfBuilder.getView().refreshDisplayKeyList();
      }
    } );
 }

   public AbstractPCFXMLNode getRootNode()
  {
    return _rootNode;
  }

  void setRootNode( AbstractPCFXMLNode rootNode )
  {
    _rootNode = rootNode;
    // The builder is null before init creates it; then only the field is set, and init later
    // builds the editor from it.
    if( _pcfBuilder != null )
    {
      _pcfBuilder.setRootNode( _rootNode );
    }
  }

  public boolean isDirty()
  {
    return _dirty;
  }

  /**
   * If saving fails in any way, the dirty flag stays set and the error is rethrown unchecked. The
   * type refresh and display-key refresh are then skipped.
   */
  public void commitChanges() throws IOException
  {
    try
    {
      // verify the PCF resource
      assert _rootNode == _resource.getEditRoot();
      // These checks that the resource, builder and view share one root node only run when
      // assertions are enabled.
      assert _rootNode == _pcfBuilder.getRootController().getNode();
      PCFFileController.instance().saveResource( _pcfFileResource );
    }
    catch( Throwable t )
    {
      setDirty( true );
      ExceptionUtil.throwUnchecked( t );
    }

    // The editor is being saved, so update the type system
    TypeSystem.refresh( (ITypeRef)TypeSystem.getByFullName( getTypeName() ), true );

    // Refresh the displayKey display list in case the displayKey stuff has been updated after saving.
    _pcfBuilder.getView().refreshDisplayKeyList();

    // Reached only after a successful save, type refresh and display-key refresh.
    setDirty( false );
  }

  public void setDirty( boolean dirty )
  {
    _dirty = dirty;
  }

  public ILocalSearchable getLocalSearchable()
  {
    return _localSearcher;
  }

  public IView editTreeResource( IResourceTree resourceTreeRoot )
  {
    throw new UnsupportedOperationException( "editTreeResource not implemented by com.elnovio.studio.shell.pcf.PCFEditorView" );
  }

  public void automate(Object... params)
  {
    // Expects params[0] to be an Integer line number and params[1] to be either a String attribute
    // name or an Integer. With fewer than two params nothing happens.
    if (params == null || params.length <= 1) {
      return;
    }
    int lineNum = (Integer) params[0];
    if (params[1] instanceof String) {
      String attribute = (String) params[1];
      _pcfBuilder.transferFocusToPropertyIfPossible(
          _pcfBuilder.findNode(new FileNameAndLineNumber(null, lineNum)),
          attribute, new SearchLocation());
    }
    else {
      _pcfBuilder.setSelection(new FileNameAndLineNumber(null, lineNum), ((Integer) params[1]).intValue(), 0);
    }
  }

  public JComponent getComponent()
  {
    return this;
  }

  public void dispose()
  {
    // Clears the undo history, detaches the builder's local resource loader and unregisters the
    // type-system listener added in init.
    _undoMgr.discardAllEdits();
    _pcfBuilder.removeLocalResourceLoader();
    TypeSystem.removeTypeLoaderListener( _typeSystemListener );
  }

  public String getDisplayName()
  {
    return _resource.getDisplayName();
  }

  public Icon getIcon(int iTypeFlags)
  {
    return  _resource.getIcon(iTypeFlags);
  }

  //--------------
  public boolean canClipCut(Clipboard c)
  {
    // If selected node panel is the root, then we can't cut it
    return _pcfBuilder.getSelectedNodePanel() != _pcfBuilder.getRootController();
  }

  /**
   * Copy and paste are always enabled, even with the root selected, unlike cut and duplicate.
   */
  public boolean canClipCopy(Clipboard c)
  {
    return true;
  }

  public boolean canClipPaste(Clipboard c)
  {
    return true;
  }

  public boolean canDuplicate()
  {
    // If selected node panel is the root, then we can't duplicate it
    return _pcfBuilder.getSelectedNodePanel() != _pcfBuilder.getRootController();
  }

  /**
   * Deletion is always reported as allowed.
   */
  public DeletionState getDeletionState()
  {
    return DeletionState.CAN_DELETE;
  }

  public void clipCut(Clipboard c)
  {
    // Deleting node and store node's properties
    String text = _pcfBuilder.doCut();
    // A null result from doCut leaves the clipboard unchanged; otherwise this view becomes the
    // clipboard owner.
    if (text != null)
    {
      // Update system clipboard
      c.setContents(new StringSelection(text), this);
    }
  }

  public void clipCopy(Clipboard c)
  {
    // Store but don't delete node and store node's properties
    String text = _pcfBuilder.doCopy();
    if (text != null)
    {
      // Update system clipboard
      c.setContents(new StringSelection(text), this);
    }
  }

  public void clipPaste(Clipboard c)
  {
    try
    {
      // Any failure, including clipboard content that is not text or a paste that throws, is shown
      // as an error message instead of propagating.
      String text = (String) c.getData(DataFlavor.stringFlavor);
      _pcfBuilder.doPaste( text );
    }
    catch (Exception e)
    {
      MessageDisplay.displayError( StudioDisplayKeys.instance().resolve( "PCFEditorView.The_contents_of_the_clipboard_can_no" ) );
    }
  }

  public void duplicate()
  {
    _pcfBuilder.doDuplicate();
  }

  public void delete()
  {
    _pcfBuilder.doDelete();
  }

  //--------------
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
   * Null until init runs, and canUndo, undo and the other undo methods dereference it.
   */
  public AtomicUndoManager getUndoManager()
  {
    return _undoMgr;
  }

  //--------------
  public SourceInfoTree findText(String strResourceNamePattern, String strText, int iSearchType, boolean bCaseSensitive, boolean bRecursive, boolean bSelection, int[] matches, boolean replaceMode)
  {
    return getResourceTree().findText(strResourceNamePattern, strText, iSearchType, bCaseSensitive, bRecursive, bSelection, matches, replaceMode );
  }

  public SourceInfoTree verify(boolean bRecursive, boolean bSelection, int[] warnings, int[] errors)
  {
    // An overridden resource yields a single message node and is not verified.
    if( getResourceTree().isOverridden() )
    {
      return new SourceInfoTree( new PatternedSourceInfoNode( null, StudioDisplayKeys.instance().resolve( "AbstractView.Cant_verify_overridden" ), null ) );
    }

    // Verify the PCF page
    StudioPCFVerificationService service = StudioPCFVerificationService.instance();
    // startVerification is called for the resource before the file is verified.
    service.startVerification(_pcfFileResource);

    AbstractPCFXMLNode root = _rootNode;
    File file = _pcfFileResource.getFiles().get(0);
    service.verify(file, root.getAttributeValue( "id" ) );

    // Errors and warnings are looked up by the id and mode of the resource's edit root.
    root = _resource.getEditRoot();
    Collection<IVerificationError> errorList = service.getErrors( file, root.getAttributeValue( "id" ), root.getAttributeValue( "mode" ) );
    Collection<IVerificationError> warningList = service.getWarnings( file, root.getAttributeValue( "id" ), root.getAttributeValue( "mode" ) );

    // Return the SourceInfoTree
    return new PCFSourceInfoTree(_pcfBuilder.getRootController().getNode(),
                                 errorList,
                                 warningList,
                                 errors,
                                 warnings,
                                 null);
  }

  public boolean alwaysVerifyInIncrementalMode()
  {
    return false;
  }

  public PCFBuilder getPCFEditor()
  {
    return _pcfBuilder;
  }

  public PCFFileResourceTree getResourceTree()
  {
    return _pcfFileResource;
  }

  public void setResourceTree(PCFFileResourceTree resourceTree)
  {
    // _resource is assigned first because setRootNode is given the edit root read from it.
    _resource = resourceTree;
    setRootNode( _resource.getEditRoot() );
    _pcfFileResource = resourceTree;
  }

  /**
   * Keeps the current root node. The file resource is taken from the node tree's parent, which
   * must be a PCFFileResourceTree or the cast throws.
   */
  public void setResourceTree(PCFNodeResourceTree resourceTree)
  {
    _resource = resourceTree;
    _pcfFileResource =  (PCFFileResourceTree) resourceTree.getParent();
  }

  public void selectFeature( IFeatureInfoRecord feature, boolean select )
  {
    _pcfBuilder.selectFeature( feature );
  }

  public void lostOwnership(Clipboard clipboard, Transferable contents)
  {
    // don't do anything on owner lost
  }

  public boolean shouldEdit()
  {
    return PCFFileController.instance().shouldEdit(_pcfFileResource);
  }

  public void setXMLNode(AbstractPCFXMLNode pcfNode)
  {
    _pcfBuilder.setRootNode(pcfNode);
  }

  public IPCFBuilderAutomator getAutomator()
  {
    return _pcfBuilder.getAutomator();
  }

  public void findUsages()
  {                                           
    // Example: a config id of Foo gives the type name pcf.Foo, whose type info is searched for
    // usages.
    String fqPCFname="pcf."+_rootNode.getConfig( false ).getId();
    IFeatureInfo featureInfo = TypeSystem.getByFullName(fqPCFname).getTypeInfo();
    List<IFeatureInfo> featureInfos = Collections.singletonList(featureInfo);
    StudioFrame.instance().findUsagesNow(featureInfos);
  }

  /**
   * Local search for the shell: search opens a dialog over the builder, search-next repeats the
   * last find without showing a dialog, and replace is not supported.
   */
  private class PCFEditorViewSearcher implements ILocalSearchable
  {
    public boolean canSearchLocal()
    {
      return true;
    }
    public void searchLocal()
    {
      PCFLocalSearchDialog localSearch = new PCFLocalSearchDialog(false, "", _pcfBuilder);
      localSearch.setVisible(true);
    }
    public boolean canReplaceLocal()
    {
      return false;
    }
    public void replaceLocal()
    {
      throw new UnsupportedOperationException( "replaceLocal not implemented by com.elnovio.studio.shell.pcf.PCFEditorView.PCFEditorViewSearcher" );
    }

    public boolean canSearchNext()
    {
      return true;
    }

    public void searchNext()
    {
      // A fresh dialog is created only to run repeatFind; it is not made visible here.
      PCFLocalSearchDialog localSearch = new PCFLocalSearchDialog(false, _pcfBuilder);
      localSearch.repeatFind();
    }
  }
}
