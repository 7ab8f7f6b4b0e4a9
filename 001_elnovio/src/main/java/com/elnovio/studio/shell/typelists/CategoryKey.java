/*
 * Value key built from a category node's typelist and code, both read once at construction.
 * Categories can then be compared or hashed by those two strings alone.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;

class CategoryKey {
  private final String _typelist;
  private final String _code;

  CategoryKey(CategoryNode category) {
    _code = category.getCode();
    _typelist = category.getTypelist();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    CategoryKey that = (CategoryKey) o;

    // Both comparisons are null-safe, so two null fields count as equal. A key with both fields
    // null hashes to 0.
    if (_code != null ? !_code.equals(that._code) : that._code != null) return false;
    if (_typelist != null ? !_typelist.equals(that._typelist) : that._typelist != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = _typelist != null ? _typelist.hashCode() : 0;
    result = 31 * result + (_code != null ? _code.hashCode() : 0);
    return result;
  }
}
