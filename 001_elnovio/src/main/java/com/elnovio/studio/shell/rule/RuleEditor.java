/*
 * A panel that edits one rule with two Gosu editors sharing one undo manager: a condition editor
 * and an action editor inside a split pane. Each editor gets its own symbol table. The condition
 * editor sees the rule object under the condition symbol name, and the action editor sees it under
 * the action symbol name plus an "actions" symbol of type gw.rules.Action. Validators add parse
 * errors: the condition must be a non-empty boolean expression, and neither side may declare
 * functions. read loads the text after construction; the remaining methods expose the two sections
 * and track focus between them.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.intellitext.EditorContextMenuHandler;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.splitpane.SplitPane;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.GosuShop;
import gw.lang.parser.IExpression;
import gw.lang.parser.IGosuValidator;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.ScriptPartId;
import gw.lang.parser.ScriptabilityModifiers;
import gw.lang.parser.StandardSymbolTable;
import gw.lang.parser.expressions.IProgram;
import gw.lang.parser.resources.Res;
import gw.lang.parser.statements.IFunctionStatement;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.java.IJavaType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.UndoableEditListener;

/**
 * This is an editor for a condition/action rule.
 */
public class RuleEditor extends JPanel
{
  private GosuEditor _criteriaEditor;
  private GosuEditor _actionsEditor;
  private SplitPane _splitPaneTop;
  /**
   * May be null, in which case both editors are built without any rule symbols.
   */
  private RuleNode _ruleNode;

  public RuleEditor( RuleNode ruleNode, AtomicUndoManager undoMgr )
  {
    _ruleNode = ruleNode;
    configureLayout( undoMgr );
  }

  public GosuEditor getCriteriaSection()
  {
    return _criteriaEditor;
  }

  public GosuEditor getActionsSection()
  {
    return _actionsEditor;
  }

  @Override
  public void repaint()
  {
    super.repaint();
    // The null checks cover repaint calls that arrive before configureLayout has created the
    // editors.
    if( _criteriaEditor != null )
    {
      _criteriaEditor.repaint();
    }
    if( _actionsEditor != null )
    {
      _actionsEditor.repaint();
    }
  }

