package com.elnovio.studio.metadata.index.data;

/**
 * One column of an indexed entity, by name and type name.
 */
public class ColumnInfo {
  public String name;
  public String type;
}
