/*
 * Reads the parsed class in a GosuEditor, finds its static function named transform, and turns it
 * into TransformLinkData. Parameters named with an "input" or "output" prefix become variable
 * specs. Each statement becomes a TransformSymbolGroup pairing its assigned target with the
 * symbols read to compute it. setEditor must be called exactly once; after that a refresh runs
 * after every completed parse, plus one posted as a parser-thread task, and each refresh sends a
 * new snapshot to all listeners. The remaining methods change or highlight editor text: inserting
 * a mapping line, deleting a link's statement, and highlighting links or usages.
 */
package com.elnovio.studio.shell.transform;

import com.elnovio.studio.ParseListener;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.transform.strategy.TransformMappingStrategy;
import com.elnovio.studio.typeinfo.TypeInfoDatabaseStudioUtil;
import com.elnovio.util.ArgCheck;

import gw.lang.parser.IDynamicFunctionSymbol;
import gw.lang.parser.IExpression;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.IStatement;
import gw.lang.parser.ISymbol;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.expressions.IFieldAccessExpression;
import gw.lang.parser.expressions.IIdentifierExpression;
import gw.lang.parser.expressions.ITypeAsExpression;
import gw.lang.parser.expressions.ITypeLiteralExpression;
import gw.lang.parser.expressions.IVarStatement;
import gw.lang.parser.statements.IArrayAssignmentStatement;
import gw.lang.parser.statements.IAssignmentStatement;
import gw.lang.parser.statements.IFunctionStatement;
import gw.lang.parser.statements.IMemberAssignmentStatement;
import gw.lang.parser.statements.IStatementList;
import gw.lang.reflect.IErrorType;
import gw.lang.reflect.IType;
import gw.lang.reflect.gs.IGosuClass;
import gw.util.CaseInsensitiveSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

class TransformLinkDataModel
{
  private GosuEditor _editor;
  private final Set<TransformLinkDataModelListener>  _listeners = new HashSet<TransformLinkDataModelListener>();

  public void setEditor( GosuEditor editor )
  {
    // A second call throws before anything changes, so at most one parse listener is ever
    // attached.
    if( _editor != null ) 
    {
      throw new RuntimeException( "TransformLinkDataModel.setEditor() should only be called once" );
    }

    ArgCheck.nonNull( editor, "editor" );
    _editor = editor;
    editor.addParseListener( new ParseListener() 
    {
      public void parseComplete()
      {
        refresh();
      }
    } );

    // This posts one refresh in addition to the per-parse ones, so listeners can receive data for
    // the class already parsed.
    GosuEditor.postTaskInParserThread( new Runnable() 
    {
      public void run()
      {
        refresh();
      }
    } );
  }

  private void refresh() 
  {
    if( _editor == null )
    {
      return;
    }

    // Find the interface fields (functions arg symbols starting with "input" or "output")

    List<TransformVarSpec> inputs = new ArrayList<TransformVarSpec>();
    List<TransformVarSpec> outputs = new ArrayList<TransformVarSpec>();
    IFunctionStatement func = getTransformFunction();
    if( func != null )
    {
      IDynamicFunctionSymbol dfs = func.getDynamicFunctionSymbol();
      for( ISymbol symbol: dfs.getArgs() )
      {
        String name = symbol.getName();
        IType type = symbol.getType();
        // Parameters whose type failed to resolve are skipped. The prefix test is case-sensitive,
        // so "inputOrder" counts but "InputOrder" falls in neither list.
        if( !(type instanceof IErrorType) )
        {
          if (name.startsWith("input")) {
            inputs.add(new TransformVarSpec(name, type));
          }
          else if (name.startsWith("output")) {
            outputs.add(new TransformVarSpec(name, type));
          }
        }
      }
    }

    // Collect the symbol groups of the statements within the transform function

    List<TransformSymbolGroup> refs = new ArrayList<TransformSymbolGroup>();
    if( func != null  )
    {
      IParseTree pt = func.getLocation();
      findAndProcessStatementList( pt, refs );
      // The traversal runs bottom-up and adds each statement's group after the groups nested in
      // it. Reversing yields source order, with each statement's group ahead of its nested ones.
      Collections.reverse( refs );
    }

    // Without a transform function, listeners still get a snapshot, with all three lists empty.
    TransformLinkData data = new TransformLinkData( inputs, outputs, refs );
    fireDataModelChanged( data );
  }

