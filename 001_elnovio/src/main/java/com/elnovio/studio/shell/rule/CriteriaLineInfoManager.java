/*
 * Maps gutter line numbers in the criteria part of the selected rule in the active rule set view
 * onto lines of the rule's full source. The debugger manager uses these mapped lines to look up
 * breakpoints and the execution point. Offsets here are counted from the first start marker.
 * Breakpoint lookups are also limited to the lines before the second marker. A click commits
 * pending edits and then opens the context menu or toggles a breakpoint.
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

public class CriteriaLineInfoManager extends AbstractLineInfoManager
{
  /**
   * Overridden files show no breakpoints. The override check reads the active view before any view
   * type test.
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
    int lineOffset =  GosuStringUtil.getLineNumberForIndex( strRuleSource,
                                                            strRuleSource.indexOf( "/*start00rule*/" ) );
    int maxLine = GosuStringUtil.getLineNumberForIndex( strRuleSource,
                                                            strRuleSource.indexOf( "/*start00rule*/", strRuleSource.indexOf( "/*start00rule*/" ) + "/*start00rule*/".length() ) ) - lineOffset;

    return iLine < maxLine
           ? ServiceFactory.instance().getDebuggerManager()
                        .getBreakPointAtEditorLine( selectedRule.getQualifiedClassName(), (iLine + lineOffset) - 1, view.getResourceTree().getModule() )
           : null;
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
    // The execution point lookup uses the same offset but applies no maxLine bound and passes no
    // module.
    int lineOffset =  GosuStringUtil.getLineNumberForIndex( strRuleSource,
                                                            strRuleSource.indexOf( "/*start00rule*/" ) );
    return ServiceFactory.instance().getDebuggerManager().getExecPointAtEditorLine( selectedRule.getQualifiedClassName(), (iLine+lineOffset)-1 );
  }

  public void handleLineClick( MouseEvent e, final int iLine, int iX, int iY )
  {
    IView view = IShell.GET.instance().getActiveView();
    if( !(view instanceof RuleSetView) )
    {
      return;
    }
    // A dirty view is committed before the click is handled. An IOException from the commit is
    // rethrown unchecked.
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
      ((RuleSetView)view).getRuleEditor().getCriteriaSection().requestFocus();
      // Deferred to a later pass of the event queue, after the criteria section has requested
      // focus. The editor line is passed without the rule offset.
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
