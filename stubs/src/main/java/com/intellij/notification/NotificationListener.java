// Stand-in for the IDE platform's notification hyperlink listener (not the real platform).
package com.intellij.notification;

import javax.swing.event.HyperlinkEvent;

public interface NotificationListener {
  NotificationListener URL_OPENING_LISTENER = (notification, event) -> {
    // A link without a URL is ignored here, while the platform's listener opens the link's
    // description instead.
    if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED && event.getURL() != null) {
      com.intellij.ide.BrowserUtil.browse(event.getURL().toExternalForm());
    }
  };

  void hyperlinkUpdate(Notification notification, HyperlinkEvent event);

  abstract class Adapter implements NotificationListener {
    public final void hyperlinkUpdate(Notification notification, HyperlinkEvent event) {
      if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) hyperlinkActivated(notification, event);
    }

    protected abstract void hyperlinkActivated(Notification notification, HyperlinkEvent event);
  }
}