  /**
   * Listen for data model changes.
   *
   * @param l the listener
   */
  public void addDataModelListener( TransformLinkDataModelListener l )
  {
    _listeners.add( l );
  }

  /**
   * Remove a listener from the set.
   *
   * @param l the listener to remove
   */
  public void removeDataModelListener( TransformLinkDataModelListener l )
  {
    _listeners.remove( l );
  }

  private void fireDataModelChanged( TransformLinkData data )
  {
    // Listeners are held in a HashSet, so their notification order is unspecified.
    for( TransformLinkDataModelListener l: _listeners )
    {
      l.dataModelChanged( data );
    }
  }

  /**
   * Picks the static function named transform on the lowest line. Non-static or differently named
   * functions are ignored, and it returns null when the editor has no parsed class.
   */
  private IFunctionStatement getTransformFunction()
  {
    IFunctionStatement func = null;
    int lowestLineNumber = Integer.MAX_VALUE;
    IGosuClass clazz = _editor.getParsedClass();
    if( clazz == null ) {
      return null;
    }
    for( IParseTree pt: clazz.getParsedElement().getLocation().findDescendantsWithParsedElementType( IFunctionStatement.class ) )
    {
      if( pt.getLineNum() > lowestLineNumber )
      {
        continue;
      }
      IFunctionStatement fs = (IFunctionStatement) pt.getParsedElement();
      if( "transform".equals( fs.getFunctionName() ) && fs.getDynamicFunctionSymbol().isStatic() )
      {
        lowestLineNumber = pt.getLineNum();
        func = fs;
      }
    }
    return func;
  }

  /**
   * Descends to the first statement list on each path, which is the function body, and hands each
   * of its statements to process as a top-level statement. Lists nested inside those statements
   * are handled by process instead.
   */
  private void findAndProcessStatementList( IParseTree pt, List<TransformSymbolGroup> refs )
  {
    IParsedElement element = pt.getParsedElement();
    if( element instanceof IStatementList )
    {
      // Iterate over children in reverse order so the order is top->bottom
      List<IParseTree> children = pt.getChildren();
      for( int i = children.size() - 1; i >= 0; i-- )
      {
        process( true, children.get( i ), refs, null );
      }
    }
    else
    {
      // Iterate over children in reverse order so the order is top->bottom
      List<IParseTree> children = pt.getChildren();
      for( int i = children.size() - 1; i >= 0; i-- )
      {
        findAndProcessStatementList( children.get( i ), refs );
      }
    }
  }

