/*
 * Loads the three web-service icons once, as class constants, through the inherited loadIcon
 * helper from the given image resource paths.
 */
package com.elnovio.studio.wsc;

import com.elnovio.studio.icons.StudioIcons;

import javax.swing.ImageIcon;

public class WSCIcons extends StudioIcons {
  public static final ImageIcon WEBSERVICE_FOLDER = loadIcon("/com/elnovio/studio/images/webservice/Webservice_Folder.png");
  public static final ImageIcon RPCE_FOLDER = loadIcon("/com/elnovio/studio/images/webservice/RPCE_Folder.png");
  public static final ImageIcon WEBSERVICE = loadIcon("/com/elnovio/studio/images/webservice/Webservice.png");
}