  void configureLayout( AtomicUndoManager undoMgr )
  {
    setLayout( new BorderLayout() );
    StandardSymbolTable symTable = new StandardSymbolTable( true );
    if( _ruleNode != null )
    {
      // The rule object is bound under the node's condition symbol name, with its type looked up
      // by full name from the node's rule type.
      symTable.putSymbol( GosuShop.createSymbol( _ruleNode.getConditionSymbolName(), TypeSystem.getByFullName( _ruleNode.getRuleType() ), null ) );
    }
    _criteriaEditor = new GosuEditor( new CriteriaLineInfoManager(),
            symTable,
            undoMgr,
            ScriptabilityModifiers.SCRIPTABLE_RULES,
            EditorContextMenuHandler.instance(),
            false,
            false );
    _criteriaEditor.setAcceptUses( false );
    _criteriaEditor.setValidator( new IGosuValidator()
    {
      public void validate( IParsedElement rootParsedElement, String scriptSrc )
      {
        // When the parse produced a program, the remaining checks run on its main statement, and
        // producing a program at all already counts as not being a boolean expression.
        boolean isProgram = false;
        if( rootParsedElement instanceof IProgram )
        {
          isProgram = true;
          rootParsedElement = ((IProgram) rootParsedElement).getMainStatement();
        }

        // check for an empty source
        if( scriptSrc.trim().length() == 0 )
        {
          rootParsedElement.addParseException( Res.MSG_NO_SOURCE_FOUND );
        }

        // the condition must be a boolean expression
        if( isProgram || rootParsedElement instanceof IExpression && !isBooleanExpression( (IExpression) rootParsedElement ) )
        {
          rootParsedElement.addParseException( Res.MSG_QUERY_EXPECTED_BOOLEAN_EXPRESSION, scriptSrc );
        }

        // function declarations are not allowed in rule code
        List<IFunctionStatement> functions = new ArrayList<IFunctionStatement>();
        // Every function statement found under the root is flagged, not only top-level ones.
        rootParsedElement.getContainedParsedElementsByType( IFunctionStatement.class, functions );
        for( IFunctionStatement function : functions )
        {
          function.addParseException( Res.MSG_UNEXPECTED_TOKEN, "function" );
        }
      }
    } );
    _criteriaEditor.setBorder( BorderFactory.createMatteBorder( 0, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get() ) );

    StandardSymbolTable actionSymTable = new StandardSymbolTable( true );
    if( _ruleNode != null )
    {
      // The action editor binds the same rule type under the action symbol name, together with
      // "actions", matching the parameters RuleNode writes for doAction.
      actionSymTable.putSymbol( GosuShop.createSymbol( _ruleNode.getActionSymbolName(), TypeSystem.getByFullName( _ruleNode.getRuleType() ), null ) );
      actionSymTable.putSymbol( GosuShop.createSymbol( "actions", TypeSystem.getByFullName( "gw.rules.Action" ), null ) );
    }
    _actionsEditor = new GosuEditor( new ActionLineInfoManager(),
            actionSymTable,
            undoMgr,
            ScriptabilityModifiers.SCRIPTABLE_RULES,
            EditorContextMenuHandler.instance(),
            true,
            false );
    // The action validator checks only for function declarations; any statements are accepted.
    _actionsEditor.setValidator( new IGosuValidator()
    {
      public void validate( IParsedElement rootParsedElement, String scriptSrc )
      {
        // function declarations are not allowed in rule code
        List<IFunctionStatement> functions = new ArrayList<IFunctionStatement>();
        rootParsedElement.getContainedParsedElementsByType( IFunctionStatement.class, functions );
        for( IFunctionStatement function : functions )
        {
          function.addParseException( Res.MSG_UNEXPECTED_TOKEN, "function" );
        }
      }
    } );
    _actionsEditor.setAcceptUses( false );
    _actionsEditor.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get() ) );
    _actionsEditor.setProgram( true );
    _actionsEditor.setTemplate( false );

    // The condition editor goes in the first pane and the action editor in the second.
    _splitPaneTop = new SplitPane( 1, _criteriaEditor, _actionsEditor );
    _splitPaneTop.setTextured( false );
    add( _splitPaneTop, BorderLayout.CENTER );
  }

  private boolean isBooleanExpression( IExpression expr )
  {
    IType exprType = expr.getType();
    // Accepts the primitive boolean type, anything assignable to it, and the boxed Boolean type,
    // compared by identity.
    return IJavaType.pBOOLEAN.isAssignableFrom( exprType ) || exprType == TypeSystem.get( Boolean.class );
  }

  public void read( RuleNode rule, String strCondition, String strAction ) throws IOException
  {
    // A null action becomes empty text; the condition is passed through as given.
    strAction = strAction == null ? "" : strAction;

    try
    {
      // Both parts are keyed by the rule's qualified class name plus a display-key label for the
      // section.
      _criteriaEditor.read( new ScriptPartId( rule.getQualifiedClassName(), StudioDisplayKeys.instance().resolve( "RuleEditor.Condition" ) ), strCondition,
                            StudioDisplayKeys.instance().resolve( "RuleEditor.Rule_Conditions_" ) );
      _actionsEditor.read( new ScriptPartId( rule.getQualifiedClassName(), StudioDisplayKeys.instance().resolve( "RuleEditor.Action" ) ), strAction,
                           StudioDisplayKeys.instance().resolve( "RuleEditor.Rule_Actions_" ) );
      _splitPaneTop.setPosition( 30 );
    }
    catch( Exception e )
    {
      // Every exception from the reads, IOException included, is handed to the studio's
      // uncaught-exception handler, so none leaves this method.
      StudioFrame.handleUncaughtException( e );
    }
  }

  public void setUndoableEditListener( UndoableEditListener uel )
  {
    // Both sections report to the same listener.
    _criteriaEditor.setUndoableEditListener( uel );
    _actionsEditor.setUndoableEditListener( uel );
  }

  public GosuEditor getFocusedRuleEditorSection()
  {
    // The condition section is checked first; null means focus is in neither section.
    if( StudioUtilities.containsFocus( _criteriaEditor ) )
    {
      return _criteriaEditor;
    }

    if( StudioUtilities.containsFocus( _actionsEditor ) )
    {
      return _actionsEditor;
    }

    return null;
  }

  /**
   * Find an editor panel we were previously in.
   */
  public Component restoreFocusFromPrevious( Component saveFocusOwner )
  {
    if( saveFocusOwner == null )
    {
      return null;
    }
    Container p = saveFocusOwner.getParent();
    while( p != null && !(p instanceof Window) )
    {
      if( p instanceof RuleEditor )
      {
        if( ((RuleEditor) p).getCriteriaSection().isAncestorOf( saveFocusOwner ) )
        {
          return getCriteriaSection().getEditor();
        }
        else if( ((RuleEditor) p).getActionsSection().isAncestorOf( saveFocusOwner ) )
        {
          return getActionsSection().getEditor();
        }
      }
      p = p.getParent();
    }
    return null;
  }
}
