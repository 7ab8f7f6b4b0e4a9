/*
 * Gives the debugger its view of the Gosu class editor: toggling line breakpoints, validating
 * breakpoints against the class's statements, matching debug contexts to the view, and scrolling
 * to a debug location. No view is stored. Each call re-reads the shell's active view through
 * getView, which yields null unless a GosuClassView is active, so every operation acts on whatever
 * class is shown at that moment. Toggling goes from a line number or the caret to a parse tree, is
 * filtered in toggleBreakPoint, and then adds or removes through the wrapped IDebugger, keyed by a
 * context built from the class's qualified name and module.
 */
package com.elnovio.studio.shell.gosuclass;

import com.google.common.base.Objects;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.studio.api.debugger.IDebugger;
import com.elnovio.studio.api.debugger.IViewDebugger;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.api.shell.IEditorView;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.util.ViewBackedEditorProvider;
import com.elnovio.studio.editor.GosuEditor;

import gw.lang.debugger.BreakPoint;
import gw.lang.debugger.DebugLocationContext;
import gw.lang.debugger.GosuClassDebugContextProperties;
import gw.lang.debugger.IDebugContextProperties;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.expressions.IVarStatement;
import gw.lang.parser.statements.IFunctionStatement;
import gw.lang.parser.statements.IPropertyStatement;
import gw.lang.parser.statements.IStatementList;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.io.File;
import java.io.Serializable;

import javax.swing.text.BadLocationException;

import org.apache.commons.lang.ObjectUtils;

class GosuClassViewDebugger extends ViewBackedEditorProvider implements IViewDebugger
{
  /**
   * Supplied by the factory; every breakpoint lookup, addition and removal goes through it.
   */
  private IDebugger _debugger;

  GosuClassViewDebugger( IDebugger debugger )
  {
    _debugger = debugger;
  }

  @Override
  public boolean isActive()
  {
    // Active exactly while a GosuClassView is the shell's active view.
    return getView() != null;
  }

  @Override
  public void toggleLineBreakPoint( int iLine )
  {
    // Only the first file of the resource tree is checked; List.get(0) throws
    // IndexOutOfBoundsException if the tree has no files.
    File file = getView().getResourceTree().getFiles().get( 0 );
    // When the file is overridden for the module, the call does nothing.
    if( !ConfigFileAccess.INSTANCE.get().fileIsOverridden( file, getView().getResourceTree().getModule() ) )
    {
      GosuEditor editor = getClassEditor();
      if( editor == null )
      {
        return;
      }
      // May be null when no statement lies on the line; toggleBreakPoint ignores null.
      IParseTree parseTree = editor.getStatementAtLine( iLine );
      toggleBreakPoint( parseTree );
    }
  }

  @Override
  public void toggleLineBreakPoint()
  {
    //
    // Grab the caret position later on the event queue
    //
    EventQueue.invokeLater( new Runnable()
    {
      @Override
      public void run()
      {
        // Runs on the event dispatch thread after the events already queued.
        // toggleLineBreakPointNow re-checks for a null view, because the active view may have
        // changed by then.
        toggleLineBreakPointNow();
      }
    } );
  }

  @Override
  public boolean isValid( BreakPoint bp )
  {
    int iLine = bp.getContext().getLineNum();
    GosuClassView view = getGosuClassView();
    if( view != null )
    {
      // Only breakpoints whose _strName context property equals the viewed class's qualified name
      // are checked. ObjectUtils.toString turns a null property into an empty string. Breakpoints
      // for other classes, or any breakpoint when no class view is active, fall through to true.
      if( Objects.equal( ObjectUtils.toString( bp.getContext().getContext().getContextProperty( "_strName" ) ),
                         view.getGosuClassNode().getQualifiedClassName() ) )
      {
        IParseTree location = view.getEditor().getStatementAtLine( iLine );
        if( location == null )
        {
          return false;
        }
        IParsedElement parsedElement = location.getParsedElement();
        // Same exclusions as toggleBreakPoint, except that a var without an initializer still
        // counts as valid here.
        return !(parsedElement instanceof IStatementList) &&
               !(parsedElement instanceof IFunctionStatement) &&
               !(parsedElement instanceof IPropertyStatement);        
      }
    }
    return true;
  }

