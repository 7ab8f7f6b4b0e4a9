/*
 * Turns a drag-and-drop of one rule node onto another into a copy or a move on the rule set view.
 * The change runs as one named editor command.
 */
package com.elnovio.studio.rules;

import com.elnovio.studio.dragtree.TreeNodeDroppedEvent;
import com.elnovio.studio.dragtree.TreeNodeDroppedListener;

import java.awt.dnd.DnDConstants;

class RuleTreeDropHandler implements TreeNodeDroppedListener
{
  private RuleSetView _ruleSetView;
  public RuleTreeDropHandler( RuleSetView ruleSetView )
  {
    _ruleSetView = ruleSetView;
  }

  public void treeNodeDropped( final TreeNodeDroppedEvent e )
  {
    // A drop that lands on no node carries no target path, so it is ignored.
    if ( e.getTargetPath() == null )
    {
      return;
    }
    final RuleNode source = (RuleNode) e.getSourcePath().getLastPathComponent();
    final RuleNode target = (RuleNode) e.getTargetPath().getLastPathComponent();

    RuleEditorUtil.runInCommand( _ruleSetView.getProject(), "Drop rule " + source.getRuleName() + " into " + target.getRuleName(), () ->
    {
      // Any action other than copy or move changes nothing. The drop-after flag is passed through
      // unchanged.
      switch( e.getDndAction() )
      {
        case DnDConstants.ACTION_COPY:
          _ruleSetView.copyTreeTo( source, target, e.isDropAfter() );
          break;
        case DnDConstants.ACTION_MOVE:
          _ruleSetView.moveTreeTo( source, target, e.isDropAfter() );
      }
    } );
  }

}
