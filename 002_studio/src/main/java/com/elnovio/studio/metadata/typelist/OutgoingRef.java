/*
 * Read-only tree node for a category target, with raw and display code.
 */
package com.elnovio.studio.metadata.typelist;

import com.elnovio.studio.metadata.ui.ReadOnlyNode;

public interface OutgoingRef extends ReadOnlyNode {
  String getCode();
  String getReadableCode();
}
