/*
 * Builds a Swing panel that shows a GWSTable in a scroll pane under a toolbar of Add, Duplicate
 * and Remove buttons, plus one extra button for each action in an optional ActionResources set.
 * Each of the three row actions asks the model's entity controller whether the change is allowed,
 * lets the table's prompt filter cancel it, makes the change through the controller, and then
 * tells the model. When an undo manager came from the CellChangeHandler and the controller is an
 * IUndoableTableEntityController, each action also records a StateEdit inside an undo atom. Button
 * enablement is recomputed from the controller after every selection change and after each action.
 * The automator drives the same buttons and model, so scripted callers pass the same checks and
 * get an AutomationFailureException when a button is disabled.
 */
package com.elnovio.studio.table;

import com.elnovio.commons.util.CollectionUtil;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.automation.AutomationFailureException;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;
import com.elnovio.studio.util.DisplayKeyXPToolBarButton;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.ToolBar;
import com.elnovio.studio.util.XPToolBarButton;
import com.elnovio.studio.util.actions.ActionResources;
import com.elnovio.studio.util.actions.GenericAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;

import org.apache.commons.lang.ObjectUtils;

public class GWSEditorPanel<P> extends JPanel implements IAutomatable
{
  private XPToolBarButton _addButton;
  private XPToolBarButton _removeButton;
  private XPToolBarButton _duplicateButton;
  private GWSTable _table;
  private ActionResources _actions;
  protected ToolBar _toolbar;

  /**
   * Classpath resource path shared by the options-style Add button and the plain AddAction.
   */
  private static final String ADD_ICON_NAME = "com/elnovio/studio/resources/images/add.gif";

  private static ImageIcon getAddIcon() {
    return StudioUtilities.loadIcon(ADD_ICON_NAME);
  }

  /**
   * Set only when addActionInfo.hasOptions() is true; otherwise it stays null, and setElementTypes
   * and the automator's add(String) need that branch.
   */
  protected IGWSEditorPanelPopupMenu<P> _addPopup;
  /**
   * Kept only when a handler is supplied; the automator's setValue reports its undo edits through
   * it.
   */
  private CellChangeHandler _cellChangeHandler;


  /**
   * Does no setup, so _table and the buttons stay null until a subclass calls one of the setup
   * overloads itself.
   */
  protected GWSEditorPanel()
  {
  }

  public GWSEditorPanel(List<ITableColumnInfo> columns, ITableEntityController controller,
                        Collection<? extends P> elementTypes, ActionResources actions,
                        CellChangeHandler cellChangeHandler, PromptPreFilter promptFilter,
                        IAddActionInfo<P> addActionInfo)
  {
    // Assigned before setup because createUI reads _actions when it builds the toolbar.
    _actions = actions;
    setup(columns, controller, elementTypes, promptFilter, cellChangeHandler, addActionInfo);
  }

  /**
   * Leaves _actions null, so no extra action buttons are added to the toolbar.
   */
  public GWSEditorPanel(List<ITableColumnInfo> columns, ITableEntityController controller,
                        Collection<? extends P> elementTypes,
                        CellChangeHandler cellChangeHandler, PromptPreFilter promptFilter,
                        IAddActionInfo<P> addActionInfo)
  {
    setup(columns, controller, elementTypes, promptFilter, cellChangeHandler, addActionInfo);
  }

  /**
   * Takes the popup from the caller, for example a GWSEditorPanelListPopup; the overloads without
   * addPopup get a new GWSEditorPanelJPopupMenu.
   */
  public GWSEditorPanel(List<ITableColumnInfo> columns, ITableEntityController controller,
                        Collection<? extends P> elementTypes, ActionResources actions,
                        CellChangeHandler cellChangeHandler, PromptPreFilter promptFilter,
                        IAddActionInfo<P> addActionInfo, IGWSEditorPanelPopupMenu<P> addPopup)
  {
    _actions = actions;
    setup(columns, controller, elementTypes, promptFilter, cellChangeHandler, addActionInfo, addPopup);
  }

