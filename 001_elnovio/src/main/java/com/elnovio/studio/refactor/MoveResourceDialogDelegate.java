/*
 * Supplies the move dialog with its choices and results for one selected resource, branching each
 * answer on whether the base class classifies the tree as a Gosu class or rule set or as a PCF
 * file. For Gosu resources the typed name is the full dotted type name and is returned unchanged
 * as both the new type name and the new path. For PCF resources the typed text is a
 * slash-separated path, and the new type name is built from its last segment plus any mode suffix.
 * Destination controllers depend on the resource kind and, for ordinary Gosu classes, on the
 * module chosen from getPotentialModules.
 */
package com.elnovio.studio.refactor;

import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.project.ProjectController;
import com.elnovio.studio.shell.BaseResourceFilter;
import com.elnovio.studio.shell.enhancement.GosuTestClassController;
import com.elnovio.studio.shell.firetest.GosuFireTestClassController;
import com.elnovio.studio.shell.firetest.GosuFireTestClassResourceTree;
import com.elnovio.studio.shell.firetest.RootFireTestResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuClassController;
import com.elnovio.studio.shell.gosuclass.RootGosuClassResourceTree;
import com.elnovio.studio.shell.gosuclass.RootGosuTestClassResourceTree;
import com.elnovio.studio.shell.pcf.PCFFileController;

import java.util.ArrayList;
import java.util.List;

/**
 * Does refactoring
 *
 */
class MoveResourceDialogDelegate extends AbstractResourceRefactorDialogDelegate
{

  /**
   * Title and action verb both resolve the same "Move" display key.
   */
  public MoveResourceDialogDelegate( IResourceTree resourceTree )
  {
    super( StudioDisplayKeys.instance().resolve( "MoveResourceDialogDelegate.Move" ),
           StudioDisplayKeys.instance().resolve( "MoveResourceDialogDelegate.Move" ),
           resourceTree );
  }

  /**
   * Dots separate packages in Gosu names and slashes separate folders in PCF paths; the trailing *
   * means both patterns also match an empty name.
   */
  static final String REGEX_FOR_GOSU = "[A-Za-z0-9_\\.]*";
  static final String REGEX_FOR_PCF = "[A-Za-z0-9_/]*";


  /**
   * Wrappers are built once when the class loads and shared by every delegate; their labels are
   * what the combo box shows through toString.
   */
  private static final ResourceControllerUIWrapper CLASSES_RESOURCE_CONTROLLER =
    new ResourceControllerUIWrapper( GosuClassController.instance(), "Classes" );
  private static final ResourceControllerUIWrapper TESTS_RESOURCE_CONTROLLER =
    new ResourceControllerUIWrapper( GosuTestClassController.instance(), "Tests" );
  private static final ResourceControllerUIWrapper[] PCF_RESOURCE_CONTROLLERS =
    {
      new ResourceControllerUIWrapper( PCFFileController.instance(), "PCF" )
    };
  private static final ResourceControllerUIWrapper[] FIRE_TESTS_RESOURCE_CONTROLLERS =
    {
      new ResourceControllerUIWrapper( GosuFireTestClassController.instance(), "Fire Tests" )
    };


  @Override
  protected ResourceControllerUIWrapper[] getPotentialResourceControllers( String selectedModule )
  {
    if( isGosuRefactor() )
    {
      // Fire test classes can only go to fire test roots, so selectedModule is ignored for them.
      if( getResourceTree() instanceof GosuFireTestClassResourceTree )
{
        return FIRE_TESTS_RESOURCE_CONTROLLERS;
      }
      else
      {
        // Classes and tests
        final List<IResourceTree> moduleResourceTrees =
          IShell.GET.instance().getRootResourceTree().getChildren();
        for( IResourceTree moduleResourceTree : moduleResourceTrees )
        {
          // Only the first filtered module tree whose module equals selectedModule is used; if
          // none matches, the IllegalArgumentException after the loop is thrown.
          if( BaseResourceFilter.instance().apply( moduleResourceTree ) && moduleResourceTree.getModule().equals(
            selectedModule ) )
          {
            // Fire test roots are excluded from the test destinations.
            final ArrayList<ResourceControllerUIWrapper> controllers = new ArrayList<ResourceControllerUIWrapper>( 2 );
            // One wrapper is added per matching child root, in child order, so a module with a
            // class root and a test root gives [Classes, Tests], and a module with neither gives
            // an empty array.
            final List<? extends IResourceTree> children = moduleResourceTree.getChildren();
            for( IResourceTree child : children )
            {
              // We can only move classes / tests to areas that correspond to their type.
              if( child instanceof RootGosuClassResourceTree )
              {
                controllers.add( CLASSES_RESOURCE_CONTROLLER );
              }
              else if( child instanceof RootGosuTestClassResourceTree )
              {
                if( !(child instanceof RootFireTestResourceTree) )
                {
                  controllers.add( TESTS_RESOURCE_CONTROLLER );
                }
              }
            }
            return controllers.toArray( new ResourceControllerUIWrapper[controllers.size()] );
          }
        }
        throw new IllegalArgumentException( "Module " + selectedModule + " not found." );
      }
    }
    else if( isPCFRefactor() )
    {
      return PCF_RESOURCE_CONTROLLERS;
    }
    else
    {
      throw new IllegalArgumentException( "Resource type not handled: " + getResourceTree() );
    }
  }


