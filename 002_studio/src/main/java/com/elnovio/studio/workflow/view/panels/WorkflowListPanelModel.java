package com.elnovio.studio.workflow.view.panels;

import java.util.List;

import javax.swing.JComponent;

/**
 * Contract relied on by WorkflowListPanel. The panel indexes getList() and its own rows in
 * parallel and passes the same index to removeListElement. It lays out the result of buildFields
 * in a grid with getColumns().length columns. getMinRows is compared against the row count, which
 * excludes the header row.
 */
public interface WorkflowListPanelModel<T> {
    /**
     * @return true if this model has a column header, false otherwise.
     */
    public boolean columnHeaderVisible();

    /**
     * @return array containing the list's column headers.  The size of the array determines the number of columns in the
     * list panel.
     */
    public String[] getColumns();

    /**
     * @return the list object that the model uses.
     */
    public List<T> getList();

    /**
     * @return a new instance of the list element that the model uses.
     */
    public T newListElement();

    /**
     * Remove the element of the list at the i-th index.
     * @param i index of the element to remove
     */
    public void removeListElement(int i);

    /**
     * Build fields to represent a row.
     * @param t the element of the list that this row represents
     * @param parentPanel The parent list panel that holds the row
     * @return JComponent array containing as many fields as there are columns in the list panel
     */
    public JComponent[] buildFields(T t, WorkflowListPanel parentPanel);

    /**
     * Persist changes made locally to the <code>row</code> into the underlying model.
     * @param row the list of field components that contains the changes
     * @param element the element of the list that the row represents
     */
    public void commitChanges(JComponent[] row, T element);

    /**
     * Gets the parent <code>WorkflowListPanel</code> in which this model is being used.
     * @return the parent list panel
     */
    public WorkflowListPanel getListPanel();

    /**
     * Returns the minimum number of rows in the list. A list will not allow the removal of the last minRows row.
     * @return minimum number of rows
     */
    public int getMinRows();
}