  public GWSEditorPanel(List<ITableColumnInfo> columns, ITableEntityController controller,
                        Collection<? extends P> elementTypes,
                        CellChangeHandler cellChangeHandler, PromptPreFilter promptFilter,
                        IAddActionInfo<P> addActionInfo, IGWSEditorPanelPopupMenu<P> addPopup)
  {
    setup(columns, controller, elementTypes, promptFilter, cellChangeHandler, addActionInfo, addPopup);
  }

  /**
   * Overridable factory called from setup during construction, so a subclass override runs before
   * that subclass's own field initializers.
   */
  protected GWSTableModel createTableModel(List<ITableColumnInfo> columns, ITableEntityController controller)
  {
    return new GWSTableModel(columns, controller);
  }

  protected GWSTable createTable(GWSTableModel beanArrayModel, CellChangeHandler cellChangeHandler, PromptPreFilter promptFilter)
  {
    return new GWSTable(beanArrayModel, cellChangeHandler, promptFilter);
  }

  protected void setup(List<ITableColumnInfo> columns, ITableEntityController controller,
                       Collection<? extends P> elementTypes, PromptPreFilter promptFilter, CellChangeHandler cellChangeHandler,
                       IAddActionInfo<P> addActionInfo)
  {
    createUI(createTableModel(columns, controller), elementTypes, cellChangeHandler, promptFilter, addActionInfo,
            new GWSEditorPanelJPopupMenu<P>());
  }

  protected void setup(List<ITableColumnInfo> columns, ITableEntityController controller,
                       Collection<? extends P> elementTypes, PromptPreFilter promptFilter, CellChangeHandler cellChangeHandler,
                       IAddActionInfo<P> addActionInfo, IGWSEditorPanelPopupMenu<P> addPopup)
  {
    createUI(createTableModel(columns, controller), elementTypes, cellChangeHandler, promptFilter, addActionInfo,
            addPopup);
  }

