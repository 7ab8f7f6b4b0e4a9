/*
 * Models the root messaging configuration XML as an IntelliJ DOM interface: any number of
 * messaging sections, which addMessaging appends to, plus a required default server attribute.
 */
package com.elnovio.studio.messaging.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.JavaNameStrategy;
import com.intellij.util.xml.NameStrategyForAttributes;
import com.intellij.util.xml.Required;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Attribute names follow Java camel case, so getDefaultServer maps to a defaultServer attribute.
 */
@NameStrategyForAttributes(JavaNameStrategy.class)
public interface MessagingConfig extends DomElement {

  @NotNull
  public List<Messaging> getMessagings();
  public Messaging addMessaging();

  /**
   * name of default server that can be overridden for server-specific destinations
   */
  @Required
  @NotNull
  public GenericAttributeValue<String> getDefaultServer();

}
