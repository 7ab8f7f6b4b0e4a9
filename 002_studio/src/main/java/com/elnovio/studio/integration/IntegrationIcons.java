/*
 * Holds the integration folder icon, loaded once at class initialization through the inherited
 * loadIcon.
 */
package com.elnovio.studio.integration;

import com.elnovio.studio.icons.StudioIcons;

import javax.swing.ImageIcon;

public class IntegrationIcons extends StudioIcons {
    public static final ImageIcon  INTEGRATION_FOLDER = loadIcon("/com/elnovio/studio/images/integration/Integration_Folder.png");
}
