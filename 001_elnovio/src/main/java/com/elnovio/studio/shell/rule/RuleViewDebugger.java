package com.elnovio.studio.shell.rule;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.debugger.IDebugger;
import com.elnovio.studio.api.debugger.IViewDebugger;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.api.shell.IEditorView;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.util.ViewBackedEditorProvider;
import com.elnovio.studio.editor.EditorScrollPane;

import gw.lang.debugger.BreakPoint;
import gw.lang.debugger.DebugLocationContext;
import gw.lang.debugger.GosuClassDebugContextProperties;
import gw.lang.debugger.IDebugContextProperties;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.statements.IFunctionStatement;
import gw.lang.parser.statements.IPropertyStatement;
import gw.lang.parser.statements.IStatementList;
import gw.util.GosuStringUtil;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.io.File;
import java.io.Serializable;

import javax.swing.text.BadLocationException;

class RuleViewDebugger extends ViewBackedEditorProvider implements IViewDebugger
{
  /**
   * Debugger that holds the breakpoints being added, looked up and removed.
   */
  private IDebugger _debugger;

  RuleViewDebugger( IDebugger debugger )
  {
    _debugger = debugger;
  }

  @Override
  public boolean isActive()
  {
    return getView() != null;
  }

  public void toggleLineBreakPoint( int iLine )
  {
    // Only the first file of the resource tree decides whether the view's source is overridden;
    // overridden sources are left without breakpoints.
    File file = getView().getResourceTree().getFiles().get( 0 );
    if( !ConfigFileAccess.INSTANCE.get().fileIsOverridden( file, getView().getResourceTree().getModule() ) )
    {
      IScriptEditor section = getView().getActiveEditor().getFocused();
      if( section == null )
      {
        return;
      }
      IParseTree parseTree = section.getStatementAtLineOrExpression( iLine );
      toggleBreakPoint( parseTree );
    }
  }

