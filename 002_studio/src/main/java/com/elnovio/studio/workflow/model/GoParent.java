/*
 * Mixin for DOM elements that hold Go sub-tags, marked required with at least one occurrence, plus
 * an adder for new ones.
 */
package com.elnovio.studio.workflow.model;

import com.elnovio.studio.workflow.model.xml.Go;
import com.intellij.util.xml.Required;
import com.intellij.util.xml.SubTagList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface GoParent {
  @Required @MinOccurs(1) @SubTagList ("Go") @NotNull List<Go> getGos();

  @SubTagList ("Go")
  @MinOccurs(1)
  Go addGo();
}
