package com.elnovio.studio.refactor;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.pl.system.server.InitTab;
import com.elnovio.pl.web.config.IPCFType;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuClassBaseResourceTree;
import com.elnovio.studio.shell.pcf.PCFFileResourceTree;
import com.elnovio.studio.shell.rule.RuleSetResourceTree;
import com.elnovio.util.ArgCheck;

import gw.lang.reflect.TypeSystem;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Does refactoring (delegate)
 *
 */
abstract class AbstractResourceRefactorDialogDelegate
{

  private final String _title;
  private final String _actionVerb;
  protected final IResourceTree _resourceTree;

  private final String _relativeName;
  private final String _modeName;

  private String _oldResourceRelativePath;
  private String _oldResourceRelativePackagePath;

  /**
   * Used to wrap a Resource controller in a UI control.
   */
  static class ResourceControllerUIWrapper
  {
    private final ResourceController _controller;
    private final String _label;

    public ResourceControllerUIWrapper( ResourceController controller, String label )
    {
      _controller = controller;
      _label = label;
    }

    public ResourceController getController()
    {
      return _controller;
    }

    @Override
    public String toString()
    {
      return _label;
    }
  }

  /**
   * Constructor.
   *
   * @param title        title
   * @param actionVerb   the action verb for the particular refactor dialog, e.g., "Rename" or "Move"
   * @param resourceTree resourceTree
   */
  public AbstractResourceRefactorDialogDelegate( String title, String actionVerb, IResourceTree resourceTree )
  {
    _title = title;
    // The resource tree null check is skipped while tests run; the action verb is always required.
    if( !InitTab.isRunningTests() )
    {
      ArgCheck.nonNull( resourceTree, "resourceTree" );
    }
    ArgCheck.nonNull( actionVerb, "actionVerb" );
    _resourceTree = resourceTree;
    _actionVerb = actionVerb;

    final String fullyQualifiedName = _resourceTree.getRefactorActions().getFullyQualifiedTypeName();
    if( isGosuRefactor() )
    {
      // The Gosu relative name is the text after the last dot, e.g. "a.b.Foo" gives "Foo"; with no
      // dot, lastIndexOf gives -1 and the whole name is kept.
      final int lastDot = fullyQualifiedName.lastIndexOf( '.' );
      _relativeName = fullyQualifiedName.substring( lastDot + 1 );
      _modeName = null; // mode details are not part of the Gosu fully qualified type name.

    }
    else if( isPCFRefactor() )
    {
      // For PCF the relative name is the root ID. Any text after the first occurrence of the root
      // ID in the full name means the type has a mode, which is then read from the type's config.
      final String rootID = PLDependencies.getPCFService().getRootIDForType( fullyQualifiedName );
      _relativeName = rootID;
      final int index = fullyQualifiedName.indexOf( rootID ) + rootID.length();
      //check if there is a mode after the root ID
      if( fullyQualifiedName.length() > index )
      {
        final IPCFType pcType = (IPCFType)TypeSystem.getByFullName( fullyQualifiedName );
        _modeName = pcType.getConfig().getModeString();
      }
      else
      {
        _modeName = null;
      }
    }
    else
    {
      // Only Gosu class or rule set trees and PCF trees are handled; any other tree fails at
      // construction.
      throw new IllegalArgumentException( "Resource type not handled: " + _resourceTree );
    }

    // Both paths are computed lazily on first use; null means not yet computed.
    _oldResourceRelativePath = null;
    _oldResourceRelativePackagePath = null;
  }


  /**
   * Get the title of the dialog.
   * @return The title of the dialog.
   */
  public String getTitle()
  {
    return _title;
  }

  /**
   * Get the doing verb of the dialog.
   * @return The action verb associated with this delegate (e.g., "Rename" or "Move").
   */

  public String getActionVerb()
  {
    return _actionVerb;
  }

  /**
   * @return The resource tree the user selected that we're going to refactor.
   */
  public IResourceTree getResourceTree()
  {
    return _resourceTree;
  }

  // Obtain the old resource field values

  /**
   * @return The fully qualified type name of the user selected resource tree.
   */
  protected final String getOldResourceQualifiedTypeName()
  {
    return _resourceTree.getRefactorActions().getFullyQualifiedTypeName();
  }

  /**
   * @return The package name that the current resource tree resides in.
   */
  protected final String getOldResourcePackage()
  {
    final String qualifiedTypeName = _resourceTree.getRefactorActions().getFullyQualifiedTypeName();
    final int lastDot = qualifiedTypeName.lastIndexOf( '.' );
    // With no dot the type has no package, and an empty package is returned.
    return lastDot < 0 ? "" : qualifiedTypeName.substring( 0, lastDot );
  }

  /**
   * @return The name not including the package for the current resource tree.
   */
  protected final String getOldResourceRelativeName()
  {
    return _relativeName;
  }


