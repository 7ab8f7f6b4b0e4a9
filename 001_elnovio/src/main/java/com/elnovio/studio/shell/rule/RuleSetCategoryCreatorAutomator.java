/*
 * Lets scripts create or delete rule set categories against whatever tree the shell has selected.
 * Deletion accepts only a selection whose exact class is RulePackageResourceTree. Any other
 * selection, including a subclass, throws IllegalArgumentException.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.Studio;
import com.elnovio.studio.shell.StudioFrame;

public class RuleSetCategoryCreatorAutomator implements IRuleSetCategoryCreatorAutomator
{
  private RuleSetCategoryCreator _creator;

  public RuleSetCategoryCreatorAutomator( RuleSetCategoryCreator creator )
  {
    _creator = creator;
  }

  public void create()
  {
    // No creation parameters are passed, so the creator's dialog still decides the name.
    _creator.create( IShell.GET.instance().getSelectedResourceTree() );
  }

  public void delete()
  {
    Studio studio = StudioFrame.instance().getStudio();
    IResourceTree tree = studio.getSelectedResourceTree();
    if( tree.getClass() == RulePackageResourceTree.class )
    {
      RulePackageResourceTree resourceTree = (RulePackageResourceTree)tree;
      resourceTree.delete();
    }
    else
    {
      throw new IllegalArgumentException( "Can only delete rule set categories" );
    }
  }
}
