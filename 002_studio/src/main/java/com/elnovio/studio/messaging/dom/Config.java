package com.elnovio.studio.messaging.dom;

import com.elnovio.studio.workflow.model.Default;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

/**
 * Retry and sending settings shared by every destination element. By the interval expression
 * documented below, the defaults give attempt waits of 1000 ms, then 2000 ms, then 4000 ms. With
 * maxretries at 3, only the first two of those are used.
 */
public interface Config extends DomElement {

  /**
   * The maximum number of delivery attempts. Set to 1 to have no automatic retry.
   */
  @Default("3")
  @NotNull
  public GenericAttributeValue<Integer> getMaxretries();

  /**
   * The time in ms to wait before a subsequent attempt.
   */
  @Default("1000")
  @NotNull
  public GenericAttributeValue<Integer> getInitialretryinterval();

  /**
   * Used for exponential backoff. The retry interval is typically recalculated by the expression `getInitialretryinterval() * getRetrybackoffmultiplier() ^ restartAttemptsCount`.
   */
  @Default("2")
  @NotNull
  public GenericAttributeValue<Integer> getRetrybackoffmultiplier();

  /**
   * The frequency, in milliseconds, at which server nodes poll for new messages to send and for acknowledge to send. Applicable when distributed processing is enabled.
   */
  @Default("10000")
  @NotNull
  public GenericAttributeValue<Integer> getPollinterval();

  /**
   * Number of message sender threads for the sending side of the destination. Depends on the disposition of the destination; for instance the order of letters that must be delivered by mail has to be maintained when a message is re-sent. The default value is 1.
   */
  @Default("1")
  @NotNull
  public GenericAttributeValue<Integer> getNumsenderthreads();

  /**
   * Maximum number of messages that can be sent in each message transport operation for this destination. Chunking must be supported by the destination. This is currently only applicable to the remote destination plugin. The default value is 100000.
   */
  @Default("100000")
  @NotNull
  public GenericAttributeValue<Integer> getChunksize();

}
