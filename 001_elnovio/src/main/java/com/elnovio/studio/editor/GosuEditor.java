/*
 * Wraps a GosuEditorPane in an EditorScrollPane and reparses the whole text after every insert or
 * remove. Each parse runs on one static task queue that all editors share. A parse works on a
 * snapshot string and stores its errors, parsed class and location trees in volatile fields, then
 * notifies parse listeners and repaints on the event thread. Navigation, info and completion
 * commands call parseForCaret, which queues a parse and blocks until the queue drains, so they
 * read trees of the current text. Text helpers address lines through the document's root element
 * with 1-based line numbers, and the part id set by read or setPartId decides whether a
 * program-type editor parses its text as a whole class.
 */
package com.elnovio.studio.editor;

import com.elnovio.pl.system.util.TaskQueue;
import com.elnovio.studio.ParseListener;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.editor.IGotoLineSupportingEditor;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.api.editor.LanguageType;
import com.elnovio.studio.api.editor.SourceType;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.pl.domain.activity.ActivityPatternBase;
import com.elnovio.studio.intellitext.IContextMenuHandler;
import com.elnovio.studio.shell.FocusedScriptEditorActionHandler;
import com.elnovio.studio.shell.StudioActions;
import com.elnovio.studio.util.ResourceBundleFactory;
import com.elnovio.studio.typeinfo.CallHierarchyPanel;
import com.elnovio.studio.typeinfo.IInheritanceHierarchyPanelAutomator;
import com.elnovio.studio.typeinfo.InheritanceHierarchyPanel;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.util.IReplaceWordCallback;

import gw.lang.parser.GosuParserFactory;
import gw.lang.parser.IDynamicFunctionSymbol;
import gw.lang.parser.IExpression;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.IStatement;
import gw.lang.parser.IGosuParser;
import gw.lang.parser.IGosuValidator;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IScriptPartId;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.ITokenizerInstructor;
import gw.lang.parser.ITypeUsesMap;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.parser.expressions.IBeanMethodCallExpression;
import gw.lang.parser.expressions.IFieldAccessExpression;
import gw.lang.parser.expressions.IIdentifierExpression;
import gw.lang.parser.expressions.IMethodCallExpression;
import gw.lang.parser.expressions.INewExpression;
import gw.lang.parser.expressions.ITypeLiteralExpression;
import gw.lang.parser.expressions.IVarStatement;
import gw.lang.parser.statements.IClassStatement;
import gw.lang.parser.statements.IFunctionStatement;
import gw.lang.parser.statements.IStatementList;
import gw.lang.reflect.IConstructorInfo;
import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IParameterInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IScriptabilityModifier;
import gw.lang.reflect.IType;
import gw.lang.reflect.gs.GosuClassTypeLoader;
import gw.lang.reflect.gs.ClassType;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.gs.StringSourceFileHandle;
import gw.lang.tidb.IFeatureInfoRecord;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;

/**
 * Editor of Gosu source: a text pane in a scroll pane with a line gutter, reparsing the text on
 * the shared parser thread after each change. The parse results (errors, the parse tree, a parsed
 * class) are what the studio's views and actions read.
 */
public class GosuEditor extends JPanel implements IScriptEditor, IGotoLineSupportingEditor
{
  /**
   * One queue for the whole class, so parses from every open editor run one at a time in posting
   * order, and waiting on it waits for the other editors' parses too.
   */
  private static final TaskQueue PARSER_QUEUE = TaskQueue.getInstance( "_intellisenseParser" );

  static
  {
    // The code menu's Type Info, Unindent and Show Class Structure act on the focused Gosu editor;
    // a handler the studio binds itself is kept.
    ResourceBundleFactory.instance().getActionResources( StudioActions.class.getName() ).handleBindAction( "_actionTypeInfo", new FocusedGosuEditorActionHandler()
    {
      // The cast holds because canDoAction, inherited from FocusedGosuEditorActionHandler, accepts
      // only GosuEditor instances.
      public void doAction( IScriptEditor editor )
      {
        ((GosuEditor)editor).displayTypeInfoAtCurrentLocation();
      }
    }, false );
    ResourceBundleFactory.instance().getActionResources( StudioActions.class.getName() ).handleBindAction( "_actionUnindent", new FocusedGosuEditorActionHandler()
    {
      public void doAction( IScriptEditor editor )
      {
        ((GosuEditor)editor).handleBulkIndent( false );
      }
    }, false );
    ResourceBundleFactory.instance().getActionResources( StudioActions.class.getName() ).handleBindAction( "_actionShowClassStructure", new FocusedGosuEditorActionHandler()
    {
      public void doAction( IScriptEditor editor )
      {
        // getParsedClass() is null unless the last parse was a class parse; the canDoAction below
        // is what keeps this from running in that state.
        ClassStructureViewPopup.display( ((GosuEditor)editor).getParsedClass().getName() );
      }

      public boolean canDoAction( IScriptEditor editor )
      {
        return editor instanceof GosuEditor && ((GosuEditor)editor).getParsedClass() != null;
      }
    }, false );
  }

  /**
   * A code menu action for the focused Gosu editor.
   */
  private abstract static class FocusedGosuEditorActionHandler extends FocusedScriptEditorActionHandler
  {
    /**
     * The class-structure handler narrows this further by also requiring a parsed class.
     */
    public boolean canDoAction( IScriptEditor editor )
    {
      return editor instanceof GosuEditor;
    }
  }

  /**
   * Handed to the scroll pane for its line gutter and returned as is by getLineInfoManager.
   */
  private final ILineInfoManager _lineInfoMgr;
  /**
   * Symbols the parser resolves names against; read by parseNow when the task runs, not when it is
   * queued.
   */
  private ISymbolTable _symTable;
  private final AtomicUndoManager _undoMgr;
  private final IScriptabilityModifier _scriptabilityConstraint;
  private final IContextMenuHandler _contextMenuHandler;
  /**
   * When true, text that is empty or only whitespace is not parsed at all and leaves no errors and
   * no locations.
   */
  private boolean _bEmptyTextOk;
  /**
   * Picks which parser entry point parseNow calls; PROGRAM is also the only type that allows a
   * whole-class parse.
   */
  private IGosuParser.ParseType _parseType;
  private boolean _bTemplate;
  private boolean _bTestResource;
  private boolean _bAcceptUses = true;
  /**
   * While true, parse() queues nothing, so the last results stay in place after any number of
   * edits.
   */
  private boolean _bParserSuspended;
  /**
   * Gates only the reparse that ChangeHandler triggers on edits; explicit calls to parse() still
   * run.
   */
  private boolean _bSuspendParseOnChange;
  private IGosuValidator _validator;
  private ITypeUsesMap _typeUsesMap;
  private ITokenizerInstructor _tokenizerInstructor;
  private IType _classContext;
  /**
   * Names the script being edited; its containing type name becomes the class name in a class
   * parse, and while it is null no class parse happens.
   */
  private IScriptPartId _partId;
  private String _strDescription;
  private final Map<IDynamicFunctionSymbol, Object> _specialFunctions = new HashMap<IDynamicFunctionSymbol, Object>();

  private GosuEditorPane _editor;
  private EditorScrollPane _scroller;
  private JLabel _caption;
  /**
   * The single undoable edit listener on the document; read detaches it around setText, and
   * setUndoableEditListener swaps it.
   */
  private UndoableEditListener _uel;
  /**
   * Written by the parser thread and read on the event thread, hence volatile; it is null when the
   * last parse had no errors.
   */
  private volatile ParseResultsException _parseResultsException;
  /**
   * Replaced by a new list after each parse and never changed in place, so a reference read once
   * stays consistent for the caller.
   */
  private volatile List<IParseTree> _locations = new ArrayList<IParseTree>();
  /**
   * Null unless the last parse took the whole-class path and gave a class.
   */
  private volatile IGosuClass _parsedClass;
  /**
   * Created on first use by getAutomator.
   */
  private GosuEditorAutomator _automator;
  private boolean _bClass;
  private boolean _bEnhancement;
  /**
   * Notified on the event thread after every finished parse, in the order added.
   */
  private final List<ParseListener> _parseListeners = new ArrayList<ParseListener>();
  private final List<IDynamicFunctionSymbol> _specialFunctionSymbols = new ArrayList<IDynamicFunctionSymbol>();

  /**
   * The completion popups while they are open.
   */
  JPopupMenu _beanInfoPopup;
  JPopupMenu _valuePopup;
  /**
   * The last popup opened by showInfoPopup, kept so getInfoPopupText can read its label.
   */
  private JPopupMenu _infoPopup;

