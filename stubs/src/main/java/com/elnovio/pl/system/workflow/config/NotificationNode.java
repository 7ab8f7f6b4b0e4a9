// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;


public class NotificationNode extends ActivityBaseNode {

  public String getDefaultElementName() {
    return "Notification";
  }
}
