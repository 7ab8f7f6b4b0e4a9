/*
 * Base for automatable panels that write edits into a model; each panel starts with a border
 * layout.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.api.automation.IAutomatable;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public abstract class PropertyPanel extends JPanel implements IPanelModel, IAutomatable
{
  protected PropertyPanel()
  {
    setLayout(new BorderLayout());
  }
}
