/*
 * Automation adapter for a DataModelView that passes editor access, undo and redo straight to the
 * wrapped view.
 */
package com.elnovio.studio.shell.datamodel;

import com.elnovio.studio.editor.ITextEditorAutomator;

public class DataModelViewAutomator implements IDataModelViewAutomator
{
  public DataModelViewAutomator(DataModelView dataModelView)
  {
    _dataModelView = dataModelView;
  }

  public ITextEditorAutomator getEditor()
  {
    // Asks the view for its current editor at each call and returns that editor's automator.
    return _dataModelView.getEditor().getAutomator();
  }

  public void undo()
  {
    _dataModelView.undo();
  }

  public void redo()
  {
    _dataModelView.redo();
  }

  // Instance Variables
  private DataModelView _dataModelView;
}
