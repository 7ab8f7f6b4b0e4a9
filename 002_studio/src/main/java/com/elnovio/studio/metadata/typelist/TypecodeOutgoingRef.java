/*
 * Wraps a TypecodeRef as an outgoing-category node, identified by its typelist and typecode.
 */
package com.elnovio.studio.metadata.typelist;

import com.elnovio.studio.metadata.lob.TypecodeRef;

public class TypecodeOutgoingRef implements OutgoingRef {
  public final TypecodeRef ref;

  public TypecodeOutgoingRef(TypecodeRef ref) {
    this.ref = ref;
  }

  @Override
  public String getCode() {
    return ref.typecode;
  }

  @Override
  public String getReadableCode() {
    return ref.readableCode();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TypecodeOutgoingRef that = (TypecodeOutgoingRef) o;

    // Equality and hashCode use only typelist and typecode, so two wrappers around different
    // TypecodeRef objects for the same code count as one node in the model's set and cache.
    return ref.typelist.equals(that.ref.typelist) && ref.typecode.equals(that.ref.typecode);

  }

  @Override
  public int hashCode() {
    int result = ref.typelist.hashCode();
    result = 31 * result + ref.typecode.hashCode();
    return result;
  }
}
