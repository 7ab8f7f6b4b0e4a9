package com.elnovio.studio.project;

import com.elnovio.studio.api.automation.IAutomator;

import java.util.List;

/**
 * Automation hook for choosing an SCM adapter and reaching the options panel of the chosen
 * adapter.
 */
public interface ISCMPropertiesBasePanelAutomator extends IAutomator
{
  /**
   * Sets the scm adapter.
   *
   * @param scmAdapter the scm adapter to set.
   */
  void setScmAdapter( String scmAdapter );

  /**
   * Gets the installed adapters in the IDE.
   *
   * @see List
   */
  List<String> getAdapters();

  /**
   * Returns the scmAdapter's options panel.
   *
   * @see PropertyPanel
   * @return the options panel.
   */
  PropertyPanel getScmAdapterOptionsPanel();
}
