/*
 * A clipboard and drag-and-drop flavor for RuleNode objects, labelled "StudioRule".
 */
package com.elnovio.studio.rules;

import java.awt.datatransfer.DataFlavor;

public class RuleDataFlavor extends DataFlavor {
  public RuleDataFlavor() {
    super(RuleNode.class, "StudioRule");
  }
}
