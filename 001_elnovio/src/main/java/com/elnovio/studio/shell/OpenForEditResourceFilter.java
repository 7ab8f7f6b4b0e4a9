/*
 * Singleton filter for the tree view of items open for editing: it keeps what the base filter
 * keeps, narrowed to folders and writable files, and supplies its label, a blank icon and the
 * shell's editable colour.
 */
package com.elnovio.studio.shell;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.studio.IResourceTreeFilter;

import java.awt.Color;

import javax.swing.Icon;

public class OpenForEditResourceFilter implements IResourceTreeFilter<IResourceTree>
{
  private static final OpenForEditResourceFilter INSTANCE = new OpenForEditResourceFilter();

  public boolean apply( IResourceTree item )
  {
    // Folders always pass the second test, so editable files inside them stay reachable; only
    // read-only files are dropped.
    return BaseResourceFilter.instance().apply( item ) && (item.isFolder() || !item.isReadonly());
  }

  public static OpenForEditResourceFilter instance()
  {
    return INSTANCE;
  }

  @Override
  public String toString()
  {
    return StudioDisplayKeys.instance().resolve( "OpenForEditResourceFilter.Editing_now" );
  }

  public Icon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/blank.png" );
  }

  public Color getColor()
  {
    return IShell.GET.instance().COLOR_EDITABLE;
  }
}
