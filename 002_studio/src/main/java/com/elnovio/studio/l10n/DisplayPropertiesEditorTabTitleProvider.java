/*
 * Supplies editor tab titles for localization property files. A display.properties bundle gets
 * "Display Keys" and a typelist.properties bundle a title from TypelistBundle, but only when the
 * file sits in a subdirectory of a locale directory whose parent is config. Any other file gets
 * null.
 */
package com.elnovio.studio.l10n;

import com.elnovio.studio.metadata.typelist.TypelistBundle;
import com.intellij.openapi.fileEditor.impl.EditorTabTitleProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class DisplayPropertiesEditorTabTitleProvider implements EditorTabTitleProvider {

  public String getEditorTabTitle( Project project, VirtualFile file )
  {
    String name = file.getName();
    GosuI18nUtil.BundleItem bundle = GosuI18nUtil.parseBundleFileName( name );
    if( bundle != null )
    {
      if( "display.properties".equals( bundle.bundleName ) && checkParentDirectories( file ) )
      {
        return "Display Keys";
      }
      else if ( "typelist.properties".equals( bundle.bundleName ) && checkParentDirectories( file ) )
      {
        return TypelistBundle.message( "ResourceTree.Localization.Name" );
      }
    }
    return null;
  }

  /**
   * Example: config/locale/en_US/display.properties passes; config/locale/display.properties fails
   * because its grandparent is config rather than locale.
   */
  private boolean checkParentDirectories( VirtualFile file )
  {
    VirtualFile parent = file.getParent();
    if( parent != null && parent.isDirectory() )
    {
      parent = parent.getParent();
      if( parent != null && parent.isDirectory() && "locale".equals( parent.getName() ) )
      {
        parent = parent.getParent();
        return parent != null && parent.isDirectory() && "config".equals( parent.getName() );
      }
    }
    return false;
  }
}
