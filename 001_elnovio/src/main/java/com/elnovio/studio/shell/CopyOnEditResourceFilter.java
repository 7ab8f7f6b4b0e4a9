package com.elnovio.studio.shell;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.studio.IResourceTreeFilter;

import java.awt.Color;

import javax.swing.Icon;

/**
 * The resource filter for the resource view showing all copy on edit resources and folders.
 */
public class CopyOnEditResourceFilter implements IResourceTreeFilter<IResourceTree> {
  private static final CopyOnEditResourceFilter INSTANCE = new CopyOnEditResourceFilter();

  /**
   * Include the tree item in the filtered set if it is a folder or if it was copy-on-edit.
   *
   * @param item the item being tested for inclusion in the filtered set
   * @return true if this tree item should be in the filtered set.
   */
  public boolean apply(IResourceTree item) {
    // The base filter runs first, so mode visibility still applies; folders pass whether or not
    // they were copied, so the tree keeps its branches.
    return (BaseResourceFilter.instance().apply(item) && (item.isFolder() || item.hasBeenCopiedOnEdit()));
  }

  /**
   * Access the singleton of this filter.
   *
   * @return the singleton instance
   */
  public static CopyOnEditResourceFilter instance() {
    return INSTANCE;
  }

  /**
   * Return the localization for the filter
   *
   * @return the filter's localization
   */
  public String toString() {
    return StudioDisplayKeys.instance().resolve("CopyOnEditResourceFilter.Edited_here");
  }

  /**
   * If this filter need a specific icon that the tree item itself does not provide,
   * return it.
   *
   * @return the optional icon for this filter (on top of the item's icon).  May be null.
   */
  public Icon getIcon() {
    // The pencil overlay is composed onto the same blank base image that BaseResourceFilter
    // returns.
    return StudioUtilities.loadComposedIcon(
        StudioUtilities.loadIcon("com/elnovio/studio/resources/images/blank.png"),
        PENCIL_OVERLAY_ICON_FILE);
  }

  /**
   * If this filter needs to be colorized only if a specific set of items contributed by a
   * service are displayed, return that color.
   *
   * @return the color for this filter.  May be null.
   */
  public Color getColor() {
    // This filter is never colorized.
    return null;
  }

  // The following string literals are used by icon loading code,
  // and not by human display. So, they do not need to be internationalized.
  private static final String
      PENCIL_OVERLAY_ICON_FILE = "com/elnovio/studio/resources/images/pencilOverlay.png";

}
