package com.elnovio.studio.editor;

import com.elnovio.pl.system.util.TaskQueue;
import com.elnovio.studio.ParseListener;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.editor.IGotoLineSupportingEditor;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.api.editor.LanguageType;
import com.elnovio.studio.api.editor.SourceType;
import com.elnovio.studio.intellitext.IContextMenuHandler;
import com.elnovio.studio.typeinfo.CallHierarchyPanel;
import com.elnovio.studio.typeinfo.IInheritanceHierarchyPanelAutomator;
import com.elnovio.studio.typeinfo.InheritanceHierarchyPanel;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.util.IReplaceWordCallback;

import gw.lang.parser.GosuParserFactory;
import gw.lang.parser.IDynamicFunctionSymbol;
import gw.lang.parser.IGosuParser;
import gw.lang.parser.IGosuValidator;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IScriptPartId;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.ITokenizerInstructor;
import gw.lang.parser.ITypeUsesMap;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.reflect.IScriptabilityModifier;
import gw.lang.reflect.IType;
import gw.lang.reflect.gs.ClassType;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.gs.StringSourceFileHandle;
import gw.lang.tidb.IFeatureInfoRecord;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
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
  private static final TaskQueue PARSER_QUEUE = TaskQueue.getInstance( "_intellisenseParser" );

  private final ILineInfoManager _lineInfoMgr;
  private ISymbolTable _symTable;
  private final AtomicUndoManager _undoMgr;
  private final IScriptabilityModifier _scriptabilityConstraint;
  private final IContextMenuHandler _contextMenuHandler;
  private boolean _bEmptyTextOk;
  private IGosuParser.ParseType _parseType;
  private boolean _bTemplate;
  private boolean _bTestResource;
  private boolean _bAcceptUses = true;
  private boolean _bParserSuspended;
  private boolean _bSuspendParseOnChange;
  private IGosuValidator _validator;
  private ITypeUsesMap _typeUsesMap;
  private ITokenizerInstructor _tokenizerInstructor;
  private IType _classContext;
  private IScriptPartId _partId;
  private String _strDescription;
  private final Map<IDynamicFunctionSymbol, Object> _specialFunctions = new HashMap<IDynamicFunctionSymbol, Object>();

  private GosuEditorPane _editor;
  private EditorScrollPane _scroller;
  private JLabel _caption;
  private UndoableEditListener _uel;
  private volatile ParseResultsException _parseResultsException;
  private volatile List<IParseTree> _locations = new ArrayList<IParseTree>();
  private volatile IGosuClass _parsedClass;
  private GosuEditorAutomator _automator;
  private boolean _bClass;
  private boolean _bEnhancement;
  private final List<ParseListener> _parseListeners = new ArrayList<ParseListener>();
  private final List<IDynamicFunctionSymbol> _specialFunctionSymbols = new ArrayList<IDynamicFunctionSymbol>();

  /**
   * The completion popups while they are open.
   */
  JPopupMenu _beanInfoPopup;
  JPopupMenu _valuePopup;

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
    configUi();
  }

  protected void configUi()
  {
    _editor = createEditorPane();
    _scroller = new EditorScrollPane( _lineInfoMgr, _editor, _editor );
    add( _scroller, BorderLayout.CENTER );
    _editor.getDocument().addDocumentListener( new ChangeHandler() );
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

  protected GosuEditorPane createEditorPane()
  {
    return new GosuEditorPane( this );
  }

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

  public static void waitOnParserThread()
  {
    PARSER_QUEUE.waitUntilAllCurrentTasksFinish();
  }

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
    waitOnParserThread();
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
        throw new RuntimeException( e );
      }
    }
  }

  // Reading and parsing
  //--------------------------------------------------------------------------

  public void read( IScriptPartId partId, String strSource, String strDescription ) throws IOException
  {
    _partId = partId;
    _strDescription = strDescription;
    boolean bSuspended = _bSuspendParseOnChange;
    _bSuspendParseOnChange = true;
    try
    {
      _editor.setText( strSource == null ? "" : strSource );
      _editor.setCaretPosition( 0 );
    }
    finally
    {
      _bSuspendParseOnChange = bSuspended;
    }
    if( _undoMgr != null && _uel == null )
    {
      _undoMgr.discardAllEdits();
    }
    parse();
  }

  public void parse()
  {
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

  public void parseAndWaitForParser()
  {
    parse();
    waitOnParserThread();
  }

  private void parseNow( String strText )
  {
    IGosuParser parser = GosuParserFactory.createParser( strText, _symTable, _scriptabilityConstraint );
    parser.setValidator( _validator );
    parser.setEditorParser( true );
    ParseResultsException pre = null;
    IGosuClass parsedClass = null;
    try
    {
      if( _parseType == IGosuParser.ParseType.PROGRAM && _partId != null && isClassPart() )
      {
        parsedClass = parser.parseClass( _partId.getContainingTypeName(),
                                         new StringSourceFileHandle( _partId.getContainingTypeName(), strText, _bTestResource,
                                                                     _bTemplate ? ClassType.Template : _bEnhancement ? ClassType.Enhancement : ClassType.Class ), false, true );
      }
      if( strText.trim().length() == 0 && _bEmptyTextOk )
      {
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
      pre = e;
    }
    _parseResultsException = pre;
    _parsedClass = parsedClass;
    _locations = new ArrayList<IParseTree>( parser.getLocations() );
    EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        for( ParseListener listener : new ArrayList<ParseListener>( _parseListeners ) )
        {
          listener.parseComplete();
        }
        _editor.repaint();
        if( _scroller.getAdviceColumn() != null )
        {
          _scroller.getAdviceColumn().repaint();
        }
      }
    } );
  }

  private boolean isClassPart()
  {
    return (_bClass || _bEnhancement || _bTemplate) && _partId.getContainingTypeName() != null;
  }

  public void addParseListener( ParseListener listener )
  {
    _parseListeners.add( listener );
  }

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
    return _symTable;
  }

  public void setParserSuspended( boolean bSuspended )
  {
    _bParserSuspended = bSuspended;
  }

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
    if( _caption == null )
    {
      _caption = new JLabel();
      add( _caption, BorderLayout.NORTH );
    }
    _caption.setText( strCaption );
  }

  public void showCaption( boolean bShow )
  {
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
    Element line = getLineElement( iLine );
    return new int[] {line.getStartOffset(), line.getEndOffset()};
  }

  /**
   * Asks for a line number at the caret and goes there; anything but a number of 1 or more is
   * ignored.
   */
  public void displayGotoLinePopup()
  {
    StringPopup popup = new StringPopup( "", StudioDisplayKeys.instance().resolve( "GosuEditor.Line_number_" ), _editor );
    popup.addNodeChangeListener( new ChangeListener()
    {
      public void stateChanged( ChangeEvent e )
      {
        try
        {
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
    popup.show( _editor, 0, 0 );
  }

  public void gotoLine( int iLine )
  {
    _editor.setCaretPosition( getLineElement( iLine ).getStartOffset() );
    _editor.requestFocusInWindow();
  }

  public void gotoLine( int iLine, int iColumn )
  {
    Element line = getLineElement( iLine );
    _editor.setCaretPosition( Math.min( line.getStartOffset() + Math.max( 0, iColumn - 1 ), line.getEndOffset() - 1 ) );
    _editor.requestFocusInWindow();
  }

  public void selectWord()
  {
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
    if( iStart == iEnd && iStart > 0 )
    {
      iStart--;
    }
    remove( iStart, iEnd );
  }

  public void deleteWordForwards()
  {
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
    int iEol = offsets[1] - 1;
    if( iEol >= strText.length() )
    {
      return;
    }
    int iNext = iEol + 1;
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
    int iFirst = getLineNumber( _editor.getSelectionStart() );
    int iLast = getLineNumber( Math.max( _editor.getSelectionStart(), _editor.getSelectionEnd() - 1 ) );
    boolean bUncomment = true;
    for( int i = iFirst; i <= iLast; i++ )
    {
      bUncomment &= getLineText( i ).trim().startsWith( "//" );
    }
    for( int i = iFirst; i <= iLast; i++ )
    {
      int iStart = getLineOffsets( i )[0];
      if( bUncomment )
      {
        remove( iStart + getLineText( i ).indexOf( "//" ), iStart + getLineText( i ).indexOf( "//" ) + 2 );
      }
      else
      {
        insert( iStart, "//" );
      }
    }
  }

  /**
   * Indents the selected lines by two spaces, or outdents them.
   */
  public void handleBulkIndent( boolean bIndent )
  {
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
    _editor.setCaretPosition( _editor.getCaretPosition() == iStart + iIndent ? iStart : iStart + iIndent );
  }

  /**
   * Replaces the text of a parsed location.
   */
  public void replaceLocation( IParseTree location, String strText )
  {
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
      strSelection = getLineText( getLineNumberAtCaret() );
    }
    return strSelection;
  }

  /**
   * Selects the text of a feature record (select) or puts the caret at its start.
   */
  public void selectFeature( IFeatureInfoRecord feature, boolean bSelect, int iOffsetShift )
  {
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
      iOffset += strLine.length() + 1;
      String strTrimmed = strLine.trim();
      if( strTrimmed.startsWith( "package " ) || strTrimmed.startsWith( "uses " ) )
      {
        iInsert = Math.min( iOffset, _editor.getDocument().getLength() );
      }
      else if( strTrimmed.length() > 0 )
      {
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
    removeAllHighlights();
    int iCaret = _editor.getCaretPosition();
    selectWord();
    String strWord = _editor.getSelectedText();
    _editor.setCaretPosition( iCaret );
    if( strWord == null || strWord.length() == 0 )
    {
      return;
    }
    Highlighter.HighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter( new Color( 255, 230, 150 ) );
    String strText = getText();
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

  public void gotoSuperMethod()
  {
  }

  public void displayTypeInfoAtCurrentLocation()
  {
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
    return false;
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
    for( IParseTree location : _locations )
    {
      IParseTree deepest = location.getDeepestLocation( iOffset, false );
      if( deepest != null )
      {
        return deepest;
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
    for( IParseTree location : _locations )
    {
      for( IParseTree child : location.getChildren() )
      {
        if( child.getOffset() >= offsets[0] && child.getOffset() < offsets[1] )
        {
          return child;
        }
      }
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

  public boolean displayValueCompletionAtCurrentLocation()
  {
    return false;
  }

  public void handleCompleteCode()
  {
  }

  public void gotoDeclarationAtCursor()
  {
  }

  /**
   * Moves the caret to the next parse error after it, wrapping to the first.
   */
  public void gotoNextError()
  {
    ParseResultsException pre = _parseResultsException;
    if( pre == null || pre.getParseExceptions().isEmpty() )
    {
      return;
    }
    int iCaretLine = getLineNumberAtCaret();
    int iTarget = pre.getParseExceptions().get( 0 ).getLine();
    for( gw.lang.parser.IParseIssue issue : pre.getParseExceptions() )
    {
      if( issue.getLine() > iCaretLine )
      {
        iTarget = issue.getLine();
        break;
      }
    }
    gotoLine( iTarget );
  }

  public void showEnhancementPopup()
  {
  }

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

    private void changed()
    {
      if( !_bSuspendParseOnChange )
      {
        parse();
      }
    }
  }
}
