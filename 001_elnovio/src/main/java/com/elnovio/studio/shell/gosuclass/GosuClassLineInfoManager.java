package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.editor.AbstractLineInfoManager;
import com.elnovio.studio.shell.AutoSaveHandler;

import gw.lang.debugger.BreakPoint;

import java.awt.event.MouseEvent;

/**
 * Line gutter of a Gosu class editor. Editor lines are the class's own source lines, so
 * breakpoints are looked up by the active class view's class name. Editors that are not in a
 * class view show no breakpoints.
 */
public class GosuClassLineInfoManager extends AbstractLineInfoManager
{
  private static GosuClassView getActiveClassView()
  {
    IView view = IShell.GET.instance().getActiveView();
    return view instanceof GosuClassView ? (GosuClassView)view : null;
  }

  protected boolean isBreakpointAtLine( int iLine )
  {
    return getBreakpointAtLine( iLine ) != null;
  }

  protected BreakPoint getBreakpointAtLine( int iLine )
  {
    GosuClassView view = getActiveClassView();
    if( view == null )
    {
      return null;
    }
    return ServiceFactory.instance().getDebuggerManager().getBreakPointAtEditorLine(
      view.getGosuClassNode().getQualifiedClassName(), iLine, view.getResourceTree().getModule() );
  }

  protected boolean isExecPointAtLine( int iLine )
  {
    return getExecPointAtLine( iLine ) != null;
  }

  protected BreakPoint getExecPointAtLine( int iLine )
  {
    GosuClassView view = getActiveClassView();
    if( view == null )
    {
      return null;
    }
    return ServiceFactory.instance().getDebuggerManager().getExecPointAtEditorLine( view.getGosuClassNode().getQualifiedClassName(), iLine );
  }

  /**
   * Pending edits are committed before any breakpoint action, so the lines match the saved class.
   */
  public void handleLineClick( MouseEvent e, int iLine, int iX, int iY )
  {
    IView view = getActiveClassView();
    if( view == null )
    {
      return;
    }
    AutoSaveHandler.instance().saveSynchronously( view );
    if( e.isPopupTrigger() )
    {
      showContextMenu( e, iLine );
    }
    else
    {
      ServiceFactory.instance().getDebuggerManager().toggleLineBreakPoint( iLine );
    }
  }
}
