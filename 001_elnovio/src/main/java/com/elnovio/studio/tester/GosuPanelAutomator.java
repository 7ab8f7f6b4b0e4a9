/*
 * Exposes a GosuPanel to automation by forwarding editor and results access, mode switches, runs
 * and output clearing to the panel's own methods.
 */
package com.elnovio.studio.tester;

import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.util.SystemPanel;

public class GosuPanelAutomator implements IGosuPanelAutomator
{
  private GosuPanel _gosuPanel;

  public GosuPanelAutomator( GosuPanel gosuPanel )
  {
    _gosuPanel = gosuPanel;
  }

  public GosuEditor getEditor()
  {
    return _gosuPanel.getGosuEditor();
  }

  public SystemPanel getResultsPanel()
  {
    return _gosuPanel.getResultPanel();
  }

  public void setExpressionMode()
  {
    _gosuPanel.setExpressionMode();
  }

  public void setProgramMode()
  {
    _gosuPanel.setProgramMode();
  }

  public void setTemplateMode()
  {
    _gosuPanel.setTemplateMode();
  }

  /**
   * Starts a run the same way the Run action does outside template mode, including the busy-count
   * check.
   */
  public void execute()
  {
    _gosuPanel.execute();
  }

  public void clearOutput()
  {
    _gosuPanel.clearOutput();
  }
}