  @Override
  protected String getOldNameText()
  {
    if( isGosuRefactor() )
    {
      // Gosu input starts from the full dotted name so the user can edit the package directly.
      return getOldResourceQualifiedTypeName();
    }
    else if( isPCFRefactor() )
    {
      // A moded PCF path ends in "." plus the mode, which is cut off so the name box shows no
      // mode; for example, "pages/Foo.edit" (14 chars) with mode "edit" drops 4+1 chars to give
      // "pages/Foo".
      if( getOldMode() != null )
      {
        final String path = getOldResourceRelativePath();
        return path.substring( 0, path.length() - getOldMode().length() - 1 );  // -1 is the * dot * in the mode.
      }
      else
      {
        return getOldResourceRelativePath();
      }
    }
    else
    {
      throw new IllegalArgumentException( "Resource type not handled: " + _resourceTree );
    }
  }


  @Override
  protected String getRegexForNameAcceptance()
  {
    if( isGosuRefactor() )
    {
      return REGEX_FOR_GOSU;
    }
    else if( isPCFRefactor() )
    {
      return REGEX_FOR_PCF;
    }
    else
    {
      throw new IllegalArgumentException( "Resource type not handled: " + _resourceTree );
    }
  }


  @Override
  public String getNewQualifiedTypeName( String newNameText, String newMode )
  {
    if( isGosuRefactor() )
    {
      return newNameText;  // raw input is the fully qualified name
    }
    else if( isPCFRefactor() )
    {
      // Only the last path segment goes into the type name. For example, "a/b/Foo" with new mode
      // "edit" and no old mode gives the prefix plus ".Foo_edit"; an empty mode, or one equal to
      // the old mode, adds no suffix.
      return PCF2TypeLoader.PCF_FQN_PREFIX + "." + getRelativeNewName( newNameText ) + getModeSuffix( newMode, '_' );
    }
    else
    {
      throw new IllegalArgumentException( "Resource type not handled: " + _resourceTree );
    }
  }


  @Override
  public String getNewRelativePath( String newNameText, String newMode )
  {
    if( isGosuRefactor() )
    {
      return newNameText;  // raw input is the fully qualified name
    }
    else if( isPCFRefactor() )
    {
      // Folders are kept and the mode is joined with '.', so "a/b/Foo" with a changed mode "edit"
      // gives "a/b/Foo.edit", the same form getOldResourceRelativePath produces.
      return newNameText + getModeSuffix( newMode, '.' );
    }
    else
    {
      throw new IllegalArgumentException( "Resource type not handled: " + _resourceTree );
    }
  }


  @Override
  protected String[] getPotentialModules()
  {
    // Each module tree that passes the resource filter contributes its module name, in the order
    // the project returns them.
    final IResourceTree[] moduleResourceTrees = ProjectController.instance().getModuleResourceTrees();
    final ArrayList<String> names = new ArrayList<String>( moduleResourceTrees.length );
    for( IResourceTree moduleResourceTree : moduleResourceTrees )
    {
      if( BaseResourceFilter.instance().apply( moduleResourceTree ) )
      {
        final String module = moduleResourceTree.getModule();
        names.add( module );
      }
    }
    return names.toArray( new String[names.size()] );
  }


}
