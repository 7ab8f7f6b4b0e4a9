/*
 * Static shortcuts that read the shell's currently active view and either test its type or return
 * it cast to a specific view type. They yield false or null when the active view is absent or of
 * another type.
 */
package com.elnovio.studio.shell;

import com.elnovio.studio.api.shell.IEditorProvider;
import com.elnovio.studio.api.shell.IEditorView;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.enhancement.GosuEnhancementView;
import com.elnovio.studio.shell.gosuclass.GosuClassView;
import com.elnovio.studio.shell.rule.RuleSetView;

public class ViewHelper
{
  
  public static boolean isRuleSetActive()
  {
    IView view = IShell.GET.instance().getActiveView();
    return view instanceof RuleSetView;
  }  

  public static boolean isGosuClassActive()
  {
    IView view = IShell.GET.instance().getActiveView();
    return view instanceof GosuClassView;
  }

  public static boolean isGosuExtensionActive()
  {
    IView view = IShell.GET.instance().getActiveView();
    return view instanceof GosuEnhancementView;
  }

  /**
   * Returns the active view cast to RuleSetView, or null; getNewRuleSetView below returns the same
   * result.
   */
  public static RuleSetView getRuleSetView()
  {
    IView view = IShell.GET.instance().getActiveView();
    if( view instanceof RuleSetView )
    {
      return (RuleSetView) view;
    }
    return null;
  }

  public static RuleSetView getNewRuleSetView()
  {
    IView view = IShell.GET.instance().getActiveView();
    if( view instanceof RuleSetView )
    {
      return (RuleSetView) view;
    }
    return null;
  }

  public static GosuClassView getGosuClassView()
  {
    IView view = IShell.GET.instance().getActiveView();
    if( view instanceof GosuClassView )
    {
      return (GosuClassView) view;
    }
    return null;
  }

  public static GosuEnhancementView getGosuExtensionView()
  {
    IView view = IShell.GET.instance().getActiveView();
    if( view instanceof GosuEnhancementView )
    {
      return (GosuEnhancementView) view;
    }
    return null;
  }

  /**
   * Returns null for any active view that is not an IEditorView; otherwise it returns whatever
   * that view reports as its active editor.
   */
  public static IEditorProvider getActiveEditor()
  {
    IView view = IShell.GET.instance().getActiveView();
    if( view instanceof IEditorView )
    {
      return ((IEditorView)view).getActiveEditor();
    }
    return null;
  }
  
}
