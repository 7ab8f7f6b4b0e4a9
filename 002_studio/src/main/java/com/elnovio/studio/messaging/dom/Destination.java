package com.elnovio.studio.messaging.dom;

import com.elnovio.studio.workflow.model.Default;
import com.elnovio.studio.workflow.model.MaxOccurs;
import com.elnovio.studio.workflow.model.MinOccurs;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.JavaNameStrategy;
import com.intellij.util.xml.NameStrategy;
import com.intellij.util.xml.Required;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * JavaNameStrategy names both child tags and attributes after the getter. So
 * getDistributedMessageProcessing binds to distributedMessageProcessing, and getMaxretries,
 * inherited from Config, binds to maxretries. Renaming a getter changes the XML name it reads. The
 * Config attributes sit directly on this element, not on a nested tag.
 */
@NameStrategy(JavaNameStrategy.class)
public interface Destination extends DomElement, Config {

  /**
   * Name of this destination. Must be unique for the env page of the Messaging Admin Gosu screen.
   */
  @Required
  @NotNull
  public GenericAttributeValue<String> getName();

  /**
   * Optional, and carries no default of its own, unlike the attributes around it.
   */
  @NotNull
  public GenericAttributeValue<String> getServer();

  /**
   * The unique ID for this destination.
   */
  @Required
  @NotNull
  public GenericAttributeValue<Integer> getId();

  /**
   * Name of the Messaging plugin responsible for initializing the send request of this destination. Required for request-reply, optional for most messaging environments.
   */
  @NotNull
  public GenericAttributeValue<String> getRequestplugin();

  /**
   * Name of theMessaging plugin responsible for cleanup after send. See the {@link com.elnovio.pl.system.messaging.plugin.AfterSendPlugin} Javadoc for details
   */
  @NotNull
  public GenericAttributeValue<String> getAftersendplugin();

  /**
   * Name of the Messaging plugin responsible for sending requests on the wire.
   */
  @Required
  @NotNull
  public GenericAttributeValue<String> getTransportplugin();

  /**
   * Name of the Messaging plugin responsible for polling for replies. See the {@link com.elnovio.pl.system.messaging.plugin.ReplyPlugin} Javadoc for details.
   */
  @NotNull
  public GenericAttributeValue<String> getReplyplugin();

  /**
   * Whether Message sends for this destination should be disabled.
   */
  @Default("false")
  @NotNull
  public GenericAttributeValue<Boolean> getDisabled();

  /**
   * Limit sending and receiving for this destination to one environment when multiple environments are sharing a single database.
   */
  @NotNull
  public GenericAttributeValue<String> getEnv();

  /**
   * For use with splitting outbound Messages (ESCAPE). Whether this destination should process the root Message that needs to be split.
   */
  @Default("false")
  @NotNull
  public GenericAttributeValue<Boolean> getInternal();

  /**
   * Maximum shutdown timeout for this destination, in milliseconds. When Messaging is gracefully shutdown, it will wait this time in milliseconds before shutting down. This only applies to local processing. The default value is 30 seconds.
   */
  @Default("30000")
  @NotNull
  public GenericAttributeValue<Integer> getShutdowntimeout();

  /**
   * Should be defined only for destinations responsible for sending implicit messages, i.e. messages that are created implicitly when the server detects entity changes. Internal type name of the primary root entity for that destination.
   */
  @NotNull
  public GenericAttributeValue<String> getPrimaryentity();

  /**
   * If true, only the master/coordinator node will send non-safe ordered messages.
   */
  @Default("false")
  @NotNull
  public GenericAttributeValue<Boolean> getSinglethreadandblockonnonsafeorderedmessages();

  /**
   * Define distributed processing parameters.
   */
  @MinOccurs(0)
  @MaxOccurs(1)
  @NotNull
  public DistributedMessageProcessing getDistributedMessageProcessing();

  /**
   * This attribute only applies when "singlethreadandblockonnonsafeorderedmessages" is set to true. If true, only the master/coordinator node will send non-safe ordered messages but the node is not blocked when there is a ordered heat message in the queue. This allows the master/coordinator node send message in parallel for that destination. The default value is false, if "singlethreadandblockonnonsafeorderedmessages" is set.
   */
  @Default("false")
  @NotNull
  public GenericAttributeValue<Boolean> getMultithreadnonsafeorderedmessages();
  
  /**
   * At least one event must be defined for each destination. The event name for a root entity is the root entity's fully qualified public class name.
   */
  @NotNull
  public List<Event> getEvents();
  /**
   * Creates a new event child tag under this destination and returns it. getEvents() then lists it
   * with the rest. The Javadoc's at-least-one-event rule is not enforced by any annotation on this
   * interface, so an empty list is accepted at this level.
   */
  public Event addEvent();

}
