/*
 * Lets scripts create a rule set from the shell's current selection, or delete the selected rule
 * set. Deletion accepts only a selection whose exact class is RuleSetResourceTree. Any other
 * selection, including a subclass, throws IllegalArgumentException.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.Studio;
import com.elnovio.studio.shell.StudioFrame;

public class RuleSetCreatorAutomator implements IRuleSetCreatorAutomator
{
  private RuleSetCreator _creator;

  public RuleSetCreatorAutomator( RuleSetCreator ruleSetCreator )
  {
    _creator = ruleSetCreator;
  }

  public void create()
  {
    // The creator still shows its dialog, and it needs initialize to have run first so its shell
    // is set.
    _creator.create( IShell.GET.instance().getSelectedResourceTree() );
  }

  public void delete()
  {
    Studio studio = StudioFrame.instance().getStudio();
    IResourceTree tree = studio.getSelectedResourceTree();
    if( tree.getClass() == RuleSetResourceTree.class )
    {
      RuleSetResourceTree resourceTree = (RuleSetResourceTree)tree;
      resourceTree.delete();
    }
    else
    {
      throw new IllegalArgumentException( "Can only delete rule sets" );
    }
  }
}
