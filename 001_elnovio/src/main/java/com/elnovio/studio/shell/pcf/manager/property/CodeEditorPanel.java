/*
 * Hosts a Gosu program editor for the code of an XMLNodePanel and keeps the two in step. Edits
 * flow from the editor's document through CodeDocumentListener into codeChanged, which pushes the
 * whole text to the owning panel, and losing focus pushes it once more with the flag set to true.
 * Changes made on the owner's side come back through ExternalCodeChangeListener, which replaces
 * the editor text. Parsing runs on the editor's parser thread with the context symbols of the
 * owner's node. The owner may be null, in which case the panel edits empty text and never writes
 * anything back.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.pl.web.config.PCFClassMapImpl;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.editor.IGosuEditorAutomator;
import com.elnovio.studio.editor.ScriptChangeHandler;
import com.elnovio.studio.editor.SimpleDocumentFilter;
import com.elnovio.studio.property.IPropertiesEditorAutomator;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.property.PropertiesEditorPanel;
import com.elnovio.studio.property.editors.GosuPropertyEditorAutomator;
import com.elnovio.studio.property.editors.IGosuPropertyEditorAutomator;
import com.elnovio.studio.shell.gosuclass.GosuClassLineInfoManager;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelChangeListener;

import gw.lang.parser.IGosuParser;
import gw.lang.parser.IProvidesContextClass;
import gw.lang.parser.IScriptPartId;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.ScriptPartId;
import gw.lang.parser.StandardSymbolTable;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.TypeSystem;
import gw.lang.tidb.IFeatureInfoRecord;
import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

public class CodeEditorPanel extends PropertiesEditorPanel
{
  private GosuEditor _gosuEditor;
  private XMLNodePanel _owner;
  /**
   * Kept so dispose can unregister this same listener; it stays null when the panel has no owner.
   */
  private ExternalCodeChangeListener _externalChangeListener;

  public CodeEditorPanel( XMLNodePanel owner )
  {
    super( owner );

    _owner = owner;
    setLayout( new BorderLayout() );

    AtomicUndoManager undoManager = new AtomicUndoManager();
    _gosuEditor = new GosuEditor( new GosuClassLineInfoManager(), new StandardSymbolTable( true ), undoManager, null, null, false, true );
    // Stays null without an owner, so the editor then reads its text with no script part id.
    IScriptPartId partId = null;
    if( owner != null )
    {
      _externalChangeListener = new ExternalCodeChangeListener();
      owner.addChangeListener( _externalChangeListener );
      partId = new ScriptPartId( owner.getPCFBuilder().getTypeName(), null );
    }
    // Symbol setup and the first parse run later on the parser thread, not here. The owner's node
    // must implement IProvidesContextClass or the cast fails inside that task, and without an
    // owner the editor parses with a null symbol table.
    GosuEditor.postTaskInParserThread( new Runnable()
    {
      public void run()
      {
        ISymbolTable ctx = null;
        if( owner != null )
        {
          PLXMLNode xmlNode = owner.getNode();
          ctx = ((IProvidesContextClass) xmlNode).getContextSymbols( null, false );
        }
        _gosuEditor.setSymbolTable( ctx );
        _gosuEditor.parse();
      }
    } );
    _gosuEditor.setParseType( IGosuParser.ParseType.PROGRAM );
    _gosuEditor.setTypeUsesMap( PCFClassMapImpl.getTypeUsesMap() );
    _gosuEditor.setCaption( "" );
    _gosuEditor.setAcceptUses( false );
    try
    {
      // The text is loaded after the parse task is posted; a read failure is rethrown unchecked,
      // so construction fails.
      _gosuEditor.read( partId, getCode(), "" );
    }
    catch( IOException e )
    {
      throw new RuntimeException( e );
    }

    // Code -> XML
    final ScriptChangeHandler changeHandler = new ScriptChangeHandler( undoManager );
    changeHandler.establishUndoableEditListener( _gosuEditor );
    // Mapping F3 to null drops that keystroke's binding from the editor's input map.
    _gosuEditor.getEditor().getInputMap().put( KeyStroke.getKeyStroke( "F3" ), null );
    // Every insert, removal or attribute change pushes the whole text to the owner, so the owner
    // sees each keystroke.
    _gosuEditor.getEditor().getDocument().addDocumentListener( new CodeDocumentListener() );
    _gosuEditor.getEditor().addFocusListener( new CodeFocusListener() );
    ((AbstractDocument) _gosuEditor.getEditor().getDocument()).setDocumentFilter( new DocumentEditFilter() );
    add( _gosuEditor, BorderLayout.CENTER );
  }

  public class CodeFocusListener implements FocusListener
  {
    public void focusGained( FocusEvent focusEvent )
    {
    }

    /**
     * Leaving the editor writes the final text with the second argument true, unlike the per-edit
     * writes in codeChanged, which pass false.
     */
    public void focusLost( FocusEvent focusEvent )
    {
      if( _owner != null )
      {
        _owner.setCode( _gosuEditor.getEditor().getText(), true );
      }
    }
  }

  /**
   * Unregisters from the current owner, which after nodePanelReplaced may differ from the panel
   * given to the constructor.
   */
  public void dispose()
  {
    if( _owner != null )
    {
      _owner.removeChangeListener( _externalChangeListener );
    }
    super.dispose();
  }

  /**
   * Replacing the text goes through the document, so the edit filter and CodeDocumentListener also
   * see this change, and the text is written back through codeChanged.
   */
  private void refreshCode()
  {
    _gosuEditor.getEditor().setText( getCode() );
  }

  private String getCode()
  {
    if( _owner != null )
    {
      return _owner.getCode();
    }
    return "";
  }

  /**
   * startPropertyChange is called before each setCode with false, for every document event.
   */
  private void codeChanged()
  {
    if( _owner != null )
    {
      _owner.startPropertyChange();
      _owner.setCode( _gosuEditor.getEditor().getText(), false  );
    }
  }

  /**
   * The property info is not used, because there is only one code editor; the offsets select a
   * range, so 10 and 15 select five characters.
   */
  public void makePropertyEditorActive( IPropertyInfo propertyInfo, int startSelection, int selectionEnd )
  {
    _gosuEditor.getEditor().requestFocus();
    _gosuEditor.getEditor().setSelectionStart( startSelection );
    _gosuEditor.getEditor().setSelectionEnd( selectionEnd );
  }

  public void makePropertyEditorVisible( IPropertyInfo propertyInfo )
  {
  }

  public IPropertiesEditorAutomator getAutomator()
  {
    // Each call wraps a new automator in a SafeAutomatorProxy.
    return SafeAutomatorProxy.get( IPropertiesEditorAutomator.class, new CodeEditorPanelAutomator() );
  }

  public void refresh()
  {
    // Without an owner nothing is reparsed.
    if( _owner != null )
    {
      GosuEditor.postTaskInParserThread( new Runnable()
      {
        // Focus is checked when this task runs on the parser thread, not when it is posted.
        public void run()
        {
          // re-parse only when the script editor does not have the focus
          if( !_gosuEditor.getEditor().hasFocus() )
          {
            PLXMLNode node = _owner.getNode();
            ISymbolTable ctx = ((IProvidesContextClass) node).getContextSymbols( null, false );
            _gosuEditor.setSymbolTable( ctx );
            _gosuEditor.parse();
          }
        }
      } );
    }
  }

  public void selectFeature( IFeatureInfoRecord feature )
  {
    // Pending parser work finishes first, then the type system stays locked while the editor
    // selects the feature. The finally block releases the lock even if the selection throws.
    GosuEditor.waitOnParserThread();
    TypeSystem.lock();
    try {
      _gosuEditor.selectFeature( feature, true, 0 );
    } finally {
      TypeSystem.unlock();
    }
  }

  public void gotoLine( final int line, final int column )
  {
    _gosuEditor.getEditor().requestFocus();
    // Positioning is deferred to the event queue until after focus is requested. The column is
    // 1-based: gotoLine moves the caret to the line, then column minus one is added, so column 5
    // on a line starting at offset 120 puts the caret at 124.
    SwingUtilities.invokeLater( new Runnable() {
      public void run() {
        _gosuEditor.gotoLine( line );
        _gosuEditor.getEditor().setCaretPosition( _gosuEditor.getEditor().getCaretPosition() + ( column - 1 ) );
        _gosuEditor.getEditor().requestFocusInWindow();
      }
    } );
  }

  public class CodeEditorPanelAutomator implements IPropertiesEditorAutomator
  {
    public IGosuPropertyEditorAutomator getAutomatorForProperty( String property )
    {
      // The property name is ignored; every property maps to the automator of the one code editor.
      return SafeAutomatorProxy.get( IGosuPropertyEditorAutomator.class, new CodePropertyEditorAutomator( _gosuEditor.getAutomator() ) );
    }

    public IPropertiesOwner getPropertiesOwner()
    {
      return _owner;
    }
  }

  public class CodePropertyEditorAutomator extends GosuPropertyEditorAutomator
  {
    public CodePropertyEditorAutomator( IGosuEditorAutomator gosuEditorAutomator )
    {
      super( gosuEditorAutomator );
    }

    public void setValue( String value )
    {
      // setText already fires CodeDocumentListener; codeChanged is then called once more so the
      // owner receives the final text.
      _gosuEditor.getEditor().setText( value );
      codeChanged();
    }

    public AtomicUndoManager getLocalUndoManager()
    {
      return _gosuEditor.getUndoManager();
    }

    public void clear()
    {
      // Clearing means setting null text through the same path as setValue.
      setValue( null );
    }

    public boolean isReadOnly()
    {
      return false;
    }
  }

  private class ExternalCodeChangeListener implements XMLNodePanelChangeListener
  {
    public void nodeChanged( XMLNodePanel node )
    {
      refreshCode();
    }

    public void nodePanelReplaced( XMLNodePanel newPanel )
    {
      // The listener follows the replacement panel, so later setCode, refresh and dispose calls
      // target newPanel.
      _owner = newPanel;
      _owner.addChangeListener( this );
    }
  }

  private class CodeDocumentListener implements DocumentListener
  {
    public void insertUpdate( DocumentEvent e )
    {
      codeChanged();
    }

    public void removeUpdate( DocumentEvent e )
    {
      codeChanged();
    }

    public void changedUpdate( DocumentEvent e )
    {
      codeChanged();
    }
  }

  /**
   * Gates edits on openForEdit while the panel is on screen. A panel that is not showing accepts
   * every edit without prompting.
   */
  private class DocumentEditFilter extends SimpleDocumentFilter
  {
    private boolean _isPrompting;
    private boolean _wasLastPromptAccepted;

    public boolean acceptEdit( String insertedText )
    {
      if( !isShowing() )
      {
        return true;
      }

      try
      {
        // _isPrompting is true only while openForEdit runs; the finally block resets it even when
        // openForEdit throws.
        _isPrompting = true;
        _wasLastPromptAccepted = openForEdit();
      }
      finally
      {
        _isPrompting = false;
      }
      return _wasLastPromptAccepted;
    }

    /**
     * Lets the base filter tell whether a prompt is in progress.
     */
    protected boolean isPromptingForEdit()
    {
      return _isPrompting;
    }

    protected boolean wasLastPromptAccepted()
    {
      return _wasLastPromptAccepted;
    }
  }

}
