package com.elnovio.studio.workflow.model;

import com.elnovio.studio.workflow.model.xml.Timeout;
import com.intellij.util.xml.SubTagList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Elements that may hold any number of Timeout children, including none.
 */
public interface TimeoutParent {
  /** Returns the list of Timeout children */
  @SubTagList("Timeout") @NotNull List<Timeout> getTimeouts();

  /** Adds new child to the Timeout collection (@SubTagList accessor) */
  @SubTagList("Timeout") Timeout addTimeout();
}
