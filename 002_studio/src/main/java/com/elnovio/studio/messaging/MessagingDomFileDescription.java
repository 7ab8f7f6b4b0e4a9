/*
 * Registers MessagingConfig as the DOM root for XML files whose root tag is messaging-config in
 * the given namespace.
 */
package com.elnovio.studio.messaging;

import com.elnovio.studio.messaging.dom.MessagingConfig;
import com.intellij.util.xml.DomFileDescription;

public class MessagingDomFileDescription extends DomFileDescription {
  public MessagingDomFileDescription() {
    super(MessagingConfig.class, "messaging-config", "http://elnovio.com/messaging-config");
  }
}
