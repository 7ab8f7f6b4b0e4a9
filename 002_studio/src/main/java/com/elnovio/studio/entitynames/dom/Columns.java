/*
 * Binds the Columns container: getColumns lists its Column children in document order, and
 * addColumn appends one or inserts it at an index.
 */
package com.elnovio.studio.entitynames.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.SubTagList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface Columns extends DomElement {
  @NotNull
  @SubTagList("Column")
  List<Column> getColumns();

  @SubTagList("Column")
  Column addColumn(int index);

  @SubTagList("Column")
  Column addColumn();
}