  /**
   * Each statement replaces currentList with a fresh one, so symbols read inside it go to its own
   * group and not an enclosing one. Expressions add field accesses and identifiers to the
   * innermost enclosing statement's list.
   */
  private void process( boolean topLevelStatement, IParseTree pt, List<TransformSymbolGroup> refs, List<TransformSymbol> currentList )
  {
    if( pt == null )
    {
      return;
    }

    IParsedElement element = pt.getParsedElement();

    if( element instanceof IStatement )
    {
      boolean hasParseExceptions = element.hasParseExceptions();
      currentList = new ArrayList<TransformSymbol>();
      String lhs = null;
      IExpression rhs = null;
      // A member assignment without an expression matches no branch here and falls to the generic
      // handling further down.
      if( element instanceof IMemberAssignmentStatement && ((IMemberAssignmentStatement) element).getExpression() != null )
      {
        IMemberAssignmentStatement statement = (IMemberAssignmentStatement) element;
        lhs = statement.getMemberAccess().toString();
        rhs = statement.getExpression();
      }
      else if( element instanceof IVarStatement )
      {
        IVarStatement statement = (IVarStatement) element;
        lhs = statement.getIdentifierName().toString();
        rhs = statement.getAsExpression();
      }
      else if( element instanceof IArrayAssignmentStatement )
      {
        IArrayAssignmentStatement statement = (IArrayAssignmentStatement) element;
        // For output.Items[i] = x, the target is output.Items and the symbols in the index go into
        // the same list; such a group is never top-level.
        lhs = statement.getArrayAccessExpression().getRootExpression().toString();
        rhs = statement.getExpression();
        topLevelStatement = false;

        // Recurse into array reference
        process( false, statement.getArrayAccessExpression().getMemberExpression().getLocation(), refs, currentList );
      }

      if( lhs != null ) 
      {
        // Strips "as" casts, so "input.a as String" is treated as input.a.
        for( ; rhs instanceof ITypeAsExpression; rhs = ((ITypeAsExpression) rhs).getLHS() );
        TransformSymbol target = new TransformSymbol( lhs, element.hasParseExceptions() );
        // A single-symbol right side yields a one-symbol group, which can become a direct link.
        if( rhs instanceof IFieldAccessExpression || rhs instanceof IIdentifierExpression )
        {
          currentList.add( new TransformSymbol( rhs.toString(), hasParseExceptions ) );
          refs.add( new TransformSymbolGroup( topLevelStatement, target, currentList, pt ) );
        }
        else
        {
          // Recurse into RHS
          if (rhs != null) {
            // A compound right side such as input.a + input.b puts both symbols into this
            // statement's list.
            process(false, rhs.getLocation(), refs, currentList);
          }
          refs.add( new TransformSymbolGroup( topLevelStatement, target, currentList, pt ) );
        }
      }
      else 
      {
        // Other statements contribute only a plain assignment's identifier as target, or null, and
        // their group is never top-level; statements nested in their children start groups of
        // their own.
        TransformSymbol target;
        if( element instanceof IAssignmentStatement ) 
        {
          IAssignmentStatement as = (IAssignmentStatement) element;
          target = new TransformSymbol( as.getIdentifier().toString(), hasParseExceptions );
        }
        else
        {
          target = null;
        }
        // Recurse into children
        List<IParseTree> children = pt.getChildren();
        for( int i = children.size() - 1; i >= 0; i-- )
        {
          process( false, children.get( i ), refs, currentList );
        }
        refs.add( new TransformSymbolGroup( false, target, currentList, pt ) );
      }
    }
    else if( element instanceof IFieldAccessExpression || element instanceof IIdentifierExpression )
    {
      // The whole access is taken as one symbol and its children are not visited, so input.a.b is
      // not also recorded as input or input.a.
      currentList.add( new TransformSymbol( element.toString(), element.hasParseExceptions() ) );
    }
    else if (element instanceof ITypeLiteralExpression) {
      // skip it
    }
    else
    {
      // Recurse into children
      List<IParseTree> children = pt.getChildren();
      for( int i = children.size() - 1; i >= 0; i-- )
      {
        process( false, children.get( i ), refs, currentList );
      }
    }
  }

