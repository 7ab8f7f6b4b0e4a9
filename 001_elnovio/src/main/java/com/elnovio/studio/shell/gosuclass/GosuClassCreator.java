/*
 * Offers the "new class" action for selections in class, enhancement and test trees and opens a
 * NewClassDialog for it. The new class needs no "Test" suffix and has no base class preset.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.enhancement.GosuEnhancementResourceTree;
import com.elnovio.studio.shell.enhancement.GosuTestClassResourceTree;
import com.elnovio.studio.shell.enhancement.GosuTestEnhancementResourceTree;
import com.elnovio.studio.shell.transform.Transforms;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class GosuClassCreator extends AbstractGosuClassCreator {

  /**
   * The selection must be one of the six listed tree types; of those, only a non-test selection
   * inside a "transform" package is refused, and only while transforms are enabled.
   */
  public boolean canCreate(IResourceTree selection) {
    return (selection instanceof GosuClassPackageResourceTree ||
            selection instanceof GosuEnhancementResourceTree ||
            selection instanceof GosuClassResourceTree ||
            selection instanceof GosuTestClassPackageResourceTree ||
            selection instanceof GosuTestEnhancementResourceTree ||
            selection instanceof GosuTestClassResourceTree)
            && (isInTestTree(selection) || ! isInPackage(selection, "transform") || !Transforms.isEnabled());
  }

  protected INewGosuClassDialog createNewDialog(IResourceTree selection) {
    return new NewClassDialog(_shell.getFrame(), selection, "NewClassDialog.Class");
  }

  protected boolean isMustEndInTest() {
    return false;
  }

  protected String getBaseClassFullyQualifiedName() {
    return null;
  }

  public String getDisplayName() {
    return StudioDisplayKeys.instance().resolve("GosuClassCreator.Class");
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/FileClass.png");
  }

  public IGosuClassCreatorAutomator getAutomator() {
    // The automator is returned through SafeAutomatorProxy rather than as the raw
    // GosuClassCreatorAutomator.
    return SafeAutomatorProxy.get(IGosuClassCreatorAutomator.class, new GosuClassCreatorAutomator(this));
  }

  public boolean isVisible() {
    return true;
  }

}