  public void toggleLineBreakPoint()
  {
    // Deferred to the event queue so the toggle runs after pending UI events, such as caret moves,
    // have been handled.
    EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        toggleLineBreakPointNow();
      }
    } );
  }

  /**
   * Determine whether a break point is valid.
   * @param bp A break point
   * @return True if the break point is valid
   */
  public boolean isValid( BreakPoint bp )
  {
    if( bp.getContext() == null )
    {
      // A break point without a context is always valid
      return true;
    }

    int iLine = bp.getContext().getLineNum();
    // A location is checked only against the action editor, and with no main editor every
    // context-bearing breakpoint is invalid.
    if( getMainEditor() == null )
    {
      return false;
    }

    IParseTree location = getView().getStatementAtLineInActionEditor( iLine );
    if( location == null )
    {
      return false;
    }

    IParsedElement parsedElement = location.getParsedElement();
    // This uses the same element-type exclusions as toggleBreakPoint.
    return !(parsedElement instanceof IStatementList) &&
           !(parsedElement instanceof IFunctionStatement) &&
           !(parsedElement instanceof IPropertyStatement);
  }

  public void toggleLineBreakPointNow()
  {
    IEditorView view = getView();
    if( view == null )
    {
      return;
    }
    File file = getView().getResourceTree().getFiles().get( 0 );
    if( !ConfigFileAccess.INSTANCE.get().fileIsOverridden( file, getView().getResourceTree().getModule() ) )
    {
      IScriptEditor focused = getFocused();
      if( focused != null )
      {
        // Uses the statement at the caret line, or the expression there.
        IParseTree location = focused.getStatementAtLineAtCaretOrExpression();
        toggleBreakPoint( location );

        // Repaint the bp icon
        focused.getEditor().repaint();

        // Repaint the ruler
        EditorScrollPane scroller = focused.getScroller();
        if( scroller != null )
        {
          scroller.repaint();
        }
      }
    }
  }

  public void toggleBreakPoint( IParseTree location )
  {
    if( location == null )
    {
      return;
    }

    if( location.getParsedElement() instanceof IStatementList ||
        location.getParsedElement() instanceof IFunctionStatement ||
        location.getParsedElement() instanceof IPropertyStatement )
    {
      // No break points on statement lists, function statements or property statements
      return;
    }

    // The toggle looks up the breakpoint by the location's debug context: an existing one is
    // removed, otherwise one is added.
    BreakPoint bp = _debugger.getBreakPoint( makeDebugLocationContext( location ) );
    if( bp != null )
    {
      _debugger.removeBreakPoint( bp );
    }
    else
    {
      _debugger.addBreakPoint( location );
    }
  }

  public void toggleEntranceBreakPoint()
  {
    IScriptEditor focused = getFocused();
    // With no focused section the location is null, and makeDebugLocationContext then points at
    // the start of the condition code.
    IParseTree location = focused != null ? focused.getStatementAtLineAtCaret() : null;
    BreakPoint bp = _debugger.getBreakPoint( makeDebugLocationContext( location ) );
    if( bp != null )
    {
      _debugger.removeBreakPoint( bp );
    }
    else
    {
      _debugger.addBreakPoint( location );
    }
  }

  public void removeInvalidBreakpoints()
  {
    RuleSetView view = getView();
    // Does nothing when no rule view is active or no rule is selected.
    if( view == null || view.getSelectedRule() == null )
    {
      return;
    }

    // The breakpoints of the selected rule that isValid rejects are removed; the others stay.
    _debugger.removeInvalidBreakPoints( view.getSelectedRule().getQualifiedClassName() );
  }

  public boolean isDebugPropertiesApplicable( IDebugContextProperties context )
  {
    // Applies only to Gosu class contexts whose enclosing type name starts with "rules.".
    return context instanceof GosuClassDebugContextProperties &&
        context.getEnclosingType().startsWith( "rules." );
  }

  public boolean isContextApplicableToDebugProperties( IDebugContextProperties properties, Object ctx )
  {
    if( !(properties instanceof GosuClassDebugContextProperties) )
    {
      return false;
    }
    if( !(ctx instanceof String) )
    {
      return false;
    }
    Serializable module = properties.getContextProperty( "_strModule" );
    // Matches when ctx equals the "_strName" property and the "_strModule" property is either
    // absent or equal to the view's module.
    return ctx.equals( properties.getContextProperty( "_strName" ).toString() ) &&
        ((module == null || getView().getResourceTree().getModule().equals( module )));
  }

  public boolean selectContext( IDebugContextProperties context )
  {
    if( !(context instanceof GosuClassDebugContextProperties) )
    {
      return false;
    }

    GosuClassDebugContextProperties ctx = (GosuClassDebugContextProperties)context;
    String ruleTypeName = ctx.getEnclosingType();
    if( ruleTypeName == null )
    {
      return false;
    }

    RuleSetView view = getView();
    if( view != null &&
        view.getSelectedRule() != null &&
        ruleTypeName.equals( view.getSelectedRule().getQualifiedClassName() ) )
    {
      return true;
    }

    // If the selected rule does not already match, the rule set name is the type name cut before
    // "_dir", for example "rules.Abc_dir.R1" gives "rules.Abc". That rule set is then opened with
    // the rule type name as its argument.
    String ruleSetTypeName;
    if( ruleTypeName.contains( "_dir" ) )
    {
      ruleSetTypeName = ruleTypeName.substring( 0, ruleTypeName.indexOf( "_dir" ) );
    }
    else
    {
      ruleSetTypeName = ruleTypeName;
    }
    IShell.GET.instance().editResource( RootRuleResourceTree.class, ruleSetTypeName, new Object[] { ruleTypeName } );
    return true;
  }

  public DebugLocationContext makeDebugLocationContext( IParseTree location )
  {
    RuleSetView view = getView();
    RuleTreeNode ruleTree = view.getSelectedRule();
    String source = ruleTree.getSource();
    int offset;
    if( location == null || location.getScriptPartId().getId().equals( StudioDisplayKeys.instance().resolve( "RuleEditor.Condition" ) ) )
    {
      // Condition offsets count from the end of the first start marker. For example, a marker at
      // index 100 (15 characters long) with a location offset of 7 gives 122. A null location maps
      // to the condition start.
      offset = source.indexOf( "/*start00rule*/" ) + "/*start00rule*/".length() + (location == null ? 0 : location.getOffset());
    }
    else
    {
      // Action offsets count from the first start marker found after the first end marker.
      offset = source.indexOf( "/*start00rule*/", source.indexOf( "/*end00rule*/" ) ) + "/*start00rule*/".length() + location.getOffset();
    }
    int line = GosuStringUtil.getLineNumberForIndex( source, offset );
    return new DebugLocationContext( new GosuClassDebugContextProperties( ruleTree.getQualifiedClassName(), getView().getResourceTree().getModule() ), line, offset );
  }

  public void highlightDebugLocation( DebugLocationContext location ) throws BadLocationException
  {
    RuleSetView view = getView();
    RuleTreeNode ruleTree = view.getSelectedRule();
    if( location.getContext().getContextProperty( "_strName" ).equals( ruleTree.getQualifiedClassName() ) )
    {
      String source = ruleTree.getSource();
      // The condition starts after the first start marker, and the action starts after the next
      // start marker found from there.
      int ruleConditionOffset = source.indexOf( "/*start00rule*/" ) + "/*start00rule*/".length();
      int ruleActionOffset = source.indexOf( "/*start00rule*/", ruleConditionOffset ) + "/*start00rule*/".length();
      // Offsets in the action go to the main editor relative to the action start. Earlier offsets
      // go to the first editor, clamped at 0 so a position before the condition maps to its
      // beginning.
      if( location.getOffset() >= ruleActionOffset )
      {
        IScriptEditor section = getMainEditor();
        Rectangle rcView = section.getEditor().modelToView( location.getOffset() - ruleActionOffset );
        if( rcView != null )
        {
          section.getEditor().scrollRectToVisible( rcView );
        }
        section.getComponent().repaint();
      }
      else
      {
        IScriptEditor section = getFirstEditor();
        Rectangle rcView = section.getEditor().modelToView( Math.max( 0, location.getOffset() - ruleConditionOffset ) );
        if( rcView != null )
        {
          section.getEditor().scrollRectToVisible( rcView );
        }
        section.getComponent().repaint();
      }
    }
  }

  public RuleSetView getView()
  {
    // Returns null unless the shell's active view is a RuleSetView.
    IView view = IShell.GET.instance().getActiveView();
    if( view == null || !(view instanceof RuleSetView) )
    {
      return null;
    }
    return (RuleSetView)view;
  }
}
