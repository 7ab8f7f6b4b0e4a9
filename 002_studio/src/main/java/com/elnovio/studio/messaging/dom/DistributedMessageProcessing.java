package com.elnovio.studio.messaging.dom;

import com.elnovio.studio.workflow.model.Default;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.JavaNameStrategy;
import com.intellij.util.xml.NameStrategyForAttributes;

import org.jetbrains.annotations.NotNull;

/**
 * Only attribute names follow JavaNameStrategy here. Mixed-case getters therefore map to camelCase
 * attributes such as requestProcessingNodes and persistTransformedPayload. All-lowercase getters
 * such as getBeforesendplugin map to beforesendplugin. The tag name itself comes from Destination,
 * which allows zero or one of these per destination. getChunkSize (default 200) binds to
 * chunkSize, which is a separate attribute from Config's chunksize (default 100000). Setting one
 * has no effect on the other. Per the Javadoc, requestProcessingThreads of 0 and 1 both mean a
 * single thread.
 */
@NameStrategyForAttributes(JavaNameStrategy.class)
public interface DistributedMessageProcessing extends DomElement {

  /**
   * The name of the server that performs the distribution of message requests to other nodes. Only applicable if the plugin defines distributed processing.
   */
  @Default("")
  @NotNull
  public GenericAttributeValue<String> getServer();

  /**
   * Plugin fully-qualified name responsible for destination-specific message preparation. This plugin is run in the coordinator node for each outgoing message. Some destinations cannot rely on the default serialization from the messaging infrastructure and require some user defined logic to transform the outgoing messages. Only applicable if the plugin defines that the messages should be processed in distributed mode.
   */
  @Default("")
  @NotNull
  public GenericAttributeValue<String> getBeforesendplugin();

  /**
   * Number of server nodes to use for processing outgoing messages for the destination. If this value is 1 then the messages are processed only in the coordinator node. If the value is greater than 1 then the messages are processed in that many worker nodes (the nodes are assigned randomly from the available pool) and the coordinator node is not involved (except for assigning the workload). A value greater than 1 is not yet supported.
   */
  @Default("1")
  @NotNull
  public GenericAttributeValue<Integer> getRequestProcessingNodes();

  /**
   * Number of threads on each request processing node to use for processing outgoing messages for the destination. If this value is greater than 1, please verify that it is suitable to process messages in parallel for the destination. If an out-of-order delivery is not required, you must use a single thread and make this value 0 or 1, for example, if the destination adds items to a list. This setting is not applicable if processing occurs in the coordinator node. It is applicable if the processing Nodes value is set.
   */
  @Default("1")
  @NotNull
  public GenericAttributeValue<Integer> getRequestProcessingThreads();

  /**
   * Whether the messaging infrastructure stores the transformed payload in the database. The default value is true and it must be set to false only for destinations that do not require a retry mechanism, otherwise a message failure can lead to missing data.
   */
  @Default("true")
  @NotNull
  public GenericAttributeValue<Boolean> getPersistTransformedPayload();

  /**
   * Maximum number of transformed messages that can be sent in each message transport operation for this destination. Chunking must be supported by the destination. This is currently only applicable to the remote destination plugin.
   */
  @Default("200")
  @NotNull
  public GenericAttributeValue<Integer> getChunkSize();

  /**
   * Indicates whether the transformation plugin runs when delivering this message to the destination. This setting affects only the node where the message is sent to the transport plug-in. This attribute is false by default. If a plug-in runs in this mode (with distributed processing), it is worth adding a "timestamp" event. The messaging infrastructure uses this event to reorder the processed messages before delivering them in order to the transport plug-in.
   */
  @Default("false")
  @NotNull
  public GenericAttributeValue<Boolean> getAlwayscallbeforesendatdestination();

}
