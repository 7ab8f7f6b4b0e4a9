/*
 * Creates a new Gosu class from a dialog and opens it in the editor. create shows the dialog that
 * the subclass supplies and, if the user confirms, passes the dialog's names to createClass.
 * createClass can add a "Test" suffix, builds the source text from overridable hooks and writes it
 * through the selection's controller. It then refreshes the tree, opens the editor and refreshes
 * the type system. Static helpers work out the package and test-tree membership of a selection.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.shell.IResourceCreator;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.enhancement.GosuTestClassResourceTree;
import com.elnovio.studio.util.MessageDisplay;

import gw.api.scm.ScmAdapterException;
import gw.lang.reflect.TypeSystem;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractGosuClassCreator implements IResourceCreator, IAutomatable
{
  /**
   * Set by initialize and used by createClass to open the editor, so initialize must run before
   * create.
   */
  protected IShell _shell;


  public void initialize( IShell shell, IService parent )
  {
    _shell = shell;
  }

  @Override
  public void create( IResourceTree selection, Object... args )
  {
    INewGosuClassDialog dialog = createNewDialog( selection );

    dialog.setVisible( true );

    // A cancelled dialog creates nothing.
    if( !dialog.isOk() )
    {
      return;
    }
    createClass( dialog, dialog.getQualifiedClassName(), dialog.getPackageName(), dialog.getRelativeClassName(), selection, isMustEndInTest() );
  }

  protected abstract INewGosuClassDialog createNewDialog( IResourceTree selection );

  public void createClass( INewGosuClassDialog dialog, String strClass, String strPackage, String strRelativeClassName, IResourceTree selection, boolean mustEndInTest )
  {
    try
    {
      if( mustEndInTest )
      {
        // The suffix is added to both the relative and the qualified name so they stay consistent.
        // For example, "Foo" becomes "FooTest" and "a.b.Foo" becomes "a.b.FooTest", while a name
        // already ending in "Test" is left as it is.
        if( !strRelativeClassName.endsWith( "Test" ) )
        {
          strRelativeClassName += "Test";

          strClass += "Test";
        }
      }
      createGSClassNode( selection, strClass, selection.getModule(), getSource( dialog, strPackage, strRelativeClassName, getBaseClassFullyQualifiedName() ) );
    }
    catch( ScmAdapterException sae )
    {
      // An SCM failure is only shown as a message, and the refresh, editor opening and type-system
      // refresh below still run.
      MessageDisplay.displayError( sae.getMessage() );
    }

    // When a class node is selected, refresh its parent package node instead
    if( selection instanceof GosuClassBaseResourceTree )
    {
      selection = selection.getParent();
    }

    selection.refresh( true );
    _shell.editResource( selection, GosuClassResourceTree.getContentId( strClass ), null );

    TypeSystem.refresh();
  }

  protected abstract String getBaseClassFullyQualifiedName();

  protected String getSource( INewGosuClassDialog dialog, String strPackage, String strRelativeClassName, String baseClassFullyQualifiedName )
  {
    // For example, package "a.b", class "Foo" and an empty base class give "package a.b", a blank
    // line, "class Foo {", then the constructor and methods hooks, then "}". An empty package
    // drops the package line but keeps the blank line.
    return (StringUtils.isEmpty( strPackage ) ? "" : ("package " + strPackage + "\n")) +
           "\n" +
           getAnnotations( dialog ) +
           "class " + strRelativeClassName +
           (StringUtils.isEmpty( baseClassFullyQualifiedName ) ? "" : " extends " + baseClassFullyQualifiedName) +
           " {\n\n" +
           getConstructor( dialog ) +
           getMethods( dialog ) +
           "}\n";
  }

  protected String getConstructor( INewGosuClassDialog dialog )
  {
    return "  construct() {\n\n  }\n\n";
  }

  protected String getAnnotations( INewGosuClassDialog dialog )
  {
    return "";
  }

  protected String getMethods( INewGosuClassDialog dialog )
  {
    return "";
  }

  protected abstract boolean isMustEndInTest();

  private static void createGSClassNode( IResourceTree selection, String strClass, String strModule, String strSource ) throws ScmAdapterException
  {
    GosuClassNode gsClassNode = new GosuClassNode( strClass, strSource, false, false );
    // The cast requires the selection's controller to be a GosuClassBaseController; otherwise it
    // throws ClassCastException.
    GosuClassBaseController classBaseController = (GosuClassBaseController)selection.getResourceController();
    classBaseController.create( classBaseController.getRootDirForModule( strModule ), gsClassNode );
  }

  public static boolean isInPackage( IResourceTree selection, String pkg )
  {
    // Adding a dot to both sides makes the match follow whole segments. For package "a.b", the
    // selection "a.b.c" gives true, but "a.bc" gives "a.bc." and so false. A selection with no
    // package gives ".", which matches only an empty pkg.
    return (getPackageFromSelection( selection ) + ".").startsWith( pkg + "." );
  }

  public static boolean isInTestTree( IResourceTree selection )
  {
    // The test uses exact class equality, so subclasses of these two tree types do not count.
    return selection != null && (
      selection.getClass().equals( GosuTestClassPackageResourceTree.class ) ||
      selection.getClass().equals( GosuTestClassResourceTree.class ));
  }

  public static String getPackageFromSelection( IResourceTree selection )
  {
    if( selection == null )
    {
      return "";
    }

    if( selection instanceof BaseGosuPackageResourceTree )
    {
      return ((BaseGosuPackageResourceTree)selection).getQualifiedPackageName();
    }

    // A node directly under a package node, such as a class node, reports its parent's package;
    // any other node gives "".
    if( selection.getParent() instanceof BaseGosuPackageResourceTree )
    {
      return ((BaseGosuPackageResourceTree)selection.getParent()).getQualifiedPackageName();
    }

    return "";
  }
}
