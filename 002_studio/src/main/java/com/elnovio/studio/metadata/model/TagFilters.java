/*
 * Builds Guava predicates over IntelliJ XML tags that compare tag names or attribute values,
 * ignoring case.
 */
package com.elnovio.studio.metadata.model;

import com.google.common.base.Predicate;
import com.intellij.psi.xml.XmlTag;

import java.util.HashSet;
import java.util.Set;

public class TagFilters {

  public static Predicate<XmlTag> attr(final String attr, final String value) {
    // A missing attribute gives null, which equalsIgnoreCase counts as no match.
    return xmlTag -> value.equalsIgnoreCase(xmlTag.getAttributeValue(attr));
  }

  public static Predicate<XmlTag> tagName(final String value) {
    return xmlTag -> value.equalsIgnoreCase(xmlTag.getName());
  }

  public static Predicate<XmlTag> tagNames(final String... tagNames) {
    final Set<String> testSet = new HashSet<>();
    // Names are lower-cased once when the predicate is built, so each test lower-cases only the
    // tag's own name.
    for (String tagName : tagNames) testSet.add(tagName.toLowerCase());
    return xmlTag -> testSet.contains(xmlTag.getName().toLowerCase());
  }
}
