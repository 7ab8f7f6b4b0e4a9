/*
 * Identifies one category tag by three parts: the reference to its enclosing typecode tag, its
 * typelist attribute and its code attribute. It can be built from a live XML tag, or it can be
 * written to and read back from a binary stream. After that it can be resolved against a module to
 * find the tag again. equals and hashCode compare all three parts and treat null parts as equal to
 * each other.
 */
package com.elnovio.studio.metadata.index;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.elnovio.studio.metadata.model.AggregateReader;
import com.elnovio.studio.metadata.model.TagFilters;
import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlTag;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CategoryReference {
  @Nullable
  TypecodeReference parent;
  @Nullable
  String typelist;
  @Nullable
  String code;

  /**
   * The parent reference is built from the enclosing tag, and an absent attribute leaves typelist
   * or code null.
   */
  public CategoryReference(XmlTag category) {
    this.parent = new TypecodeReference(category.getParentTag());
    this.code = category.getAttributeValue("code");
    this.typelist = category.getAttributeValue("typelist");
  }

  /**
   * Leaves every part null, for use before read fills the fields.
   */
  public CategoryReference() {
  }

  private static boolean equalsNS(Object a, Object b) {
    if (a == null) {
      return (b == null);
    } else {
      return a.equals(b);
    }
  }

  private int hashCodeNS(Object o) {
    if (o == null) {
      return 0;
    } else {
      return o.hashCode();
    }
  }

  @Override
  public int hashCode() {
    // When all three parts are null, the result is 31 * (17 * 0 + 0) + 0 = 0.
    return 31 * (17 * hashCodeNS(parent) + hashCodeNS(typelist)) + hashCodeNS(code);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof CategoryReference) {
      CategoryReference cr = (CategoryReference) obj;
      return equalsNS(parent, cr.parent) && equalsNS(typelist, cr.typelist) && equalsNS(code, cr.code);
    } else {
      return false;
    }
  }

  /**
   * Writes the parent, then typelist, then code, the same order read expects. A null parent is
   * replaced by an empty reference and kept in the field, so every record has a parent section.
   */
  public void save(@NotNull DataOutput out) throws IOException {
    if (parent == null) {
      parent = new TypecodeReference();
    }
    parent.save(out);
    CategoryIndex.writeString(out, typelist);
    CategoryIndex.writeString(out, code);
  }

  /**
   * Always leaves parent non-null, even when the stored parent was the empty placeholder.
   */
  public void read(@NotNull DataInput in) throws IOException {
    this.parent = new TypecodeReference();
    this.parent.read(in);
    this.typelist = CategoryIndex.readString(in);
    this.code = CategoryIndex.readString(in);
  }

  /**
   * Returns null when code is missing or the parent cannot be resolved. Otherwise it searches the
   * typecode's subtags for a tag named category whose code and typelist attributes both match.
   */
  public XmlTag resolveNode(Module module) {
    if (code == null) {
      return null;
    }
    final XmlTag typecode = (parent == null) ? null : parent.resolveNode(module);
    if (typecode == null) {
      return null;
    }

    final AggregateReader result = new AggregateReader(typecode)
      .subTags(Predicates.and(
        TagFilters.tagName("category"),
        TagFilters.attr("code", code),
        TagFilters.attr("typelist", typelist)
      ));

    // If several subtags match, the first one in the reader's order is returned.
    return Iterables.getFirst(result, null);
  }
}
