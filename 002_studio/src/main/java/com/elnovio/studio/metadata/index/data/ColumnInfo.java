package com.elnovio.studio.metadata.index.data;

/**
 * One column of an indexed entity, by name and type name.
 */
public class ColumnInfo {
  public String name;
  public String type;

  public ColumnInfo(String name, String type) {
    this.name = name;
    this.type = type;
  }

  @Override
  public String toString() {
    // A column "Name" of type "varchar" prints as "Name:varchar".
    return name + ":" + type;
  }
}