  private void createUI(GWSTableModel beanArrayModel, Collection<? extends P> elementTypes,
                        CellChangeHandler cellChangeHandler,
                        PromptPreFilter promptFilter, IAddActionInfo<P> addActionInfo, IGWSEditorPanelPopupMenu<P> addPopup)
  {
    BorderLayout borderLayout = new BorderLayout();
    setLayout(borderLayout);
    // Leaves an 8-pixel empty margin on every side of the panel.
    setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

    JPanel tablePanel = new JPanel();
    tablePanel.setLayout(new BorderLayout());
    _table = createTable(beanArrayModel, cellChangeHandler, promptFilter);
    JScrollPane scrollPane = new JScrollPane(_table);
    // Draws a 1-pixel line around the scroll pane in the look-and-feel "controlShadow" colour.
    scrollPane.setBorder(BorderFactory.createMatteBorder(
            1, 1, 1, 1, UIManager.getColor("controlShadow")));
    tablePanel.add(scrollPane, BorderLayout.CENTER);
    add(tablePanel, BorderLayout.CENTER);

    // Stays null when no handler is given, which turns off undo recording in all three actions.
    AtomicUndoManager undoMgr = null;
    if (cellChangeHandler != null)
    {
      _cellChangeHandler = cellChangeHandler;
      undoMgr = _cellChangeHandler.getUndoManager();
    }

    // addActionInfo must not be null. With options, the Add button only opens a popup of
    // per-element-type AddActions; without options, a single AddAction passes a null parameter to
    // addEntity.
    if (addActionInfo.hasOptions()) {
      _addButton = new DisplayKeyXPToolBarButton("GWSEditorPanel.Add___", getAddIcon());
      _addPopup = addPopup;
      // Runs after _addPopup is assigned, because setElementTypes clears and refills that popup.
      setupElementChoices(elementTypes, addActionInfo, undoMgr);
      _addButton.addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent e) {
          // Before each show, menu items whose action reports disabled are hidden and disabled,
          // while non-menu components stay visible. AddAction.isEnabled consults isAvailable, so
          // availability is checked again on every click.
          for (Component item : _addPopup.getComponents()) {
            item.setVisible(!(item instanceof JMenuItem) || ((JMenuItem) item).getAction().isEnabled());
            item.setEnabled(!(item instanceof JMenuItem) || ((JMenuItem) item).getAction().isEnabled());
          }
          // Anchors the popup at the button's bottom-left corner: x is 0 and y is the button
          // height.
          _addPopup.show(_addButton, 0, _addButton.getHeight());
        }
      });
    }
    else
    {
      final AbstractAction addAction = new AddAction(undoMgr);
      _addButton = new DisplayKeyXPToolBarButton(addAction);
      _addButton.setText("GWSEditorPanel.Add");
    }

    final AbstractAction duplicateAction = new DuplicateAction(undoMgr);
    _duplicateButton = new DisplayKeyXPToolBarButton(duplicateAction);
    _duplicateButton.setMnemonic('D');
    _duplicateButton.setText("GWSEditorPanel.Duplicate");

    final AbstractAction removeAction = new RemoveAction(undoMgr);
    _removeButton = new DisplayKeyXPToolBarButton(removeAction);
    _removeButton.setText("GWSEditorPanel.Remove");

    // Sets the initial enablement before any selection event arrives.
    updateButtons();

    // Row selection and column selection both trigger a recompute, so the buttons stay current
    // whichever selection model fires.
    _table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(final ListSelectionEvent e) {
        updateButtons();
      }
    });
    _table.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        updateButtons();
      }
    });

    // The toolbar order is Add, Duplicate, Remove, each separated, followed by any extra actions.
    _toolbar = new ToolBar();
    add(_toolbar, BorderLayout.NORTH);
    _toolbar.add(_addButton);
    _toolbar.addSeparator();
    _toolbar.add(_duplicateButton);
    _toolbar.addSeparator();
    _toolbar.add(_removeButton);

    // Every value in ActionResources must be a GenericAction or the cast throws; each button is
    // labelled with the action's NAME and is enabled when created.
    if (_actions != null) {
      _toolbar.addSeparator();
      Enumeration keys = _actions.getKeys();
      while (keys.hasMoreElements()) {
        GenericAction ga = (GenericAction) _actions.getObject((String) keys.nextElement());
        XPToolBarButton btn = new XPToolBarButton(ga);
        btn.setText((String) ga.getValue(Action.NAME));
        btn.setEnabled(true);
        _toolbar.add(btn);
      }
    }
  }

  /**
   * Overridable hook that sets the initial popup choices during construction.
   */
  protected void setupElementChoices(Collection<? extends P> elementTypes, IAddActionInfo<P> addActionInfo, AtomicUndoManager undoMgr)
  {
    setElementTypes(elementTypes, addActionInfo, undoMgr);
  }

  /**
   * Clears the popup and adds one AddAction per element type in iteration order; an empty
   * collection leaves the popup empty. Callers should pass the same undo manager so that later
   * adds still record undo.
   */
  public void setElementTypes(Collection<? extends P> elementTypes, IAddActionInfo<P> addActionInfo, AtomicUndoManager undoMgr)
  {
    _addPopup.removeAll();
    for (P elementType: elementTypes) {
      _addPopup.add(new AddAction(undoMgr, elementType, addActionInfo));      
    }
  }

  /**
   * Recomputes enablement for all three buttons from the controller. Add depends only on canAdd,
   * while Remove and Duplicate also need a valid selected row.
   */
  private void updateButtons()
  {
    int selectedRow = _table.getSelectedRow();
    // getSelectedRow returns -1 when nothing is selected; the upper bound also rejects a stale
    // index, e.g. index 3 in a 3-row table leaves both buttons disabled.
    final boolean bRowSelected = selectedRow != -1 && selectedRow < _table.getRowCount();
    _removeButton.setEnabled(bRowSelected && canDelete(getModel().getRow(selectedRow)));
    _duplicateButton.setEnabled(bRowSelected && canDuplicate(getModel().getRow(selectedRow)));
    _addButton.setEnabled(canAdd());
  }

  public XPToolBarButton getAddButton() {
    return _addButton;
  }

  public XPToolBarButton getRemoveButton() {
    return _removeButton;
  }

  public XPToolBarButton getDuplicateButton() {
    return _duplicateButton;
  }

  public GWSTable getTable()
  {
    return _table;
  }

  public GWSTableModel getModel()
  {
    return _table.getModel();
  }

  /**
   * Each call wraps a new automator instance in a SafeAutomatorProxy.
   */
  public IGWSEditorAutomator getAutomator()
  {
    return SafeAutomatorProxy.get(IGWSEditorAutomator.class, new GWSEditorAutomator());
  }

  /**
   * Add a new record
   */
  private class AddAction
          extends AbstractAction
  {
    private AtomicUndoManager _undoMgr;
    /**
     * _param and _info stay null for the plain constructor, so isEnabled returns true and
     * addEntity receives null.
     */
    private P _param;
    private IAddActionInfo<P> _info;

    public AddAction(AtomicUndoManager undoMgr)
    {
      super(StudioDisplayKeys.instance().resolve("GWSEditorPanel.Add"), getAddIcon());
      _undoMgr = undoMgr;
    }

    public AddAction(AtomicUndoManager undoManager, P addParam, IAddActionInfo<P> info)
    {
      // The action name comes from info.getName, and that is the menu item text that the
      // automator's add(String) matches exactly.
      super(info.getName(addParam));
      _undoMgr = undoManager;
      _param = addParam;
      _info = info;
    }

    public void actionPerformed(ActionEvent e)
    {
      // Checks canAdd again because the action can also run from a popup item or doClick, not only
      // from the enabled button.
      if (!canAdd()) {
        return;
      }
      // A prompt filter that refuses acceptEdit cancels the add before the controller is touched.
      if (_table.getPromptFilter() != null && _table.getPromptFilter().acceptEdit() == false)
      {
        return;
      }
      Object newItem = getModel().getEntityController().addEntity(_param);
      // A null result means the controller added nothing, so the model, undo history and selection
      // are left unchanged.
      if (newItem != null)
      {
        getModel().beanAppended(newItem);

        // If undo is enabled, create an undo entry
        if (_undoMgr != null)
        {
          if (getModel().getEntityController() instanceof IUndoableTableEntityController)
          {
            try
            {
              // endUndoAtom sits in finally so the atom stays balanced even if createAddUndoItem
              // throws.
              _undoMgr.beginUndoAtom("Array Change");
              StateEditable undoItem = ((IUndoableTableEntityController) getModel().getEntityController()).
                      createAddUndoItem(newItem, getModel(), _table.getPromptFilter());
              if (undoItem != null)
              {
                // StateEdit stores the item's state when it is constructed and again at end(), so
                // end() runs before the edit goes to the manager.
                StateEdit transaction = new StateEdit(undoItem, "_Array Change");
                transaction.end();
                _undoMgr.addEdit(transaction);
              }
            }
            finally
            {
              _undoMgr.endUndoAtom();
            }
          }
        }

        // Starts editing the first column of the last row, which is where beanAppended placed the
        // new entity.
        _table.showCellForEdit(_table.getRowCount() - 1, 0);
        updateButtons();
      }
    }

    /**
     * The options popup reads this override when it decides which items to show and enable.
     */
    public boolean isEnabled() {
      return _info == null || _info.isAvailable(_param);
    }
  }

  /**
   * Duplicate the currently selected record
   */
  private class DuplicateAction
          extends AbstractAction
  {
    private AtomicUndoManager _undoMgr;

    public DuplicateAction(AtomicUndoManager undoMgr)
    {
      super(StudioDisplayKeys.instance().resolve("GWSEditorPanel.Duplicate"),
              StudioUtilities.loadIcon("com/elnovio/studio/resources/images/Duplicate.png"));
      _undoMgr = undoMgr;
    }

    public void actionPerformed(ActionEvent e)
    {
      // Needs a selected row; updateButtons enables Duplicate only when the selection is valid.
      Object sourceRow = getModel().getRow(_table.getSelectedRow());
      if (!canDuplicate(sourceRow))
      {
        return;
      }
      if (_table.getPromptFilter() != null && _table.getPromptFilter().acceptEdit() == false)
      {
        return;
      }
      // A null duplicate aborts the action before the model or undo history changes.
      Object newRow = getModel().getEntityController().duplicateEntity(sourceRow);
      if (newRow == null)
      {
        return;
      }
      getModel().beanAppended(newRow);

      // If undo is enabled, create an undo entry
      if (_undoMgr != null)
      {
        if (getModel().getEntityController() instanceof IUndoableTableEntityController)
        {
          try
          {
            _undoMgr.beginUndoAtom("Array Change");
            StateEditable addUndoItem = ((IUndoableTableEntityController) getModel().getEntityController()).
                    createAddUndoItem(newRow, getModel(), _table.getPromptFilter());
            if (addUndoItem != null)
            {
              StateEdit transaction = new StateEdit(addUndoItem, "_Array Change");
              transaction.end();
              _undoMgr.addEdit(transaction);
            }
          }
          finally
          {
            _undoMgr.endUndoAtom();
          }
        }
      }

      // Starts editing the appended copy in the last row, keeping the column that was selected.
      _table.showCellForEdit(_table.getRowCount() - 1, _table.getSelectedColumn());
      updateButtons();
    }
  }

  /**
   * Removes the selected record
   */
  private class RemoveAction extends AbstractAction
  {
    private AtomicUndoManager _undoMgr;

    public RemoveAction(AtomicUndoManager undoMgr)
    {
      super(StudioDisplayKeys.instance().resolve("GWSEditorPanel.Remove"),
              StudioUtilities.loadIcon("com/elnovio/studio/resources/images/delete.gif"));
      _undoMgr = undoMgr;
    }

    /**
     * synchronized locks this action instance, so two calls on it cannot overlap.
     */
    public synchronized void actionPerformed(ActionEvent e)
    {
      int selectedRow = _table.getSelectedRow();
      // With no selection nothing is removed, but the code still falls through to the
      // repositioning and the button refresh.
      if (selectedRow != -1 && _table.getRowCount() > 0)
      {
        Object row = getModel().getRow(selectedRow);
        if (!canDelete(row))
        {
          return;
        }
        if (_table.getPromptFilter() != null && _table.getPromptFilter().acceptEdit() == false)
        {
          return;
        }
        // A null result means the controller declined, so the model and undo history are left
        // unchanged.
        Object removedRow = getModel().getEntityController().removeEntity(row);
        if (removedRow != null)
        {
          getModel().beanRemoved(selectedRow);

          // If undo is enabled, create an undo entry
          if (_undoMgr != null)
          {
            if (getModel().getEntityController() instanceof IUndoableTableEntityController)
            {
              try
              {
                _undoMgr.beginUndoAtom("Array Change");
                StateEditable removeUndoItem = ((IUndoableTableEntityController) getModel().getEntityController()).
                        createRemoveUndoItem(row, selectedRow, getModel(), _table.getPromptFilter());
                if (removeUndoItem != null)
                {
                  StateEdit transaction = new StateEdit(removeUndoItem, "_Array Change");
                  transaction.end();
                  _undoMgr.addEdit(transaction);
                }
              }
              finally
              {
                _undoMgr.endUndoAtom();
              }
            }
          }
        }
      }

      // Steps back when the removed row was the last one. Example: remove index 2 of 3 rows, 2
      // rows remain, and 2 >= 2 gives 1. Removing the only row gives -1.
      if (selectedRow >= _table.getRowCount())
      {
        selectedRow -= 1;
      }
      _table.showCellForEdit(selectedRow, _table.getSelectedColumn());

      updateButtons();
    }
  }

  /**
   * These three checks drive both button enablement and the guards inside each action.
   */
  private boolean canDelete(Object row) {
    return getModel().getEntityController().canRemoveEntity(row);
  }

  private boolean canDuplicate(Object row) {
    return getModel().getEntityController().canDuplicateEntity(row);
  }

  private boolean canAdd() {
    return getModel().getEntityController().canAddEntity();
  }

  private class GWSEditorAutomator implements IGWSEditorAutomator
  {
    public Object getValue(int row, int column)
    {
      return _table.getValueAt(row, column);
    }

    public void setValue(final int row, final int column, Object value)
    {
      // Captures the value before the write so that undo can restore it.
      final Object oldValue = getValue(row, column);
      // Writes through the column info, passing the value and its string form;
      // ObjectUtils.toString turns null into "".
      getModel()
              .getColumn(column)
              .setFieldValue(getModel().getRow(row), value, ObjectUtils.toString(value));

      // Undo and redo reapply oldValue or value at the row and column indexes captured at this
      // point.
      _cellChangeHandler.undoableEditHappened(new UndoableEditEvent(this, new AbstractUndoableEdit()
      {
        public void undo() throws CannotUndoException
        {
          getModel().getColumn(column)
                  .setFieldValue(getModel().getRow(row), oldValue, ObjectUtils.toString(oldValue));
        }

        public void redo() throws CannotRedoException
        {
          getModel().getColumn(column)
                  .setFieldValue(getModel().getRow(row), value, ObjectUtils.toString(value));
        }
      }));
    }

    /**
     * With options, clicking only opens the popup, so nothing is added; use add(String) instead.
     */
    public void add()
    {
      if (_addButton.isEnabled())
      {
        _addButton.doClick();
      }
      else
      {
        throw new AutomationFailureException("Add button disabled");
      }
    }

    /**
     * Needs the options branch, where _addPopup is set. The click opens the popup and refreshes
     * each item's enabled state, then the first item whose text equals option is clicked.
     */
    public void add(String option)
    {
      if (_addButton.isEnabled())
      {
        _addButton.doClick();
        // Collects the texts of the items checked, so the failure message lists every available
        // option.
        List<String> options = new ArrayList<String>();
        for (Component component: _addPopup.getComponents()) {
          if (component instanceof JMenuItem) {
            JMenuItem menuItem = (JMenuItem) component;
            options.add(menuItem.getText());
            if (ObjectUtils.equals(menuItem.getText(), option)) {
              if (menuItem.isEnabled()) {
                menuItem.doClick();
                return;
              } else {
                throw new AutomationFailureException(option + " is disabled.");
              }
            }
          }
        }
        // Fallthrough
        throw new AutomationFailureException(option + " not available under Add button.  Available options are: " + CollectionUtil.join(options, ","));
      }
      else
      {
        throw new AutomationFailureException("Add button disabled");
      }
    }

    public void selectRow(int row)
    {
      // Selects a single row; the selection listener then recomputes the buttons.
      _table.getSelectionModel().setSelectionInterval(row, row);
    }

    public int getSelectedRowIndex()
    {
      return _table.getSelectedRow();
    }

    public void remove()
    {
      if (_removeButton.isEnabled())
      {
        _removeButton.doClick();
      }
      else
      {
        throw new AutomationFailureException("Remove button disabled");
      }
    }

    public void duplicate() {
      if (_duplicateButton.isEnabled())
      {
        _duplicateButton.doClick();
      }
      else
      {
        throw new AutomationFailureException("Duplicate button disabled");
      }
    }

    /**
     * Names are read from the model in model column order.
     */
    public String[] getColumnNames()
    {
      int count = getModel().getColumnCount();
      String[] names = new String[count];
      for (int i = 0; i < count; i++)
      {
        names[i] = getModel().getColumnName(i);
      }
      return names;
    }

    public int getRowCount()
    {
      return getModel().getRowCount();
    }

    public int getEditingColumnIndex()
    {
      // JTable returns -1 when no cell is being edited; the same holds for getEditingRow.
      return _table.getEditingColumn();
    }

    public int getEditingRowIndex()
    {
      return _table.getEditingRow();
    }
  }
}
