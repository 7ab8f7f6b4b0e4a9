package com.elnovio.studio.view;

import javax.swing.Icon;

/**
 * Display name and icon for a view; IView builds on this.
 */
public interface ILabel
{

  /**
   * The localized display name of the Bean.  If not provided, this will be the name of the class.
   *
   * @return  DisplayName.
   */
  String getDisplayName();

  /**
   * Access the imageLabel for the ui.
   *
   * @param variant Adjust the image icon.
   * @return  The icon.
   */
  Icon getIcon(int variant);
}
