/*
 * XPath NamespaceContext backed by a fixed prefix-to-namespace map copied into a Guava BiMap, so
 * lookups work in both directions. Unknown prefixes or namespaces yield an empty string, and null
 * arguments throw IllegalArgumentException.
 */
package com.elnovio.studio.wsc;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

public class MappedNamespaceContext implements NamespaceContext {

  // prefix to ns
  private final BiMap<String, String> mapping;

  public MappedNamespaceContext(Map<String, String> mapping) {
    // HashBiMap.create throws IllegalArgumentException if two prefixes map to the same namespace,
    // since each value must be unique.
    this.mapping = HashBiMap.create(mapping);
  }

  public String getNamespaceURI(String prefix) {
    if (prefix == null) throw new IllegalArgumentException("No prefix provided");
    String namespace = mapping.get(prefix);
    return namespace == null ? "" : namespace;
  }

  public String getPrefix(String namespaceURI) {
    if (namespaceURI == null) throw new IllegalArgumentException("Namespace URI cannot be null");
    String prefix = mapping.inverse().get(namespaceURI);
    return prefix == null ? "" : prefix;
  }

  public Iterator getPrefixes(String namespaceURI) {
    if (namespaceURI == null) throw new IllegalArgumentException("Namespace URI cannot be null");
    // Always yields exactly one prefix, the empty string for an unknown namespace, because the
    // BiMap holds at most one prefix per namespace.
    return Collections.singleton(getPrefix(namespaceURI)).iterator();
  }
}
