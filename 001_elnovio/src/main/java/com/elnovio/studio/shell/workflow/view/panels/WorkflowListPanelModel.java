/*
 * Defines what WorkflowListPanel needs from its data source: columns, the backing list, creating
 * and removing elements, building a row's components, writing them back, and a minimum row count.
 */
package com.elnovio.studio.shell.workflow.view.panels;

import java.util.List;

import javax.swing.JComponent;

public interface WorkflowListPanelModel
{

  public boolean columnHeaderVisible();
  public String[] getColumns();
  List getList();
  Object newListElement();
  void removeListElement(int index);
  JComponent[] buildFields(Object rowData, WorkflowListPanel listPanel);
  void commitChanges(JComponent[] fields, Object rowData);

  public WorkflowListPanel getListPanel();
  public int getMinRows();
}
