/*
 * Renames a resource in place: module, package and folder stay those of the old resource, and only
 * the last name part and the mode suffix change.
 */
package com.elnovio.studio.refactor;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;

/**
 * Does refactoring
 *
 */
class RenameResourceDialogDelegate extends AbstractResourceRefactorDialogDelegate
{

  public RenameResourceDialogDelegate( IResourceTree resourceTree )
  {
    super( StudioDisplayKeys.instance().resolve( "RenameResourceDialogDelegate.Rename" ),
           StudioDisplayKeys.instance().resolve( "RenameResourceDialogDelegate.Rename" ),
            resourceTree );
  }

  @Override
  protected ResourceControllerUIWrapper[] getPotentialResourceControllers( String selectedModule )
  {
    // The only destination offered is the tree's own controller, so a rename never changes the
    // controller.
    return new ResourceControllerUIWrapper[]{new ResourceControllerUIWrapper( getResourceTree().getResourceController(), "blah" )};
  }


  @Override
  protected String getOldNameText()
  {
    return getOldResourceRelativeName();
  }


  @Override
  protected String getRegexForNameAcceptance()
  {
    // No dots or slashes are accepted, so the new name cannot move the resource to another package
    // or folder.
    return "[A-Za-z0-9_]*";
  }


  @Override
  public String getNewQualifiedTypeName( String newNameText, String newMode )
  {
    // For example, old type "a.b.Foo", input "Bar" and a changed mode "edit" give "a.b.Bar_edit";
    // with no package the result is "Bar_edit".
    return (getOldResourcePackage().length() == 0 ? "" : getOldResourcePackage() + ".") + getRelativeNewName( newNameText ) + getModeSuffix( newMode, '_' ) ;
  }


  @Override
  public String getNewRelativePath( String newNameText, String newMode )
  {
    // For example, old folder "a/b", input "Bar" and a changed mode "edit" give "a/b/Bar.edit".
    return getOldResourceRelativePackagePath() + '/' + newNameText + getModeSuffix( newMode, '.' ) ;
  }


  @Override
  protected String[] getPotentialModules()
  {
    return new String[]{_resourceTree.getModule()};
  }

}
