package com.elnovio.studio.workflow.model;

import com.elnovio.studio.workflow.model.xml.Trigger;
import com.intellij.util.xml.SubTagList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Elements that may hold any number of Trigger children, including none.
 */
public interface TriggerParent {
  /** Returns the list of Trigger children */
  @SubTagList("Trigger") @NotNull List<Trigger> getTriggers();

  /** Adds new child to the Trigger collection (@SubTagList accessor) */
  @SubTagList("Trigger") Trigger addTrigger();
}
