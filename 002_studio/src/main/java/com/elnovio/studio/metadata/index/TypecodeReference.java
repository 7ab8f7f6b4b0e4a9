/*
 * Identifies one typecode tag by its code, the path of the file holding it and the name of its
 * enclosing typelist tag. It serves as a value key, can be written to and read back from an index
 * stream, and can be resolved back to a live tag. Equality and hashing use all three fields, but
 * resolution uses only the code and the typelist name.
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

public class TypecodeReference {

  @Nullable String code;
  @Nullable String baseFilePath;
  @Nullable String typelistName; // null for top level

  public TypecodeReference(@NotNull XmlTag typecode) {
    code = typecode.getAttributeValue("code");
    baseFilePath = typecode.getContainingFile().getVirtualFile().getPath();
    typelistName = typecode.getParentTag() == null ? null : typecode.getParentTag().getAttributeValue("name");
  }

  /**
   * Leaves every field null until read fills them from a stream.
   */
  public TypecodeReference() {

  }

  private static boolean equalsNS(Object o1, Object o2) {
    return o1 == null ? o2 == null : o1.equals(o2);
  }

  private int hashCodeNS(Object o) {
    return o == null ? 0 : o.hashCode();
  }

  @Override
  public int hashCode() {
    // A null field contributes 0, so a reference whose fields are all null hashes to 0.
    return 31 * (17 * hashCodeNS(code) + hashCodeNS(baseFilePath)) + hashCodeNS(typelistName);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof TypecodeReference) {
      TypecodeReference tr = (TypecodeReference) obj;
      return equalsNS(code, tr.code)
        && equalsNS(baseFilePath, tr.baseFilePath)
        && equalsNS(typelistName, tr.typelistName);
    }
    return false;
  }

  @Nullable
  public String getCode() {
    return code;
  }

  @Nullable
  public String getTypelistName() {
    return typelistName;
  }

  public XmlTag resolveNode(Module module) {
    if (code == null) {
      return null;
    }
    // Searches the typecode tags gathered for the typelist and returns the first whose code
    // matches, or null when none does; the stored file path plays no part.
    AggregateReader reader = AggregateReader.forTypelistName(module, typelistName);

    return Iterables.getFirst(reader.subTags(Predicates.and(TagFilters.tagName("typecode"),
        TagFilters.attr("code", code))), null);
  }

  /**
   * The order here (typelist name, code, path) must match read exactly, or the values land in the
   * wrong fields.
   */
  public void save(@NotNull DataOutput out) throws IOException {
    CategoryIndex.writeString(out, typelistName);
    CategoryIndex.writeString(out, code);
    CategoryIndex.writeString(out, baseFilePath);
  }

  public void read(@NotNull DataInput in) throws IOException {
    typelistName = CategoryIndex.readString(in);
    code = CategoryIndex.readString(in);
    baseFilePath = CategoryIndex.readString(in);
  }
}
