/*
 * Holds the messaging folder icon, loaded once from the plugin's image resources through
 * StudioIcons.loadIcon.
 */
package com.elnovio.studio.messaging;

import com.elnovio.studio.icons.StudioIcons;

import javax.swing.ImageIcon;

public class MessagingIcons extends StudioIcons {

  public static final ImageIcon MESSAGING_FOLDER =
          loadIcon("/com/elnovio/studio/images/messaging/Messaging_Folder.png");
}
