// Stand-in for the IDE platform's DOM forms (not the real platform).
package com.intellij.util.xml.ui;

import com.intellij.util.ui.ColumnInfo;

public abstract class StringColumnInfo<T> extends ColumnInfo<T, String> {
  public StringColumnInfo(String name) { super(name); }
}
