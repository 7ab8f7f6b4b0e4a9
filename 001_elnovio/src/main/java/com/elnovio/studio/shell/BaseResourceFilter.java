package com.elnovio.studio.shell;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.studio.IResourceTreeFilter;

import java.awt.Color;

import javax.swing.Icon;

/**
 * The resource filter for the resource view.  This one shows everything.
 *
 */
public class BaseResourceFilter implements IResourceTreeFilter<IResourceTree> {
  private static final BaseResourceFilter INSTANCE = new BaseResourceFilter();

  /**
   * Include the tree item in the filtered set.
   *
   * @param item the item being tested for inclusion in the filtered set
   * @return true if this tree item should be in the filtered set.
   */
  public boolean apply(IResourceTree item) {
    // Visibility depends only on the configuration mode: internal mode uses the item's internal
    // flag, customer mode its customer flag. CopyOnEditResourceFilter applies this filter before
    // its own test.
    if (StudioConfiguration.getInstance().isInInternalMode()) {
      return item.showInInternalMode();
    } else {
      return item.showInCustomerMode();
    }
  }

  /**
   * Access the singleton of this filter.
   *
   * @return the singleton instance
   */
  public static BaseResourceFilter instance() {
    return INSTANCE;
  }

  /**
   * Return the localization for the filter
   *
   * @return the filter's localization
   */
  public String toString() {
    return StudioDisplayKeys.instance().resolve("BaseResourceFilter.All_resources");
  }

  /**
   * If this filter need a specific icon that the tree item itself does not provide,
   * return it.
   *
   * @return the optional icon for this filter (on top of the item's icon).  May be null.
   */
  public Icon getIcon() {
    // Returns a blank image rather than null; CopyOnEditResourceFilter uses the same image as the
    // base for its overlay.
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/blank.png");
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

}
