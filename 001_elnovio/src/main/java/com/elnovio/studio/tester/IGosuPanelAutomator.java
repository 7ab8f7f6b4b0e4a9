/*
 * Automation interface for a Gosu panel: reach its editor and results panel, switch between
 * expression, program and template modes, run, and clear output.
 */
package com.elnovio.studio.tester;

import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.util.SystemPanel;

public interface IGosuPanelAutomator extends IAutomator
{
  public GosuEditor getEditor();
  public SystemPanel getResultsPanel();
  public void setExpressionMode();
  public void setProgramMode();
  public void setTemplateMode();

  public void execute();
  public void clearOutput();
}
