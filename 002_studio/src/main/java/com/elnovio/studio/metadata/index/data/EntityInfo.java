/*
 * Mutable holder for an entity name and its list of columns, which callers fill after
 * construction; toString prints the name followed by the list.
 */
package com.elnovio.studio.metadata.index.data;

import java.util.ArrayList;
import java.util.List;

public class EntityInfo {
  public String name;

  public EntityInfo(String name) {
    this.name = name;
  }

  public List<ColumnInfo> columns = new ArrayList<>();

  @Override
  public String toString() {
    return name + columns.toString();
  }
}