  /**
   * bStatement chooses PROGRAM or EXPRESSION; EXPRESSION_OR_PROGRAM is only reachable through
   * setParseType. Nothing is parsed until read or parse is called.
   */
  public GosuEditor( ILineInfoManager lineInfoMgr, ISymbolTable symTable, AtomicUndoManager undoMgr,
                     IScriptabilityModifier scriptabilityConstraint, IContextMenuHandler contextMenuHandler,
                     boolean bStatement, boolean bEmptyTextOk )
  {
    super( new BorderLayout() );
    _lineInfoMgr = lineInfoMgr;
    _symTable = symTable;
    _undoMgr = undoMgr;
    _scriptabilityConstraint = scriptabilityConstraint;
    _contextMenuHandler = contextMenuHandler;
    _parseType = bStatement ? IGosuParser.ParseType.PROGRAM : IGosuParser.ParseType.EXPRESSION;
    _bEmptyTextOk = bEmptyTextOk;
    // configUi is overridable and runs during construction, so an override in a subclass executes
    // before that subclass's own field initializers.
    configUi();
  }

  /**
   * The pane must exist before mapKeys, which registers on its input and action maps, and before
   * the document listener is attached to its document.
   */
  protected void configUi()
  {
    _editor = createEditorPane();
    mapKeys();
    _scroller = new EditorScrollPane( _lineInfoMgr, _editor, _editor );
    add( _scroller, BorderLayout.CENTER );
    // Every insert and remove in the document reaches ChangeHandler, which queues a reparse unless
    // suspended.
    _editor.getDocument().addDocumentListener( new ChangeHandler() );
    // Both press and release are checked because Swing reports the popup trigger on press on some
    // platforms and on release on others.
    _editor.addMouseListener( new MouseAdapter()
    {
      public void mousePressed( MouseEvent e )
      {
        showContextMenu( e );
      }

      public void mouseReleased( MouseEvent e )
      {
        showContextMenu( e );
      }
    } );
  }

  /**
   * The editor's own keys: code, value and class name completion, parameter and type info,
   * declaration and unindent. They work where no menu is (the Gosu Tester) as well.
   */
  private void mapKeys()
  {
    // Ctrl+Space shows code completion, first trying value completion.
    mapKey( KeyStroke.getKeyStroke( KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK ), "completeCode", new Runnable()
    {
      public void run()
      {
        handleCompleteCode();
      }
    } );
    // Ctrl+Shift+Space offers values of a typelist, a date or an activity pattern.
    mapKey( KeyStroke.getKeyStroke( KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK ), "completeValue", new Runnable()
    {
      public void run()
      {
        displayValueCompletionAtCurrentLocation();
      }
    } );
    // Ctrl+Alt+Space lists type names by the prefix before the caret.
    mapKey( KeyStroke.getKeyStroke( KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK ), "completeClassName", new Runnable()
    {
      public void run()
      {
        handleCompleteClassName();
      }
    } );
    // Ctrl+P shows the parameters of the enclosing call.
    mapKey( KeyStroke.getKeyStroke( KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK ), "parameterInfo", new Runnable()
    {
      public void run()
      {
        displayParameterInfo();
      }
    } );
    // Ctrl+Shift+P shows the type at the caret.
    mapKey( KeyStroke.getKeyStroke( KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK ), "typeInfo", new Runnable()
    {
      public void run()
      {
        displayTypeInfoAtCurrentLocation();
      }
    } );
    // Ctrl+B goes to the declaration of the element at the caret.
    mapKey( KeyStroke.getKeyStroke( KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK ), "gotoDeclaration", new Runnable()
    {
      public void run()
      {
        gotoDeclarationAtCursor();
      }
    } );
    // Shift+Tab removes up to two leading spaces from each selected line.
    mapKey( KeyStroke.getKeyStroke( KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK ), "unindent", new Runnable()
    {
      public void run()
      {
        handleBulkIndent( false );
      }
    } );
  }

  /**
   * Binds in the WHEN_FOCUSED map, so the keys fire only while the text pane has focus; the name
   * links the input map entry to the action map entry, and reusing a name replaces the earlier
   * command.
   */
  private void mapKey( KeyStroke ks, String strName, final Runnable command )
  {
    _editor.getInputMap( JComponent.WHEN_FOCUSED ).put( ks, strName );
    _editor.getActionMap().put( strName, new AbstractAction()
    {
      public void actionPerformed( ActionEvent e )
      {
        command.run();
      }
    } );
  }

  /**
   * Factory hook called from configUi, letting a subclass supply its own pane.
   */
  protected GosuEditorPane createEditorPane()
  {
    return new GosuEditorPane( this );
  }

  /**
   * The coordinates are relative to the text pane, since only its mouse listener calls this.
   */
  @SuppressWarnings("unchecked")
  private void showContextMenu( MouseEvent e )
  {
    if( e.isPopupTrigger() && _contextMenuHandler != null )
    {
      _contextMenuHandler.displayContextMenu( this, e.getX(), e.getY(), _editor );
    }
  }

  // The shared parser thread
  //--------------------------------------------------------------------------

  public static void postTaskInParserThread( Runnable task )
  {
    PARSER_QUEUE.postTask( task );
  }

  /**
   * Blocks the calling thread until queued parses finish; called on the event thread it freezes
   * the UI meanwhile, and the listener notifications a parse schedules with invokeLater can only
   * run after it returns.
   */
  public static void waitOnParserThread()
  {
    PARSER_QUEUE.waitUntilAllCurrentTasksFinish();
  }

  /**
   * True while the queue reports a task through peekTask.
   */
  public static boolean areAnyParserTasksPending()
  {
    return PARSER_QUEUE.peekTask() != null;
  }

  /**
   * Waits until the parses already queued are done and their results have reached the event
   * queue.
   */
  public static void waitForIntellisenseTimers()
  {
    // Each parse ends by posting its listener notification with invokeLater, so once the queue is
    // idle those notifications are already on the event queue.
    waitOnParserThread();
    // The empty invokeAndWait runs only after events posted before it, so returning means
    // listeners have run; on the dispatch thread it is skipped because invokeAndWait cannot be
    // called from there.
    if( !EventQueue.isDispatchThread() )
    {
      try
      {
        EventQueue.invokeAndWait( new Runnable()
        {
          public void run()
          {
          }
        } );
      }
      catch( Exception e )
      {
        // An interruption or an exception from the event queue surfaces as an unchecked exception.
        throw new RuntimeException( e );
      }
    }
  }

  // Reading and parsing
  //--------------------------------------------------------------------------

  public void read( IScriptPartId partId, String strSource, String strDescription ) throws IOException
  {
    // The part id is stored before the parse at the end, so isClassPart sees the new script's type
    // name.
    _partId = partId;
    _strDescription = strDescription;
    // setText replaces the text as a remove and then an insert; suspending change reparses keeps
    // those two events from queueing two parses, and the saved value is put back in finally.
    boolean bSuspended = _bSuspendParseOnChange;
    _bSuspendParseOnChange = true;
    // The text read is no edit: the undoable edit listener does not hear of it
    _editor.getDocument().removeUndoableEditListener( _uel );
    try
    {
      // A null source is shown as empty text.
      _editor.setText( strSource == null ? "" : strSource );
      _editor.setCaretPosition( 0 );
    }
    finally
    {
      _editor.getDocument().addUndoableEditListener( _uel );
      _bSuspendParseOnChange = bSuspended;
    }
    // One parse of the newly read text, subject to _bParserSuspended like any other.
    parse();
  }

  /**
   * The text is copied on the calling thread and the copy travels with the task, so edits made
   * before the task runs do not change what it parses; each call queues its own full parse.
   */
  public void parse()
  {
    // Suspended parsing queues nothing, and any wait that follows sees the previous results.
    if( _bParserSuspended )
    {
      return;
    }
    final String strText = getText();
    postTaskInParserThread( new Runnable()
    {
      public void run()
      {
        parseNow( strText );
      }
    } );
  }

  /**
   * Parses the current text again though it has not changed (the symbols or types it refers to
   * may have).
   */
  public void parseUnchanged()
  {
    parse();
  }

  /**
   * After return the result fields hold the latest parse, while its listener notifications may
   * still be waiting on the event queue.
   */
  public void parseAndWaitForParser()
  {
    parse();
    waitOnParserThread();
  }

