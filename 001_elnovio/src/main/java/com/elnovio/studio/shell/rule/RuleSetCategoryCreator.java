/*
 * Creates a rule set category, which is a new directory, beneath the selected rule tree after the
 * user confirms a name in a dialog. A selected rule set is first swapped for its parent, so the
 * category becomes its sibling. The parent directory is a "rules" folder under the module's
 * new-rule directory at the root, and the tree's first file elsewhere. The tree is then refreshed
 * so the new category shows. An automator proxy exposes the same action to scripted use.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.shell.IResourceCreator;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.util.StudioUtilities;

import java.io.File;

import javax.swing.Icon;

public class RuleSetCategoryCreator implements IResourceCreator, IAutomatable
{
  public RuleSetCategoryCreator()
  {
  }

  public void create( IResourceTree selectedResourceTree, Object... creationParams )
  {
    NewRuleSetCategoryDialog dlg = new NewRuleSetCategoryDialog( selectedResourceTree );
    dlg.setVisible( true );
    if( !dlg.isOk() )
    {
      return;
    }

    // If a rule set is selected, the new category is made in the package that holds the rule set,
    // not inside the rule set itself.
    if( selectedResourceTree instanceof RuleSetResourceTree )
    {
      selectedResourceTree = selectedResourceTree.getParent();
    }

    // At the root, for example, the directory is "<module new-rule dir>/rules". For a package, the
    // first file of the tree is used as the parent directory.
    File dir = selectedResourceTree instanceof RootRuleResourceTree
               ? new File( PLConfigResourceKeys.NEW_RULE_DIR.getDir().
                 getDirForModule( selectedResourceTree.getModule() ), "rules" )
               : selectedResourceTree.getFiles().get( 0 );
    File newPkg = new File( dir, dlg.getRuleSetCategoryName() );
    // This also creates any missing parent directories; if the category directory already exists,
    // nothing changes and no error is raised.
    newPkg.mkdirs();

    selectedResourceTree.refresh( true );
  }

  public boolean canCreate( IResourceTree selectedTree )
  {
    // These are the three tree kinds that create handles, which is why the root and rule set
    // branches above are reachable.
    return selectedTree instanceof RootRuleResourceTree ||
           selectedTree instanceof RulePackageResourceTree || selectedTree instanceof RuleSetResourceTree;
  }

  public void initialize( IShell shell, IService parent )
  {
  }

  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve( "RuleSetCategoryCreator.RuleSetCategory" );
  }

  public Icon getIcon( int type )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/package.png" );
  }

  public IRuleSetCategoryCreatorAutomator getAutomator()
  {
    return SafeAutomatorProxy.get( IRuleSetCategoryCreatorAutomator.class, new RuleSetCategoryCreatorAutomator( this ) );
  }

  public boolean isVisible()
  {
    return true;
  }
}
