/*
 * Singleton that builds the rule tree's popup menu on first use and returns the same component
 * afterwards. The menu groups the New rule action; cut, copy and paste; and delete, rename and
 * change root entity, with separators between the groups. It is created through ActionManager
 * under the place name "ruleSetView".
 */
package com.elnovio.studio.rules;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.IdeActions;

import javax.swing.JPopupMenu;

public class RuleTreeContextMenu
{
  private static final RuleTreeContextMenu INSTANCE = new RuleTreeContextMenu();
  private JPopupMenu _contextMenu;

  public static RuleTreeContextMenu instance()
  {
    return INSTANCE;
  }

  private RuleTreeContextMenu()
  {
  }

  JPopupMenu getContextMenu()
  {
    // Built lazily, so the actions are looked up only on the first call, and later calls reuse
    // that menu.
    if( _contextMenu == null )
    {
      final DefaultActionGroup group = new DefaultActionGroup();
      group.add( ActionManager.getInstance().getAction( "Rule.New" ) );
      group.addSeparator();
      group.add( ActionManager.getInstance().getAction( IdeActions.ACTION_CUT ) );
      group.add( ActionManager.getInstance().getAction( IdeActions.ACTION_COPY ) );
      group.add( ActionManager.getInstance().getAction( IdeActions.ACTION_PASTE ) );
      group.addSeparator();
      group.add( ActionManager.getInstance().getAction( IdeActions.ACTION_DELETE ) );
      group.add( ActionManager.getInstance().getAction( "Rule.Rename" ));
      group.add( ActionManager.getInstance().getAction( "Rule.ChangeRootEntity" ));

      ActionPopupMenu menu = ActionManager.getInstance().createActionPopupMenu( "ruleSetView", group );
      _contextMenu = menu.getComponent();
    }
    return _contextMenu;
  }
}