  /**
   * Runs on the parser thread and reads the settings fields at run time, so a setting changed
   * after parse() but before the task runs already applies to that parse; a new parser is made
   * each time.
   */
  private void parseNow( String strText )
  {
    IGosuParser parser = GosuParserFactory.createParser( strText, _symTable, _scriptabilityConstraint );
    parser.setValidator( _validator );
    parser.setEditorParser( true );
    ParseResultsException pre = null;
    IGosuClass parsedClass = null;
    try
    {
      // All three conditions are needed: an expression editor never parses as a class even with
      // setClass(true), and a null part id never does.
      if( _parseType == IGosuParser.ParseType.PROGRAM && _partId != null && isClassPart() )
      {
        // The text is the whole class: its parse gives the locations and the errors.
        parsedClass = parser.parseClass( _partId.getContainingTypeName(),
                                         new StringSourceFileHandle( _partId.getContainingTypeName(), strText, _bTestResource,
                                                                     _bTemplate ? ClassType.Template : _bEnhancement ? ClassType.Enhancement : ClassType.Class ), false, true );
        // On this path the errors come from the class's own parse results; a thrown
        // ParseResultsException is still caught below.
        pre = parsedClass == null ? null : parsedClass.getParseResultsException();
      }
      else if( strText.trim().length() == 0 && _bEmptyTextOk )
      {
        // Empty text skips parsing and clears the parser's locations, so the editor shows no trees
        // and, with pre still null, no errors.
        parser.getLocations().clear();
      }
      else if( _parseType == IGosuParser.ParseType.PROGRAM )
      {
        parser.parseProgram( _partId );
      }
      else if( _parseType == IGosuParser.ParseType.EXPRESSION_OR_PROGRAM )
      {
        parser.parseExpOrProgram( _partId );
      }
      else
      {
        parser.parseExp( _partId );
      }
    }
    catch( ParseResultsException e )
    {
      // A failed parse still reaches the assignments below, so the locations are copied whatever
      // the outcome.
      pre = e;
    }
    // The fields are set before the notification is posted, so listeners read this parse's results
    // unless a later parse has overwritten them by then; a non-class parse also resets the parsed
    // class to null.
    _parseResultsException = pre;
    _parsedClass = parsedClass;
    _locations = new ArrayList<IParseTree>( parser.getLocations() );
    // Listeners and repaints touch Swing, so they run on the event thread.
    EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        // Iterating a copy lets a listener add listeners during the callback without a
        // ConcurrentModificationException.
        for( ParseListener listener : new ArrayList<ParseListener>( _parseListeners ) )
        {
          listener.parseComplete();
        }
        _editor.repaint();
        // The advice column is optional and only repainted when the scroll pane has one.
        if( _scroller.getAdviceColumn() != null )
        {
          _scroller.getAdviceColumn().repaint();
        }
      }
    } );
  }

  /**
   * A class, enhancement or template flag alone is not enough; the part must also name its
   * containing type.
   */
  private boolean isClassPart()
  {
    return (_bClass || _bEnhancement || _bTemplate) && _partId.getContainingTypeName() != null;
  }

  public void addParseListener( ParseListener listener )
  {
    _parseListeners.add( listener );
  }

  /**
   * Null when the last parse raised no errors, or before any parse has finished.
   */
  public ParseResultsException getParseResultsException()
  {
    return _parseResultsException;
  }

  public boolean hasParseResultsException()
  {
    return _parseResultsException != null;
  }

  public IGosuClass getParsedClass()
  {
    return _parsedClass;
  }

  // Settings
  //--------------------------------------------------------------------------

  public void setProgram( boolean bProgram )
  {
    _parseType = bProgram ? IGosuParser.ParseType.PROGRAM : IGosuParser.ParseType.EXPRESSION;
  }

  public boolean isProgram()
  {
    // False for EXPRESSION_OR_PROGRAM as well as EXPRESSION.
    return _parseType == IGosuParser.ParseType.PROGRAM;
  }

  public void setStatement( boolean bStatement )
  {
    setProgram( bStatement );
  }

  public void setParseType( IGosuParser.ParseType parseType )
  {
    _parseType = parseType;
  }

  /**
   * This and the setters below only store the value; nothing is reparsed until the next parse().
   */
  public void setTemplate( boolean bTemplate )
  {
    _bTemplate = bTemplate;
  }

  /**
   * The text is a whole class (its script part names the class).
   */
  public void setClass( boolean bClass )
  {
    _bClass = bClass;
  }

  public void setEnhancement( boolean bEnhancement )
  {
    _bEnhancement = bEnhancement;
  }

  public void setTestResource( boolean bTestResource )
  {
    _bTestResource = bTestResource;
  }

  public void setValidator( IGosuValidator validator )
  {
    _validator = validator;
  }

  public void setAcceptUses( boolean bAcceptUses )
  {
    _bAcceptUses = bAcceptUses;
  }

  public void setTypeUsesMap( ITypeUsesMap typeUsesMap )
  {
    _typeUsesMap = typeUsesMap;
  }

  public void setTokenizerInstructor( ITokenizerInstructor tokenizerInstructor )
  {
    _tokenizerInstructor = tokenizerInstructor;
  }

  public void setClassContext( IType classContext )
  {
    _classContext = classContext;
  }

  public void setPartId( IScriptPartId partId )
  {
    _partId = partId;
  }

  public void setSymbolTable( ISymbolTable symTable )
  {
    // Unlike resetSymbolTable, this leaves the current results as they are until something else
    // triggers a parse.
    _symTable = symTable;
  }

  /**
   * Takes new symbols and parses the text again against them.
   */
  public void resetSymbolTable( ISymbolTable symTable )
  {
    _symTable = symTable;
    parse();
  }

  public ISymbolTable getSymbolTableAtCursor()
  {
    // The same table whatever the caret position.
    return _symTable;
  }

  /**
   * While set, parse, parseUnchanged and resetSymbolTable queue nothing, and parseForCaret only
   * waits on what is already queued.
   */
  public void setParserSuspended( boolean bSuspended )
  {
    _bParserSuspended = bSuspended;
  }

  /**
   * read overrides this flag around its setText and restores the caller's value afterwards.
   */
  public void suspendParsingOnDocumentChange( boolean bSuspend )
  {
    _bSuspendParseOnChange = bSuspend;
  }

  public void addSpecialFunctionHandler( IDynamicFunctionSymbol function, Object handler )
  {
    _specialFunctions.put( function, handler );
  }

  public void addSpecialFunction( IDynamicFunctionSymbol function )
  {
    _specialFunctionSymbols.add( function );
  }

  public void clearSpecialFunctions()
  {
    _specialFunctions.clear();
    _specialFunctionSymbols.clear();
  }

  public void setCaption( String strCaption )
  {
    // The label is created and placed at the top on the first call; later calls only change its
    // text.
    if( _caption == null )
    {
      _caption = new JLabel();
      add( _caption, BorderLayout.NORTH );
    }
    _caption.setText( strCaption );
  }

  public void showCaption( boolean bShow )
  {
    // Before any setCaption there is no label, and this does nothing.
    if( _caption != null )
    {
      _caption.setVisible( bShow );
    }
  }

  public void makeReadOnly( boolean bReadOnly )
  {
    _editor.setEditable( !bReadOnly );
  }

  /**
   * Undoable edits of the document go to the listener (a view's change handler or undo manager).
   */
  public void setUndoableEditListener( UndoableEditListener uel )
  {
    // The previous listener is detached first so only one listener is ever registered; a null
    // argument leaves none.
    if( _uel != null )
    {
      _editor.getDocument().removeUndoableEditListener( _uel );
    }
    _uel = uel;
    if( uel != null )
    {
      _editor.getDocument().addUndoableEditListener( uel );
    }
  }

  public AtomicUndoManager getUndoManager()
  {
    return _undoMgr;
  }

  public ILineInfoManager getLineInfoManager()
  {
    return _lineInfoMgr;
  }

  public GosuEditorAutomator getAutomator()
  {
    // One automator per editor, created lazily.
    if( _automator == null )
    {
      _automator = new GosuEditorAutomator( this );
    }
    return _automator;
  }

  // Text
  //--------------------------------------------------------------------------

  public String getSelectedText()
  {
    return _editor.getSelectedText();
  }

  public String getText()
  {
    return _editor.getText();
  }

  public int getLineNumberAtCaret()
  {
    return getLineNumber( _editor.getCaretPosition() );
  }

  private int getLineNumber( int iOffset )
  {
    return _editor.getDocument().getDefaultRootElement().getElementIndex( iOffset ) + 1;
  }

  private Element getLineElement( int iLine )
  {
    Element root = _editor.getDocument().getDefaultRootElement();
    return root.getElement( Math.max( 0, Math.min( iLine - 1, root.getElementCount() - 1 ) ) );
  }

  /**
   * The start and end offsets of the (1-based) line.
   */
  public int[] getLineOffsets( int iLine )
  {
    // The end offset is one past the line's newline; for the last line it is one past the document
    // length, because a Swing document keeps an implicit final newline, which is why callers cap
    // it with the text length.
    Element line = getLineElement( iLine );
    return new int[] {line.getStartOffset(), line.getEndOffset()};
  }

  /**
   * Asks for a line number at the caret and goes there; anything but a number of 1 or more is
   * ignored.
   */
  public void displayGotoLinePopup()
  {
    // The entered value is read through the change event's source as a string.
    StringPopup popup = new StringPopup( "", StudioDisplayKeys.instance().resolve( "GosuEditor.Line_number_" ), _editor );
    popup.addNodeChangeListener( new ChangeListener()
    {
      public void stateChanged( ChangeEvent e )
      {
        try
        {
          // Surrounding blanks are trimmed before parsing; text that is not a number is dropped
          // silently.
          int iLine = Integer.parseInt( e.getSource().toString().trim() );
          if( iLine > 0 )
          {
            gotoLine( iLine );
          }
        }
        catch( NumberFormatException nfe )
        {
          // ignore
        }
      }
    } );
    Rectangle r;
    try
    {
      r = _editor.modelToView( _editor.getCaretPosition() );
    }
    catch( BadLocationException e )
    {
      r = null;
    }
    // The popup opens just below the caret's line, or at the pane's corner when the caret position
    // cannot be mapped.
    popup.show( _editor, r == null ? 0 : r.x, r == null ? 0 : r.y + r.height );
  }

  public void gotoLine( int iLine )
  {
    // An out-of-range line is clamped by getLineElement, so a number past the end goes to the
    // start of the last line.
    _editor.setCaretPosition( getLineElement( iLine ).getStartOffset() );
    _editor.requestFocusInWindow();
  }

  public void gotoLine( int iLine, int iColumn )
  {
    Element line = getLineElement( iLine );
    // The column is 1-based and capped at the line's last character; for a line spanning offsets
    // 40 to 50, column 3 gives 42 and column 99 gives 49.
    _editor.setCaretPosition( Math.min( line.getStartOffset() + Math.max( 0, iColumn - 1 ), line.getEndOffset() - 1 ) );
    _editor.requestFocusInWindow();
  }

  public void selectWord()
  {
    // Expands both ways over Java identifier characters; with non-identifier characters on both
    // sides of the caret the selection is empty.
    int iPos = _editor.getCaretPosition();
    String strText = getText();
    int iStart = iPos;
    while( iStart > 0 && Character.isJavaIdentifierPart( strText.charAt( iStart - 1 ) ) )
    {
      iStart--;
    }
    int iEnd = iPos;
    while( iEnd < strText.length() && Character.isJavaIdentifierPart( strText.charAt( iEnd ) ) )
    {
      iEnd++;
    }
    _editor.select( iStart, iEnd );
  }

  public void deleteWord()
  {
    // Removes the whitespace before the caret, then the identifier before that; with "foo  " and
    // the caret after the spaces, all five characters go.
    int iEnd = _editor.getCaretPosition();
    String strText = getText();
    int iStart = iEnd;
    while( iStart > 0 && Character.isWhitespace( strText.charAt( iStart - 1 ) ) )
    {
      iStart--;
    }
    while( iStart > 0 && Character.isJavaIdentifierPart( strText.charAt( iStart - 1 ) ) )
    {
      iStart--;
    }
    // With neither whitespace nor identifier before the caret, a single character goes, such as a
    // "("; at offset 0 the removed range is empty.
    if( iStart == iEnd && iStart > 0 )
    {
      iStart--;
    }
    remove( iStart, iEnd );
  }

  public void deleteWordForwards()
  {
    // Mirror of deleteWord: the identifier after the caret, then the whitespace after it, or else
    // one character.
    int iStart = _editor.getCaretPosition();
    String strText = getText();
    int iEnd = iStart;
    while( iEnd < strText.length() && Character.isJavaIdentifierPart( strText.charAt( iEnd ) ) )
    {
      iEnd++;
    }
    while( iEnd < strText.length() && Character.isWhitespace( strText.charAt( iEnd ) ) )
    {
      iEnd++;
    }
    if( iEnd == iStart && iEnd < strText.length() )
    {
      iEnd++;
    }
    remove( iStart, iEnd );
  }

  /**
   * The end is exclusive; each call is a separate document edit, so the undo listener and
   * ChangeHandler hear of it on its own.
   */
  private void remove( int iStart, int iEnd )
  {
    try
    {
      _editor.getDocument().remove( iStart, iEnd - iStart );
    }
    catch( BadLocationException e )
    {
      throw new RuntimeException( e );
    }
  }

  private void insert( int iOffset, String str )
  {
    try
    {
      _editor.getDocument().insertString( iOffset, str, null );
    }
    catch( BadLocationException e )
    {
      throw new RuntimeException( e );
    }
  }

  /**
   * Duplicates the selection, or the caret's line when nothing is selected.
   */
  public void duplicate()
  {
    // A selection is inserted again right after itself, leaving the original selection in place.
    String strSelection = _editor.getSelectedText();
    if( strSelection != null && strSelection.length() > 0 )
    {
      insert( _editor.getSelectionEnd(), strSelection );
      return;
    }
    int[] offsets = getLineOffsets( getLineNumberAtCaret() );
    String strLine = getText().substring( offsets[0], Math.min( offsets[1], getText().length() ) );
    if( !strLine.endsWith( "\n" ) )
    {
      strLine = "\n" + strLine;
    }
    insert( Math.min( offsets[1], _editor.getDocument().getLength() ), strLine );
  }

  /**
   * Joins the caret's line with the next, leaving one space between them.
   */
  public void joinLines()
  {
    int[] offsets = getLineOffsets( getLineNumberAtCaret() );
    String strText = getText();
    // iEol is the newline's offset; on the last line it equals the text length and there is
    // nothing to join.
    int iEol = offsets[1] - 1;
    if( iEol >= strText.length() )
    {
      return;
    }
    int iNext = iEol + 1;
    // Leading spaces and tabs of the next line are removed with the newline, so "a\n   b" becomes
    // "a b"; trailing blanks of the first line stay.
    while( iNext < strText.length() && (strText.charAt( iNext ) == ' ' || strText.charAt( iNext ) == '\t') )
    {
      iNext++;
    }
    remove( iEol, iNext );
    insert( iEol, " " );
  }

  /**
   * Comments the selected lines out with line comments, or back in when all of them are comments.
   */
  public void handleBulkComment()
  {
    // The last line is taken at one before the selection end, so a selection that ends at the
    // start of a line leaves that line out; without a selection the max keeps it on the caret's
    // line.
    int iFirst = getLineNumber( _editor.getSelectionStart() );
    int iLast = getLineNumber( Math.max( _editor.getSelectionStart(), _editor.getSelectionEnd() - 1 ) );
    boolean bUncomment = true;
    for( int i = iFirst; i <= iLast; i++ )
    {
      // A blank line trims to "" and does not start with "//", so any blank line in the range
      // makes the command comment rather than uncomment.
      bUncomment &= getLineText( i ).trim().startsWith( "//" );
    }
    for( int i = iFirst; i <= iLast; i++ )
    {
      // Offsets are looked up again for each line, so the characters added or removed on earlier
      // lines do not shift later edits.
      int iStart = getLineOffsets( i )[0];
      if( bUncomment )
      {
        // Removes the first "//" on the line wherever its indentation puts it.
        remove( iStart + getLineText( i ).indexOf( "//" ), iStart + getLineText( i ).indexOf( "//" ) + 2 );
      }
      else
      {
        // The "//" goes at column 0, before any indentation.
        insert( iStart, "//" );
      }
    }
  }

  /**
   * Indents the selected lines by two spaces, or outdents them.
   */
  public void handleBulkIndent( boolean bIndent )
  {
    // Uses the same line range rule as handleBulkComment.
    int iFirst = getLineNumber( _editor.getSelectionStart() );
    int iLast = getLineNumber( Math.max( _editor.getSelectionStart(), _editor.getSelectionEnd() - 1 ) );
    for( int i = iFirst; i <= iLast; i++ )
    {
      int iStart = getLineOffsets( i )[0];
      if( bIndent )
      {
        insert( iStart, "  " );
      }
      else
      {
        String strLine = getLineText( i );
        int iSpaces = 0;
        // At most two leading spaces are removed; tabs are left alone, so " x" loses one space and
        // "\tx" is unchanged.
        while( iSpaces < 2 && iSpaces < strLine.length() && strLine.charAt( iSpaces ) == ' ' )
        {
          iSpaces++;
        }
        remove( iStart, iStart + iSpaces );
      }
    }
  }

  private String getLineText( int iLine )
  {
    int[] offsets = getLineOffsets( iLine );
    String strText = getText();
    // Includes the line's newline except on the last line, where the end is capped at the text
    // length.
    return strText.substring( offsets[0], Math.min( offsets[1], strText.length() ) );
  }

  /**
   * Moves the caret to the first non-blank character of the line, or to the line's start when it
   * is already there.
   */
  public void handleHomeKey()
  {
    int iStart = getLineOffsets( getLineNumberAtCaret() )[0];
    String strLine = getLineText( getLineNumberAtCaret() );
    int iIndent = 0;
    while( iIndent < strLine.length() && (strLine.charAt( iIndent ) == ' ' || strLine.charAt( iIndent ) == '\t') )
    {
      iIndent++;
    }
    // Toggles: on "    foo" starting at offset 10, a caret at 16 goes to 14, and a caret already
    // at 14 goes to 10.
    _editor.setCaretPosition( _editor.getCaretPosition() == iStart + iIndent ? iStart : iStart + iIndent );
  }

  /**
   * Replaces the text of a parsed location.
   */
  public void replaceLocation( IParseTree location, String strText )
  {
    // The location's offsets come from the last parse, so the text must not have changed since;
    // the removal and insertion are two edits and queue two reparses.
    remove( location.getOffset(), location.getOffset() + location.getLength() );
    insert( location.getOffset(), strText );
  }

  /**
   * Deletes the selection.
   */
  public void delete()
  {
    _editor.replaceSelection( "" );
  }

  /**
   * The selected text, or the caret's whole line when nothing is selected.
   */
  public String getExpandedSelection()
  {
    String strSelection = _editor.getSelectedText();
    if( strSelection == null || strSelection.length() == 0 )
    {
      // The fallback line includes its newline unless it is the last line.
      strSelection = getLineText( getLineNumberAtCaret() );
    }
    return strSelection;
  }

  /**
   * Selects the text of a feature record (select) or puts the caret at its start.
   */
  public void selectFeature( IFeatureInfoRecord feature, boolean bSelect, int iOffsetShift )
  {
    // The shifted start is clamped into 0 through the document length, and the end is capped at
    // the length, so a record past the end selects nothing.
    int iStart = Math.max( 0, Math.min( feature.getOffsetOfRecord() + iOffsetShift, _editor.getDocument().getLength() ) );
    int iEnd = Math.min( iStart + feature.getLengthOfRecord(), _editor.getDocument().getLength() );
    if( bSelect )
    {
      _editor.select( iStart, iEnd );
    }
    else
    {
      _editor.setCaretPosition( iStart );
    }
    _editor.requestFocusInWindow();
  }

  /**
   * Navigation parameters of an open request: a line number, optionally followed by a column.
   */
  public void handleGotoMemberParams( Object[] params )
  {
    // A null, empty or non-Integer first parameter is ignored; a second parameter counts as a
    // column only if it too is an Integer.
    if( params != null && params.length > 0 && params[0] instanceof Integer )
    {
      if( params.length > 1 && params[1] instanceof Integer )
      {
        gotoLine( (Integer)params[0], (Integer)params[1] );
      }
      else
      {
        gotoLine( (Integer)params[0] );
      }
    }
  }

  /**
   * The uses statements of the text, and those of the editor's uses map.
   */
  public ITypeUsesMap getTypeUsesMapFromMostRecentParse()
  {
    // Reads the current text rather than any parse result; the editor's own uses map entries come
    // first and duplicates are kept.
    final List<String> uses = new ArrayList<String>();
    if( _typeUsesMap != null )
    {
      uses.addAll( _typeUsesMap.getTypeUses() );
    }
    for( String strLine : getText().split( "\n" ) )
    {
      String strTrimmed = strLine.trim();
      if( strTrimmed.startsWith( "uses " ) )
      {
        // "  uses java.util.List;" yields "java.util.List": the keyword and space are cut,
        // semicolons dropped, blanks trimmed.
        uses.add( strTrimmed.substring( 5 ).replace( ";", "" ).trim() );
      }
    }
    return new ITypeUsesMap()
    {
      public List<String> getTypeUses()
      {
        return uses;
      }
    };
  }

  /**
   * Adds a uses statement after the package statement and the uses statements already there.
   */
  public void addToUses( String strType )
  {
    String[] lines = getText().split( "\n", -1 );
    int iOffset = 0;
    int iInsert = 0;
    for( String strLine : lines )
    {
      // iOffset is the offset just past this line's newline; for "package a\n\nuses b\nclass C" it
      // reaches 10, 11 and 18, so the new line goes in at 18.
      iOffset += strLine.length() + 1;
      String strTrimmed = strLine.trim();
      if( strTrimmed.startsWith( "package " ) || strTrimmed.startsWith( "uses " ) )
      {
        iInsert = Math.min( iOffset, _editor.getDocument().getLength() );
      }
      else if( strTrimmed.length() > 0 )
      {
        // The first non-blank line that is neither package nor uses ends the header; blank lines
        // in between are passed over, and with no header the insertion is at 0.
        break;
      }
    }
    insert( iInsert, "uses " + strType + "\n" );
  }

  /**
   * Highlights every occurrence of the identifier under the caret.
   */
  public void highlightUsagesOfFeatureUnderCaret()
  {
    // Every highlight in the pane's highlighter goes, not only earlier usage highlights.
    removeAllHighlights();
    int iCaret = _editor.getCaretPosition();
    selectWord();
    String strWord = _editor.getSelectedText();
    // Resetting the caret also clears the selection that selectWord made.
    _editor.setCaretPosition( iCaret );
    if( strWord == null || strWord.length() == 0 )
    {
      return;
    }
    Highlighter.HighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter( new Color( 255, 230, 150 ) );
    String strText = getText();
    // Only whole words count; for "a" in "ab a" the match at 0 is skipped because "b" follows, and
    // the one at 3 is highlighted.
    for( int i = strText.indexOf( strWord ); i >= 0; i = strText.indexOf( strWord, i + strWord.length() ) )
    {
      boolean bStart = i == 0 || !Character.isJavaIdentifierPart( strText.charAt( i - 1 ) );
      boolean bEnd = i + strWord.length() >= strText.length() || !Character.isJavaIdentifierPart( strText.charAt( i + strWord.length() ) );
      if( bStart && bEnd )
      {
        try
        {
          _editor.getHighlighter().addHighlight( i, i + strWord.length(), painter );
        }
        catch( BadLocationException e )
        {
          throw new RuntimeException( e );
        }
      }
    }
  }

  /**
   * Moves the caret to the next highlighted usage, wrapping to the first.
   */
  public void gotoNextUsageHighlight()
  {
    // Looks at every highlight in the highlighter, whatever added it.
    Highlighter.Highlight[] highlights = _editor.getHighlighter().getHighlights();
    if( highlights.length == 0 )
    {
      return;
    }
    int iCaret = _editor.getCaretPosition();
    int iFirst = Integer.MAX_VALUE;
    int iNext = Integer.MAX_VALUE;
    for( Highlighter.Highlight h : highlights )
    {
      iFirst = Math.min( iFirst, h.getStartOffset() );
      if( h.getStartOffset() > iCaret )
      {
        // Only starts strictly after the caret count, so a caret on the start of a usage moves on
        // to the next one.
        iNext = Math.min( iNext, h.getStartOffset() );
      }
    }
    _editor.setCaretPosition( iNext == Integer.MAX_VALUE ? iFirst : iNext );
  }

  public CallHierarchyPanel openCallHierarchyDialog()
  {
    return new CallHierarchyPanel( this );
  }

  public IInheritanceHierarchyPanelAutomator openInheritanceHierarchyDialog()
  {
    return new InheritanceHierarchyPanel( this ).getAutomator();
  }

  public void gotoDeclaration()
  {
    gotoDeclarationAtCursor();
  }

  /**
   * Goes to the function that the function at the caret overrides, in the nearest superclass of
   * the language that declares one of that name and arity.
   */
  public void gotoSuperMethod()
  {
    List<IParseTree> roots = parseForCaret();
    IParseTree location = getDeepestLocationAtCaret();
    IParsedElement element = location == null ? null : location.getParsedElement();
    // The caret's element is either the function statement itself or lies somewhere inside one.
    IFunctionStatement function = element instanceof IFunctionStatement ? (IFunctionStatement)element
                                  : element == null ? null : (IFunctionStatement)element.findAncestorParsedElementByType( IFunctionStatement.class );
    IType type = getEnclosingClass( roots );
    if( function == null || type == null )
    {
      showInfoPopup( StudioDisplayKeys.instance().resolve( "GosuEditor.Caret_not_in_a_function" ) );
      return;
    }
    // Arity is the number of declared arguments; among the methods checked, only the name, the
    // parameter count and the declaring type are compared, not parameter types.
    int iArity = function.getDynamicFunctionSymbol().getArgs().size();
    for( IType superType = type.getSupertype(); superType != null; superType = superType.getSupertype() )
    {
      // A supertype without type info is treated as having no methods.
      for( IMethodInfo mi : superType.getTypeInfo() == null ? new ArrayList<IMethodInfo>() : superType.getTypeInfo().getMethods() )
      {
        // Requiring the owner to equal the supertype skips inherited copies, so the nearest
        // declaring supertype wins; among same-arity overloads the first in its method list is
        // taken.
        if( mi.getDisplayName().equals( function.getFunctionName() ) && mi.getParameters().length == iArity && mi.getOwnersType().equals( superType ) )
        {
          // openDeclaration reports false when it cannot open the declaration, and the popup says
          // so.
          if( !GosuCodeAssist.openDeclaration( superType, mi.getDisplayName() ) )
          {
            showInfoPopup( StudioDisplayKeys.instance().resolve( "GosuEditor.No_source_for_", superType.getName() + "." + mi.getDisplayName() ) );
          }
          return;
        }
      }
    }
    showInfoPopup( StudioDisplayKeys.instance().resolve( "GosuEditor.No_super_implementation_of_", function.getFunctionName() ) );
  }

  /**
   * The first root that is a class statement gives the class; otherwise the class of the last
   * class parse, which may be null.
   */
  private IType getEnclosingClass( List<IParseTree> roots )
  {
    for( IParseTree root : roots )
    {
      if( root.getParsedElement() instanceof IClassStatement )
      {
        return ((IClassStatement)root.getParsedElement()).getGosuClass();
      }
    }
    return _parsedClass;
  }

  /**
   * Shows the type of the expression at the caret (for a type named in the text, that type).
   */
  public void displayTypeInfoAtCurrentLocation()
  {
    List<IParseTree> roots = parseForCaret();
    IExpression expression = GosuCodeAssist.getExpressionAt( roots, _editor.getCaretPosition() );
    String strInfo;
    if( expression == null || expression.getType() == null )
    {
      strInfo = StudioDisplayKeys.instance().resolve( "GosuEditor.No_type_at_caret" );
    }
    else if( expression instanceof ITypeLiteralExpression )
    {
      // A type literal shows the type it names rather than the literal's own type.
      strInfo = expression.getType().getType().getName();
    }
    else if( expression instanceof IFieldAccessExpression && ((IFieldAccessExpression)expression).getPropertyInfo() != null )
    {
      IPropertyInfo pi = ((IFieldAccessExpression)expression).getPropertyInfo();
      // A property shows owner, name and type, for example "Foo.Bar : String".
      strInfo = pi.getOwnersType().getName() + "." + pi.getName() + " : " + expression.getType().getName();
    }
    else
    {
      strInfo = expression.getType().getName();
    }
    showInfoPopup( strInfo );
  }

  /**
   * Shows the parameters of the call whose parentheses hold the caret: each function of that name
   * and arity, or the constructors.
   */
  public void displayParameterInfo()
  {
    List<IParseTree> roots = parseForCaret();
    int iCaret = _editor.getCaretPosition();
    IParseTree call = null;
    // Picks the shortest call or new expression whose first "(" at or after its start lies before
    // the caret and which reaches the caret; in "f(g(|))" the call to g wins, and on equal length
    // the later one in flatten order does.
    for( IParseTree location : GosuCodeAssist.flatten( roots ) )
    {
      IParsedElement element = location.getParsedElement();
      if( (element instanceof IMethodCallExpression || element instanceof INewExpression) &&
          getText().indexOf( '(', location.getOffset() ) >= 0 && getText().indexOf( '(', location.getOffset() ) < iCaret &&
          iCaret <= location.getOffset() + location.getLength() && (call == null || location.getLength() <= call.getLength()) )
      {
        call = location;
      }
    }
    List<String> signatures = new ArrayList<String>();
    if( call != null )
    {
      IParsedElement element = call.getParsedElement();
      if( element instanceof INewExpression && element instanceof IExpression && ((IExpression)element).getType() != null &&
          ((IExpression)element).getType().getTypeInfo() != null )
      {
        // A new expression lists every constructor of the created type under its relative name.
        for( IConstructorInfo ci : ((IExpression)element).getType().getTypeInfo().getConstructors() )
        {
          signatures.add( describe( ((IExpression)element).getType().getRelativeName(), ci.getParameters() ) );
        }
      }
      else if( element instanceof IBeanMethodCallExpression && ((IBeanMethodCallExpression)element).getMethodDescriptor() != null )
      {
        IMethodInfo called = ((IBeanMethodCallExpression)element).getMethodDescriptor();
        IType owner = called.getOwnersType();
        // Every method of the owner with the same display name is listed, of any parameter count;
        // the static flag of the called method chooses static or instance members.
        for( IFeatureInfo feature : GosuCodeAssist.getMembers( owner, called.isStatic() ) )
        {
          if( feature instanceof IMethodInfo && feature.getDisplayName().equals( called.getDisplayName() ) )
          {
            signatures.add( describe( feature.getDisplayName(), ((IMethodInfo)feature).getParameters() ) );
          }
        }
      }
      else if( element instanceof IMethodCallExpression && ((IMethodCallExpression)element).getFunctionSymbol() instanceof IDynamicFunctionSymbol )
      {
        // A function declared in the text shows only its own signature.
        signatures.add( ((IDynamicFunctionSymbol)((IMethodCallExpression)element).getFunctionSymbol()).getSignatureDescription() );
      }
    }
    if( signatures.isEmpty() )
    {
      showInfoPopup( StudioDisplayKeys.instance().resolve( "GosuEditor.No_parameters_at_caret" ) );
    }
    else
    {
      StringBuilder sb = new StringBuilder( "<html>" );
      for( String strSignature : signatures )
      {
        // "<html>" is 6 characters, so the line break goes only before the second and later
        // signatures; "<" is escaped so generic names are not read as tags, giving for example
        // "<html>f(a : int)<br>f(a : int, b : String)</html>".
        sb.append( sb.length() > 6 ? "<br>" : "" ).append( strSignature.replace( "<", "&lt;" ) );
      }
      showInfoPopup( sb.append( "</html>" ).toString() );
    }
  }

  private static String describe( String strName, IParameterInfo[] params )
  {
    // Builds "name(p1 : T1, p2 : T2)"; a parameter without a type shows as Object, and type names
    // are shortened by TypePopup.getRelativeTypeName.
    StringBuilder sb = new StringBuilder( strName ).append( "(" );
    for( int i = 0; i < params.length; i++ )
    {
      sb.append( i > 0 ? ", " : "" ).append( params[i].getName() ).append( " : " )
        .append( params[i].getFeatureType() == null ? "Object" : TypePopup.getRelativeTypeName( params[i].getFeatureType().getName() ) );
    }
    return sb.append( ")" ).toString();
  }

  /**
   * A popup with the text under the caret; the next key or click closes it.
   */
  private void showInfoPopup( String strInfo )
  {
    final JPopupMenu popup = new JPopupMenu();
    JLabel label = new JLabel( strInfo );
    label.setBorder( BorderFactory.createEmptyBorder( 2, 4, 2, 4 ) );
    popup.add( label );
    // A non-focusable popup lets keystrokes keep going to the text pane, which gets focus back
    // below.
    popup.setFocusable( false );
    Rectangle r;
    try
    {
      r = _editor.modelToView( _editor.getCaretPosition() );
    }
    catch( BadLocationException e )
    {
      // An unmappable caret places the popup at the pane's top-left corner.
      r = new Rectangle();
    }
    _infoPopup = popup;
    popup.show( _editor, r.x, r.y + r.height );
    _editor.requestFocusInWindow();
  }

  /**
   * The text of the info popup now showing, or null.
   */
  public String getInfoPopupText()
  {
    // The first component is the JLabel that showInfoPopup adds.
    return _infoPopup == null || !_infoPopup.isVisible() ? null : ((JLabel)_infoPopup.getComponent( 0 )).getText();
  }

  /**
   * The completion list now showing, or null.
   */
  public CompletionPopup getCompletionPopup()
  {
    return _beanInfoPopup instanceof CompletionPopup && _beanInfoPopup.isVisible() ? (CompletionPopup)_beanInfoPopup : null;
  }

  /**
   * Parses the text as it is now and gives the parse trees.
   */
  private List<IParseTree> parseForCaret()
  {
    // Blocks the calling thread until every queued parse, from any editor, has finished; while
    // parsing is suspended it returns the earlier trees.
    parseAndWaitForParser();
    return new ArrayList<IParseTree>( _locations );
  }

  public void removeAllHighlights()
  {
    _editor.getHighlighter().removeAllHighlights();
  }

  public IReplaceWordCallback getReplaceWordCallback()
  {
    return null;
  }

  public boolean isIntellisensePopupShowing()
  {
    return (_beanInfoPopup != null && _beanInfoPopup.isVisible()) || (_valuePopup != null && _valuePopup.isVisible());
  }

  /**
   * After a popup closes, focus goes back to the text pane.
   */
  public void fixSwingFocusBugWhenPopupCloses()
  {
    EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        _editor.requestFocusInWindow();
      }
    } );
  }

  // IScriptEditor
  //--------------------------------------------------------------------------

  public GosuEditorPane getEditor()
  {
    return _editor;
  }

  public JComponent getComponent()
  {
    return this;
  }

  public LanguageType getLanguage()
  {
    return LanguageType.GOSU;
  }

  public SourceType getSourceType()
  {
    // EXPRESSION_OR_PROGRAM is reported as EXPRESSION.
    return _parseType == IGosuParser.ParseType.PROGRAM ? SourceType.PROGRAM : SourceType.EXPRESSION;
  }

  public void requestFocus()
  {
    _editor.requestFocus();
  }

  public ISymbolTable getSymbolTable()
  {
    return _symTable;
  }

  public IScriptPartId getScriptPart()
  {
    return _partId;
  }

  public EditorScrollPane getScroller()
  {
    return _scroller;
  }

  public IParseTree getDeepestLocationAtCaret()
  {
    return getDeepestLocation( _editor.getCaretPosition() );
  }

  private IParseTree getDeepestLocation( int iOffset )
  {
    // The first root, in list order, that yields a location at the offset wins.
    for( IParseTree location : _locations )
    {
      IParseTree deepest = location.getDeepestLocation( iOffset, false );
      if( deepest != null )
      {
        return deepest;
      }
    }
    // The end of the text belongs to the whole program or class.
    for( IParseTree location : _locations )
    {
      // An offset right at a root's end, such as a caret after the last character, belongs to that
      // root.
      if( iOffset == location.getOffset() + location.getLength() )
      {
        return location;
      }
    }
    return null;
  }

  public IParseTree getStatementAtLineAtCaret()
  {
    return getStatementAtLine( getLineNumberAtCaret() );
  }

  /**
   * The outermost location starting on the line.
   */
  public IParseTree getStatementAtLine( int iLine )
  {
    int[] offsets = getLineOffsets( iLine );
    // The first statement in GosuCodeAssist.flatten order that starts on the line wins; statement
    // lists and class statements are skipped, and the line's end offset is exclusive.
    for( IParseTree location : GosuCodeAssist.flatten( _locations ) )
    {
      IParsedElement element = location.getParsedElement();
      if( element instanceof IStatement && !(element instanceof IStatementList) && !(element instanceof IClassStatement) &&
          location.getOffset() >= offsets[0] && location.getOffset() < offsets[1] )
      {
        return location;
      }
    }
    // Without such a statement, a root that starts on the line is taken instead.
    for( IParseTree location : _locations )
    {
      if( location.getOffset() >= offsets[0] && location.getOffset() < offsets[1] )
      {
        return location;
      }
    }
    return null;
  }

  public IParseTree getStatementAtLineOrExpression( int iLine )
  {
    IParseTree statement = getStatementAtLine( iLine );
    // In program editors a line without a statement gives null; other editors fall back to the
    // first root, the whole expression.
    if( statement == null && !_locations.isEmpty() && _parseType != IGosuParser.ParseType.PROGRAM )
    {
      statement = _locations.get( 0 );
    }
    return statement;
  }

  public IParseTree getStatementAtLineAtCaretOrExpression()
  {
    return getStatementAtLineOrExpression( getLineNumberAtCaret() );
  }

  /**
   * Where the parse error at the caret expects a value of a typelist, a date or an activity
   * pattern, offers the values of that kind; false when none is expected there.
   */
  public boolean displayValueCompletionAtCurrentLocation()
  {
    // A read-only pane gets no value completion and is not parsed.
    if( !_editor.isEditable() )
    {
      return false;
    }
    parseAndWaitForParser();
    List<IValueCompletionHandler> handlers = new ArrayList<IValueCompletionHandler>();
    handlers.add( new TypeListValueCompletion() );
    handlers.add( new DateValueCompletion() );
    // The activity pattern handler is only tried when that type's reference is set.
    if( ActivityPatternBase.TYPE.get() != null )
    {
      handlers.add( new ActivityPatternValueCompletion() );
    }
    for( IValueCompletionHandler handler : handlers )
    {
      handler.setGosuEditor( this );
      // Handlers are tried in order, typelist, date, activity pattern, and the first one that
      // handles the caret position ends the search.
      if( handler.handleCompleteValue() )
      {
        return true;
      }
    }
    return false;
  }

  /**
   * After a dot, lists the members of the type of the expression before it (the static ones of a
   * type named there); elsewhere, the variables, symbols and functions the text may use. Where a
   * value of a typelist or a date is expected, offers those values instead.
   */
  public void handleCompleteCode()
  {
    // When value completion shows something, code completion does not run.
    if( !_editor.isEditable() || displayValueCompletionAtCurrentLocation() )
    {
      return;
    }
    List<IParseTree> roots = parseForCaret();
    String strText = getText();
    int iWordStart = _editor.getCaretPosition();
    while( iWordStart > 0 && Character.isJavaIdentifierPart( strText.charAt( iWordStart - 1 ) ) )
    {
      iWordStart--;
    }
    List<CompletionPopup.Entry> entries = new ArrayList<CompletionPopup.Entry>();
    // For "foo.ba|" the word starts at "b", the character before it is the dot, and the expression
    // ending at the dot's offset supplies the type.
    if( iWordStart > 0 && strText.charAt( iWordStart - 1 ) == '.' )
    {
      IExpression root = GosuCodeAssist.getExpressionEndingAt( roots, iWordStart - 1 );
      IType type = root == null ? null : GosuCodeAssist.getTypeForMembers( root );
      if( type == null )
      {
        return;
      }
      // A type literal before the dot asks for static members, any other expression for instance
      // members.
      for( IFeatureInfo feature : GosuCodeAssist.getMembers( type, root instanceof ITypeLiteralExpression ) )
      {
        entries.add( CompletionPopup.Entry.forFeature( feature ) );
      }
    }
    else
    {
      entries.addAll( GosuCodeAssist.getNamesAt( roots, iWordStart, _symTable ) );
    }
    // With nothing to offer no popup is shown and _beanInfoPopup keeps its previous value.
    if( entries.isEmpty() )
    {
      return;
    }
    CompletionPopup popup = new CompletionPopup( _editor, iWordStart, entries );
    _beanInfoPopup = popup;
    popup.showAtWord();
  }

  /**
   * Lists the types whose name starts with the word before the caret (entities, typelists, classes);
   * the chosen one replaces the word with its full name.
   */
  public void handleCompleteClassName()
  {
    String strText = getText();
    int iWordStart = _editor.getCaretPosition();
    while( iWordStart > 0 && Character.isJavaIdentifierPart( strText.charAt( iWordStart - 1 ) ) )
    {
      iWordStart--;
    }
    // The prefix is matched case-insensitively against the part of each name after its last dot;
    // an empty prefix matches every type.
    String strPrefix = strText.substring( iWordStart, _editor.getCaretPosition() ).toLowerCase();
    List<CompletionPopup.Entry> entries = new ArrayList<CompletionPopup.Entry>();
    for( CharSequence name : gw.lang.reflect.TypeSystem.getAllTypeNames() )
    {
      String strName = name.toString();
      String strRelative = strName.substring( strName.lastIndexOf( '.' ) + 1 );
      if( strRelative.toLowerCase().startsWith( strPrefix ) )
      {
        // Shown as "List (java.util.List)"; the full name is what the chosen entry inserts.
        entries.add( new CompletionPopup.Entry( strName, strRelative + " (" + strName + ")", null ) );
      }
    }
    if( !_editor.isEditable() || entries.isEmpty() )
    {
      return;
    }
    CompletionPopup popup = new CompletionPopup( _editor, iWordStart, entries );
    _beanInfoPopup = popup;
    popup.showAtWord();
  }

  /**
   * Goes to where the element at the caret is declared: a variable or function of this text, or
   * the entity, typelist or class (and its member) that a property, method or type comes from.
   */
  public void gotoDeclarationAtCursor()
  {
    List<IParseTree> roots = parseForCaret();
    IParseTree location = getDeepestLocationAtCaret();
    // At the end of a word there may be no location at the caret itself, so the character just
    // before it is tried.
    if( location == null && _editor.getCaretPosition() > 0 )
    {
      location = getDeepestLocation( _editor.getCaretPosition() - 1 );
    }
    IParsedElement element = location == null ? null : location.getParsedElement();
    boolean bFound = false;
    if( element instanceof IIdentifierExpression )
    {
      // The name comes from the resolved symbol, or from the raw text of the location when nothing
      // resolved.
      String strName = ((IIdentifierExpression)element).getSymbol() != null ? ((IIdentifierExpression)element).getSymbol().getName() : getText().substring( location.getOffset(), location.getOffset() + location.getLength() );
      // A variable declared in this text wins; only without one does the command open the
      // identifier's type.
      IParseTree decl = findVariable( roots, strName, location.getOffset() );
      if( decl != null )
      {
        selectDeclaration( decl, strName );
        bFound = true;
      }
      else if( ((IIdentifierExpression)element).getType() != null )
      {
        bFound = GosuCodeAssist.openDeclaration( ((IIdentifierExpression)element).getType(), null );
      }
    }
    else if( element instanceof IFieldAccessExpression && ((IFieldAccessExpression)element).getPropertyInfo() != null )
    {
      IPropertyInfo pi = ((IFieldAccessExpression)element).getPropertyInfo();
      bFound = GosuCodeAssist.openDeclaration( pi.getOwnersType(), pi.getName() );
    }
    else if( element instanceof IBeanMethodCallExpression && ((IBeanMethodCallExpression)element).getMethodDescriptor() != null )
    {
      IMethodInfo mi = ((IBeanMethodCallExpression)element).getMethodDescriptor();
      bFound = GosuCodeAssist.openDeclaration( mi.getOwnersType(), mi.getDisplayName() );
    }
    else if( element instanceof IMethodCallExpression && ((IMethodCallExpression)element).getFunctionSymbol() instanceof IDynamicFunctionSymbol &&
             ((IDynamicFunctionSymbol)((IMethodCallExpression)element).getFunctionSymbol()).getDeclFunctionStmt() != null )
    {
      IFunctionStatement function = ((IDynamicFunctionSymbol)((IMethodCallExpression)element).getFunctionSymbol()).getDeclFunctionStmt();
      // A function declared in this text is selected in place rather than opened elsewhere.
      selectDeclaration( function.getLocation(), function.getFunctionName() );
      bFound = true;
    }
    else if( element instanceof INewExpression )
    {
      bFound = GosuCodeAssist.openDeclaration( ((INewExpression)element).getType(), null );
    }
    else if( element instanceof ITypeLiteralExpression )
    {
      bFound = GosuCodeAssist.openDeclaration( ((ITypeLiteralExpression)element).getType().getType(), null );
    }
    else if( element instanceof IVarStatement && ((IVarStatement)element).getSymbol() != null )
    {
      // On a var statement itself the command opens the declared type.
      bFound = GosuCodeAssist.openDeclaration( ((IVarStatement)element).getSymbol().getType(), null );
    }
    if( !bFound )
    {
      showInfoPopup( StudioDisplayKeys.instance().resolve( "GosuEditor.No_declaration_at_caret" ) );
    }
  }

  /**
   * The declaration of a variable of that name before the offset, the nearest one first.
   */
  private IParseTree findVariable( List<IParseTree> roots, String strName, int iOffset )
  {
    // Candidates are declarations of that name before the offset, plus roots and direct children
    // of a class statement at any position; a candidate before the offset replaces one after it,
    // and among earlier ones the latest wins.
    IParseTree found = null;
    for( IParseTree location : GosuCodeAssist.flatten( roots ) )
    {
      // With locals at 10 and 50 and a use at 60, the one at 50 is chosen; with a local at 10 and
      // a class member at 200, the local wins; with only the member at 200, it is chosen.
      if( location.getParsedElement() instanceof IVarStatement && strName.equals( ((IVarStatement)location.getParsedElement()).getIdentifierName() ) &&
          (location.getOffset() < iOffset || location.getParent() == null || location.getParent().getParsedElement() instanceof IClassStatement) &&
          (found == null || (location.getOffset() < iOffset && (found.getOffset() >= iOffset || location.getOffset() > found.getOffset()))) )
      {
        found = location;
      }
    }
    return found;
  }

  /**
   * Selects the declared name within the declaration's text.
   */
  private void selectDeclaration( IParseTree decl, String strName )
  {
    String strText = getText();
    int iEnd = Math.min( strText.length(), decl.getOffset() + decl.getLength() );
    // For "var count = 0" this finds "count" within the declaration and selects it.
    int iName = strText.indexOf( strName, decl.getOffset() );
    if( iName < 0 || iName >= iEnd )
    {
      // When the name is not inside the declaration's range, the selection starts at the
      // declaration's start and spans the name's length.
      iName = decl.getOffset();
    }
    _editor.requestFocusInWindow();
    _editor.select( iName, Math.min( iName + strName.length(), strText.length() ) );
  }

  /**
   * Selects the next parse error after the caret, wrapping to the first.
   */
  public void gotoNextError()
  {
    // The field is read once into a local, so a parse finishing meanwhile does not change the list
    // being walked.
    ParseResultsException pre = _parseResultsException;
    if( pre == null || pre.getParseExceptions().isEmpty() )
    {
      return;
    }
    int iCaret = _editor.getCaretPosition();
    gw.lang.parser.IParseIssue first = null;
    gw.lang.parser.IParseIssue next = null;
    for( gw.lang.parser.IParseIssue issue : pre.getParseExceptions() )
    {
      if( first == null || issue.getTokenStart() < first.getTokenStart() )
      {
        first = issue;
      }
      // Only issues starting strictly after the caret count as next, so repeating the command
      // steps through them and wraps to the earliest.
      if( issue.getTokenStart() > iCaret && (next == null || issue.getTokenStart() < next.getTokenStart()) )
      {
        next = issue;
      }
    }
    gw.lang.parser.IParseIssue target = next != null ? next : first;
    int iLength = _editor.getDocument().getLength();
    // the token's end is its last character
    _editor.select( Math.min( target.getTokenStart(), iLength ), Math.min( Math.max( target.getTokenEnd() + 1, target.getTokenStart() ), iLength ) );
  }

  /**
   * Lists the enhancements of the type of the expression at the caret (or of this class); choosing
   * one opens it. A single one opens at once.
   */
  public void showEnhancementPopup()
  {
    List<IParseTree> roots = parseForCaret();
    IExpression expression = GosuCodeAssist.getExpressionAt( roots, _editor.getCaretPosition() );
    // A type literal gives the type it names; any other expression gives its own type.
    IType type = expression == null ? null : expression instanceof ITypeLiteralExpression ? expression.getType().getType() : expression.getType();
    // The declaration check only happens when no expression was found at the caret.
    IParseTree location = expression == null ? getDeepestLocationAtCaret() : null;
    if( location != null && location.getParsedElement() instanceof IVarStatement && ((IVarStatement)location.getParsedElement()).getSymbol() != null )
    {
      // a declaration: the declared type
      type = ((IVarStatement)location.getParsedElement()).getSymbol().getType();
    }
    if( type == null )
    {
      type = getEnclosingClass( roots );
    }
    final List<gw.lang.reflect.gs.IGosuClass> enhancements = new ArrayList<gw.lang.reflect.gs.IGosuClass>();
    // Enhancements are collected for the type and then each supertype in turn; a null type skips
    // the loop and the message shows "?".
    for( IType t = type; t != null; t = t.getSupertype() )
    {
      enhancements.addAll( GosuClassTypeLoader.enhancementsOf( t ) );
    }
    if( enhancements.isEmpty() )
    {
      showInfoPopup( StudioDisplayKeys.instance().resolve( "GosuEditor.No_enhancements_of_", type == null ? "?" : type.getName() ) );
      return;
    }
    if( enhancements.size() == 1 )
    {
      // A single enhancement opens directly without a menu.
      GosuCodeAssist.openDeclaration( enhancements.get( 0 ), null );
      return;
    }
    JPopupMenu popup = new JPopupMenu();
    for( final gw.lang.reflect.gs.IGosuClass enhancement : enhancements )
    {
      JMenuItem item = new JMenuItem( enhancement.getName() );
      item.addActionListener( new java.awt.event.ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          GosuCodeAssist.openDeclaration( enhancement, null );
        }
      } );
      popup.add( item );
    }
    Rectangle r;
    try
    {
      r = _editor.modelToView( _editor.getCaretPosition() );
    }
    catch( BadLocationException e )
    {
      r = new Rectangle();
    }
    popup.show( _editor, r.x, r.y + r.height );
  }

  /**
   * Queues a reparse for every insert or remove, so an operation made of two edits, such as
   * replaceLocation, queues two; attribute changes do not reparse.
   */
  private class ChangeHandler implements DocumentListener
  {
    public void insertUpdate( DocumentEvent e )
    {
      changed();
    }

    public void removeUpdate( DocumentEvent e )
    {
      changed();
    }

    public void changedUpdate( DocumentEvent e )
    {
    }

    /**
     * _bSuspendParseOnChange is the only gate here; _bParserSuspended is checked again inside
     * parse().
     */
    private void changed()
    {
      if( !_bSuspendParseOnChange )
      {
        parse();
      }
    }
  }
}