  /** Return the given resource path relative to its source root. */
  @SuppressWarnings( {"ConstantConditions"} )
  protected final String getOldResourceRelativePath()
  {
    // Expects exactly one file under the controller's root. The root, its separator and everything
    // from the last dot are cut, and backslashes become slashes. E.g. root /r and file
    // /r/a/Foo.edit.pcf give "a/Foo.edit".
    if( _oldResourceRelativePath == null )
    {
      final List<File> files = _resourceTree.getFiles();
      assert files.size() == 1;
      final File file = files.get( 0 );
      final String qualifiedPath = file.getAbsolutePath();
      final File root = _resourceTree.getResourceController().getRootDirForFile( file );
      final String absolutePathOfRoot = root.getAbsolutePath();
      assert qualifiedPath.startsWith( absolutePathOfRoot );
      final int lastDot = qualifiedPath.lastIndexOf( '.' );
      // without the '.pcf' but with a '.' for modes (example: new/path/to/aaabcnew.at_54)
      _oldResourceRelativePath = qualifiedPath.substring( absolutePathOfRoot.length() + 1, lastDot ).replaceAll( "\\\\", "/" );
    }
    return _oldResourceRelativePath;
  }

  /**
   * @return A relative package name (the folder path) that the current resource tree resides in.
   */
  @SuppressWarnings( {"ConstantConditions"} )
  protected final String getOldResourceRelativePackagePath()
  {
    // Same cut for the parent folder: root /r and file /r/a/b/Foo.pcf give "a/b". The file must
    // sit in a subfolder of the root, or the start index passes the end of the parent path.
    if( _oldResourceRelativePackagePath == null )
    {
      final List<File> files = _resourceTree.getFiles();
      assert files.size() == 1;
      final File file = files.get( 0 );
      final String qualifiedPackage = file.getParent();
      final File root = _resourceTree.getResourceController().getRootDirForFile( file );
      final String absolutePathOfRoot = root.getAbsolutePath();
      assert qualifiedPackage.startsWith( absolutePathOfRoot );
      _oldResourceRelativePackagePath = qualifiedPackage.substring( absolutePathOfRoot.length() + 1 ).replaceAll( "\\\\", "/" );
    }
    return _oldResourceRelativePackagePath;
  }

  /**
   * @return The mode of the current PCF resource, or null if it has none.
   */
  protected final String getOldMode()
  {
    return _modeName;
  }


  /**
   * @return The fully qualified type name, or the relative path, depending on the type of resource.
   */
  protected String getOldFullyQualifiedNameOrPath()
  {
    if( isGosuRefactor() )
    {
      return getOldResourceQualifiedTypeName();
    }
    else if( isPCFRefactor() )
    {
      return getOldResourceRelativePath();
    }
    else
    {
      throw new IllegalArgumentException( "Resource type not handled: " + _resourceTree );
    }
  }


  /**
   * @return The Resource controllers that will be available to select from in the combo box.
   */
  protected abstract ResourceControllerUIWrapper[] getPotentialResourceControllers( String selectedModule );


  /**
   * @return The text that will pre-populate the Name text box initially.
   */
  protected abstract String getOldNameText();


  /**
   * @return The regex (character classes) of valid characters for name acceptance.
   */
  protected abstract String getRegexForNameAcceptance();


  /**
   * Obtains all the Potential modules for the dialog to utilize.
   *
   * @return All the potential modules to display in the dialog.
   */
  protected abstract String[] getPotentialModules();


  /**
   * Get the new qualified type name (based on filename).
   *
   * @return the new qualified type name given the new type name.
   */
  public abstract String getNewQualifiedTypeName( String newNameText, String newMode );


  /**
   * @return The new relative path to the PCF file (that doesn't include the .pcf extension).  For Gosu
   *         resources, this simply returns the qualified name.
   */
  public abstract String getNewRelativePath( String newNameText, String newMode );


  /**
   * True when the new mode differs from the old one. ObjectUtils.equals treats two nulls as equal,
   * so null against null gives false.
   */
  public boolean isModalChangeOnly( String newMode )
  {
    return !ObjectUtils.equals( getOldMode(), newMode );
  }


  /**
   * Extract just the name (minus any package or directory traversal) from the given qualified name.
   *
   * @param newNameText newNameText
   * @return the name (minus any package or directory traversal)
   */
  protected final String getRelativeNewName( String newNameText )
  {
    // Keeps the text after the last '/', e.g. "a/b/Foo" gives "Foo"; with no slash the whole text
    // is returned.
    final int lastSlash = newNameText.lastIndexOf( '/' );
    return newNameText.substring( lastSlash + 1 );
  }


  /**
   * Empty unless newMode is non-empty and differs from the old mode. E.g. old "edit", new "view"
   * and '_' give "_view"; an unchanged mode adds nothing.
   */
  protected final String getModeSuffix( String newMode, char connector )
  {
    return !StringUtils.isEmpty( newMode ) && isModalChangeOnly( newMode ) ? connector + newMode : "";
  }


  protected boolean isGosuRefactor()
  {
    // These are instanceof checks, so subclasses of these trees count too.
    return _resourceTree instanceof GosuClassBaseResourceTree ||
           _resourceTree instanceof RuleSetResourceTree;
  }

  protected boolean isPCFRefactor()
  {
    return _resourceTree instanceof PCFFileResourceTree;
  }
}
