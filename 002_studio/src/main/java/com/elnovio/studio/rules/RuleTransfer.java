/*
 * Clipboard payload for a rule. It carries the serialized rule with its uses, condition and action
 * texts, and supports only RuleDataFlavor. getTransferData returns the transfer object itself
 * rather than a copy of the data.
 */
package com.elnovio.studio.rules;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

public class RuleTransfer implements Transferable, Serializable
{
  private String serializedRule = null;
  private String uses = null;
  private String condition = null;
  private String action = null;

  /**
   * The parameter order is action, then condition, which differs from the field order, so callers
   * must pass the arguments in this order.
   */
  public RuleTransfer( String serializedRule, String action, String condition, String uses )
  {
    this.action = action;
    this.condition = condition;
    this.serializedRule = serializedRule;
    this.uses = uses;
  }

  public DataFlavor[]getTransferDataFlavors()
  {
    // A new flavor is created on each call. isDataFlavorSupported checks the type, not identity,
    // so any RuleDataFlavor instance is accepted.
    DataFlavor[] flavors =
    {
      new RuleDataFlavor()
    };

    return flavors;
  }

  public boolean isDataFlavorSupported( DataFlavor flavor )
  {
    return flavor instanceof RuleDataFlavor;
  }

  public RuleTransfer getTransferData( DataFlavor flavor ) throws UnsupportedFlavorException, IOException
  {
    if( !isDataFlavorSupported( flavor ) )
    {
      // An unsupported flavor throws UnsupportedFlavorException.
      throw new UnsupportedFlavorException( flavor );
    }
    return this;
  }

  public String getAction()
  {
    return action;
  }

    public String getCondition()
  {
    return condition;
  }

    public String getSerializedRule()
  {
    return serializedRule;
  }

    public String getUses()
  {
    return uses;
  }

}