  public void toggleLineBreakPointNow()
  {
    if( getView() == null )
    {
      return;
    }
    File file = getView().getResourceTree().getFiles().get( 0 );
    if( !ConfigFileAccess.INSTANCE.get().fileIsOverridden( file, getView().getResourceTree().getModule() ) )
    {
      // getClassEditor is not null here, because getView returned a GosuClassView.
      IParseTree location = getClassEditor().getStatementAtLineAtCaret();
      toggleBreakPoint( location );
    }
  }

  public void toggleBreakPoint( IParseTree location )
  {
    if( location == null )
    {
      return;
    }

    IParsedElement parsedElement = location.getParsedElement();
    // Statement lists and function or property declarations are never breakpoint targets.
    if( parsedElement instanceof IStatementList ||
        parsedElement instanceof IFunctionStatement ||
        parsedElement instanceof IPropertyStatement )
    {
      return;
    }
    // A declaration such as var x : int with no initializer is skipped.
    if( parsedElement instanceof IVarStatement &&
        !((IVarStatement) parsedElement).getHasInitializer() )
    {
      return;
    }
    // Toggle: the existing breakpoint is found by its location context and removed; otherwise a
    // new one is added from the parse tree itself.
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

  @Override
  public void toggleEntranceBreakPoint()
  {
  }

  @Override
  public boolean isDebugPropertiesApplicable( IDebugContextProperties context )
  {
    // Accepts class contexts unless the enclosing type begins with "rules.", so a type such as
    // rules.Foo is refused.
    return context instanceof GosuClassDebugContextProperties && !context.getEnclosingType().startsWith( "rules." );
  }

  @Override
  public boolean isContextApplicableToDebugProperties( IDebugContextProperties properties, Object ctx )
  {
    if( !(properties instanceof GosuClassDebugContextProperties) )
    {
      return false;
    }
    if( !(ctx instanceof CharSequence) )
    {
      return false;
    }
    // The class name matches case-insensitively. A null module property matches any module;
    // otherwise it must equal the module of the active view's tree.
    Object qualifiedClassName = properties.getContextProperty( "_strName" );
    Serializable module = properties.getContextProperty( "_strModule" );
    return qualifiedClassName.toString().equalsIgnoreCase( ctx.toString() ) &&
           (module == null || getView().getResourceTree().getModule().equals( module ));
  }

  @Override
  public boolean selectContext( IDebugContextProperties context )
  {
    if( !(context instanceof GosuClassDebugContextProperties) )
    {
      return false;
    }
    GosuClassDebugContextProperties ctx = (GosuClassDebugContextProperties) context;
    String strId = ctx.getContextProperty( "_strName" ).toString();
    // If the named class is already shown, this reports success without reopening it. Otherwise it
    // asks the shell to open the class by content id and reports whether an editor came back.
    if( getView() != null && strId.equalsIgnoreCase( getGosuClassView().getGosuClassNode().getQualifiedClassName() ) )
    {
      return true;
    }
    else
    {
      return IShell.GET.instance().editResource( GosuClassResourceTree.getContentId( strId ), null ) != null;
    }
  }

  @Override
  public DebugLocationContext makeDebugLocationContext( IParseTree location )
  {
    // Requires an active class view; both the qualified name and the module come from it.
    return new DebugLocationContext(
      new GosuClassDebugContextProperties( getGosuClassView().getGosuClassNode().getQualifiedClassName(),
                                           getView().getResourceTree().getModule() ), location );
  }

  @Override
  public void highlightDebugLocation( DebugLocationContext location ) throws BadLocationException
  {
    IScriptEditor section = getMainEditor();
    // Maps the document offset to screen coordinates; modelToView throws BadLocationException for
    // an offset outside the document, and this method passes it on.
    Rectangle rcView = section.getEditor().modelToView( location.getOffset() );
    section.getEditor().scrollRectToVisible( rcView );
    section.getComponent().repaint();
  }

  @Override
  public IEditorView getView()
  {
    IView view = IShell.GET.instance().getActiveView();
    if( view != null && view instanceof GosuClassView )
    {
      // Returns null for no active view or any other view type; the callers above depend on that
      // null.
      return (GosuClassView) view;
    }
    return null;
  }

  private GosuClassView getGosuClassView()
  {
    return (GosuClassView) getView();
  }

  private GosuEditor getClassEditor()
  {
    GosuClassView classView = getGosuClassView();
    if( classView != null )
    {
      return classView.getEditor();
    }
    return null;
  }
}
