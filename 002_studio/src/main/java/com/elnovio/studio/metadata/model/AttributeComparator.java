package com.elnovio.studio.metadata.model;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;

import java.util.Comparator;
import java.util.List;

/**
 * Compares attributes for editing as follows:
 * <ol>
 * <li>Required attributes are first in order defined by desired attribute names</li>
 * <li>Other attributes are second in order defined by desired attribute names</li>
 * <li>Rest of attributes are after that, sorted by name ignoring case</li>
 * </ol>
 */
public class AttributeComparator implements Comparator<Schema.Attribute> {
  private final List<String> predefinedOrder;

  public AttributeComparator(List<String> predefinedOrder) {
    // Reversed so that earlier names get larger indexes. Negating those indexes makes earlier
    // names sort first. For [a, b, c]: a gives -2, b -1, c 0, and an unlisted name (-1) gives 1,
    // which puts it after every listed name.
    this.predefinedOrder = ImmutableList.copyOf(predefinedOrder).reverse();
  }

  @Override
  public int compare(Schema.Attribute lhs, Schema.Attribute rhs) {
    // Required comes before the predefined position, so a required attribute outranks any optional
    // one whatever its place in the list.
    return ComparisonChain.start()
        .compareTrueFirst(lhs.required, rhs.required)
        .compare(0 - predefinedOrder.indexOf(lhs.name), 0 - predefinedOrder.indexOf(rhs.name))
        .compare(lhs.name, rhs.name, String.CASE_INSENSITIVE_ORDER)
        .result();
  }
}