  public void addMapping( String sourceFullDotPath, IType sourceType, String destFullDotPath, IType destType ) {
    // Insert new member access mapping at end of function body
    // This assumes the function body brace is on a line by itself

    IParseTree body = getTransformFunction().getLocation().getLastChild();
    // This is the last character of the body, its closing brace; the trailing "\n  " in the
    // inserted code leaves that brace on a new line, indented two spaces.
    int insertLoc = body.getOffset() + body.getLength() - 1;

    // The strategy is chosen from the two types alone; its convert builds the right-hand side from
    // the source path.
    TransformMappingStrategy strategy = TransformMappingStrategy.findFirstMatchingStrategy( sourceType, destType );

    // Determine symbol table at end of transform function

    int oldCaretPosition = _editor.getEditor().getCaretPosition();
    // The caret moves here only to read the symbol table at the insertion point, and is restored
    // right after.
    _editor.getEditor().setCaretPosition( insertLoc );
    ISymbolTable symbols = _editor.getSymbolTableAtCursor();
    _editor.getEditor().setCaretPosition( oldCaretPosition );

    // Insert into editor

    String code = "  " + destFullDotPath + " = " + strategy.convert( sourceFullDotPath, sourceType, destType, symbols, new CaseInsensitiveSet() ) + "\n  ";
    try
    {
      _editor.getEditor().getDocument().insertString( insertLoc, code, null );
    }
    catch( BadLocationException ex )
    {
      // The location error is rethrown unchecked.
      throw new RuntimeException( ex );
    }
  }

  public void gotoLink( TransformLink link ) 
  {
    _editor.removeAllHighlights();
    TypeInfoDatabaseStudioUtil.highlightParseTree( _editor.getEditor(), link.getParseTree() );
    // The caret moves to the start of the link's statement, after only that statement is
    // highlighted.
    _editor.getEditor().setCaretPosition( link.getParseTree().getOffset() );
  }

  public void highlightLinkGroup( TransformLinkGroup group ) 
  {
    _editor.removeAllHighlights();
    for( TransformLink link: group.getLinks() ) 
    {
      TypeInfoDatabaseStudioUtil.highlightParseTree( _editor.getEditor(), link.getParseTree() );
    }
  }

  public void highlightUsages( String fullDotPath ) 
  {
    _editor.removeAllHighlights();
    highlightUsages( fullDotPath, getTransformFunction().getLocation() );
  }

  /**
   * Matching compares the element's text exactly and case-sensitively. Matched kinds are not
   * searched further, so input.a inside a longer access such as input.a.b is not highlighted.
   */
  private void highlightUsages( String fullDotPath, IParseTree ps )
  {
    IParsedElement pe = ps.getParsedElement();
    if( pe instanceof IFieldAccessExpression ) 
    {
      if( fullDotPath.equals( pe.toString() ) ) 
      {
        TypeInfoDatabaseStudioUtil.highlightParseTree( _editor.getEditor(), ps );
      }
    }
    else if( pe instanceof IIdentifierExpression )
    {
      if( fullDotPath.equals( pe.toString() ) )
      {
        TypeInfoDatabaseStudioUtil.highlightParseTree( _editor.getEditor(), ps );
      }
    }
    else 
    {
      for( IParseTree child: ps.getChildren() ) 
      {
        highlightUsages( fullDotPath, child );
      }
    }
  }

  public GosuEditor getEditor()
  {
    return _editor;
  }

  public void deleteLink( TransformLink link ) 
  {
    try
    {
      Document document = _editor.getEditor().getDocument();
      int offset = link.getParseTree().getOffset();
      int length = link.getParseTree().getLength();
      // Removes the statement text itself; the text is then re-read so offsets match the changed
      // document.
      document.remove( offset, length );

      // Delete whitespace/eols up until the previous non-whitespace character (e.g. EOL)

      String text = document.getText( 0, document.getLength() );
      // Walks back from the character before the removed span. If only whitespace lies between it
      // and a newline, it scans forward from that newline to the next one and removes the span
      // between them. Example: "x\n  a = b\n}" becomes "x\n  \n}" and then "x\n}". If the walk
      // meets other text first, nothing more is removed.
      while( (Character.isWhitespace( text.charAt( --offset ) ) ) )
      {
        if( text.charAt( offset ) == '\n' )
        {
          // Delete whitespace from offset to end of line

          for( int i = 1; Character.isWhitespace( text.charAt( offset + i ) ); i++ )
          {
            if( text.charAt( offset + i ) == '\n' )
            {
              document.remove( offset, i );
              break;
            }
          }
          break;
        }
      }
    }
    catch( BadLocationException ex )
    {
      throw new RuntimeException( ex );
    }
  }
}
