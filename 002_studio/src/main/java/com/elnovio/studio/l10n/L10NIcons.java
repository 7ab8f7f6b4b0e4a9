package com.elnovio.studio.l10n;

import com.elnovio.studio.icons.StudioIcons;

import javax.swing.ImageIcon;

/**
 * Icons of the localization views, loaded once when the class initializes.
 */
public class L10NIcons extends StudioIcons {
  public final static ImageIcon LOCALIZATION_FOLDER = loadIcon("/com/elnovio/studio/images/codegen/localization.png");
}
