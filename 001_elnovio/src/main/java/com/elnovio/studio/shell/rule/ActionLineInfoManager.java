/*
 * Maps gutter line numbers in the actions part of the selected rule in the active rule set view
 * onto lines of that rule's full source. The debugger manager uses these mapped lines to look up
 * breakpoints and the current execution point. Each query fetches the active view from the shell.
 * The lookups return null when that view is not a rule set view or no rule is selected. A click
 * commits pending edits and then either opens the context menu or toggles a breakpoint.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.editor.AbstractLineInfoManager;

import gw.lang.debugger.BreakPoint;
import gw.util.GosuStringUtil;

import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.SwingUtilities;

public class ActionLineInfoManager extends AbstractLineInfoManager
{

  /**
   * No breakpoint is reported when the first file of the active view's resource tree is overridden
   * in its module. This check runs before the view type is tested.
   */
  protected boolean isBreakpointAtLine( int iLine )
  {
    IView view = IShell.GET.instance().getActiveView();
    if( ConfigFileAccess.INSTANCE.get().fileIsOverridden( view.getResourceTree().getFiles().get( 0 ), view.getResourceTree().getModule() ) )
    {
      return false;
    }
    return getBreakpointAtLine( iLine ) != null;
  }

  protected BreakPoint getBreakpointAtLine( int iLine )
  {
    IView view = IShell.GET.instance().getActiveView();
    if( !(view instanceof RuleSetView) )
    {
      return null;
    }
    RuleTreeNode selectedRule = ((RuleSetView)view).getSelectedRule();
    if( selectedRule == null )
    {
      return null;
    }
    String strRuleSource = selectedRule.getSource();
    int lineOffset = GosuStringUtil.getLineNumberForIndex( strRuleSource,
                                      strRuleSource.indexOf( "/*start00rule*/", strRuleSource.indexOf( "/*start00rule*/" ) + "/*start00rule*/".length() ) );
    // Breakpoints are looked up per module, whereas the execution point lookup below takes only
    // the class name and line.
    return ServiceFactory.instance().getDebuggerManager().getBreakPointAtEditorLine(
      selectedRule.getQualifiedClassName(), (iLine+lineOffset)-1, view.getResourceTree().getModule() );
  }

  protected boolean isExecPointAtLine( int iLine )
  {
    return getExecPointAtLine( iLine ) != null;
  }

  protected BreakPoint getExecPointAtLine( int iLine )
  {
    IView view = IShell.GET.instance().getActiveView();
    if( !(view instanceof RuleSetView) )
    {
      return null;
    }
    RuleTreeNode selectedRule = ((RuleSetView)view).getSelectedRule();
    if( selectedRule == null )
    {
      return null;
    }
    String strRuleSource = selectedRule.getSource();
    int lineOffset = GosuStringUtil.getLineNumberForIndex( strRuleSource,
                                      strRuleSource.indexOf( "/*start00rule*/", strRuleSource.indexOf( "/*start00rule*/" ) + "/*start00rule*/".length() ) );
    return ServiceFactory.instance().getDebuggerManager().getExecPointAtEditorLine( selectedRule.getQualifiedClassName(), (iLine+lineOffset)-1 );
  }

  /**
   * If the view is dirty, its changes are committed first. A failing commit turns into an
   * unchecked exception and abandons the click.
   */
  public void handleLineClick( MouseEvent e, final int iLine, int iX, int iY )
  {
    IView view = IShell.GET.instance().getActiveView();
    if( !(view instanceof RuleSetView) )
    {
      return;
    }
    if( view.isDirty() )
    {
      try
      {
        view.commitChanges();
      }
      catch( IOException ioe )
      {
        throw new RuntimeException( ioe );
      }
    }
    if( e.isPopupTrigger() )
    {
      showContextMenu( e, iLine );
    }
    else
    {
      ((RuleSetView)view).getRuleEditor().getActionsSection().requestFocus();
      // The toggle runs on a later pass of the event queue, after the focus request on the actions
      // section. It receives the editor line as given, without the rule offset.
      SwingUtilities.invokeLater(
        new Runnable()
        {
          public void run()
          {
            ServiceFactory.instance().getDebuggerManager().toggleLineBreakPoint( iLine );
          }
        }
      );
    }
  }
}
