/*
 * A compile-feedback node for one rule. When it is selected, it brings up the rule set view that
 * holds the rule, selects the rule in that view's tree, and then highlights the reported spot in
 * the condition or action editor. The reported offset counts from the start of the whole generated
 * class source. It is mapped into an editor by subtracting the position just past the marker that
 * opens the matching section.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.ViewHelper;
import com.elnovio.studio.shell.gosuclass.GosuClassCompileNode;
import com.elnovio.studio.shell.gosuclass.GosuClassResourceTree;
import com.elnovio.studio.shell.gosuclass.IGosuClassNode;
import com.elnovio.util.SearchLocation;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class RuleCompileNode extends GosuClassCompileNode
{
  public RuleCompileNode(IGosuClassNode gsClassNode, String strText, SearchLocation location, EditableResourceTree resourceTree)
  {
    super(gsClassNode, strText, location, resourceTree);
  }

  public RuleCompileNode(IGosuClassNode gsClassNode, String strText, EditableResourceTree resourceTree)
  {
    super(gsClassNode, strText, resourceTree);
  }

  protected boolean select()
  {
    RuleSetView activeRuleSetView = ViewHelper.getRuleSetView();
    String className = ( (RuleSetResourceTree) getResourceTree() ).getQualifiedClassName();
    // If no rule set view is active, or the active one shows a different class, the class is
    // opened for editing; if that yields no view, selection stops here but still reports true.
    if( activeRuleSetView == null || !activeRuleSetView.getRoot().getQualifiedClassName().equals( className ) )
    {
      IView view = IShell.GET.instance().editResource( GosuClassResourceTree.getContentId( className ), getResourceTree().getModule(), null );
      if( view == null )
      {
        return true;
      }
    }
    // Fetched again because opening the resource above may have changed the active view.
    activeRuleSetView = ViewHelper.getRuleSetView();
    activeRuleSetView.selectTreeRule( getGosuClassNode().getQualifiedClassName() );

    // Runs later on the event thread, after the events queued by the view switch and tree
    // selection.
    SwingUtilities.invokeLater( new Runnable()
    {
      public void run()
      {
        String source = getGosuClassNode().getSource();
        // conditionOffset is the index just past the first START_STR, and actionOffset is the
        // index just past the next one found after it. For example, a first marker at 100 gives
        // 115. If a marker is missing, indexOf returns -1 and the offset becomes 14.
        int conditionOffset = source.indexOf( RuleNode.START_STR ) + RuleNode.START_STR.length();
        int actionOffset = source.indexOf( RuleNode.START_STR, conditionOffset ) + RuleNode.START_STR.length();

        if( getLocation() != null )
        {
          JTextComponent editor;
          int offset;
          // Offsets at or past the second marker belong to the action body, so the main editor is
          // used with actionOffset as the base; anything earlier uses the first editor with
          // conditionOffset as the base.
          if( getLocation()._iOffset >= actionOffset )
          {
            editor = ViewHelper.getActiveEditor().getMainEditor().getEditor();
            offset = actionOffset;
          }
          else
          {
            editor = ViewHelper.getActiveEditor().getFirstEditor().getEditor();
            offset = conditionOffset;
          }
          editor.requestFocus();
          // Example: location offset 130, length 4, base 115 selects 15 to 20, which covers
          // _iLength + 1 characters of the editor text.
          if( offset > 0 )
          editor.select( getLocation()._iOffset - offset, getLocation()._iOffset - offset + getLocation()._iLength + 1 );
        }
      }
    } );

    return true;
  }
}
