/*
 * Builds the editor view for one typelist: a detail panel on top and a tab pane below with a codes
 * tab and a filters tab. All three panels edit the same data object taken from the resource tree's
 * typelist, and they share one undo manager and one edit predicate. `refresh` drops the undo
 * history, resets the controller singleton, re-reads the typelist and rebuilds the main panel. An
 * inner automator drives the same tables and buttons for scripted use and is wrapped by
 * `SafeAutomatorProxy`.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.shell.AbstractView;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.automation.AutomationFailureException;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.fields.TextIntelliTextField;
import com.elnovio.studio.shell.typelists.automation.ITypelistEditorAutomator;
import com.elnovio.studio.tabpane.TabPane;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.swing.ActionPredicate;

import gw.api.scm.ScmAdapterException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class TypelistView extends AbstractView implements IAutomatable {

  /**
   * Replaced by `refresh`; panels built earlier keep the data object they were given until the
   * main panel is rebuilt.
   */
  private TypelistResource _typelistState;
  private TypelistDetailPanel _typelistDetailPanel;
  private TabPane _tabPane;
  private TypecodesPanel _typecodesPanel;
  private TypefiltersPanel _typefiltersPanel;
  /**
   * The inner implementation reads the view's panel fields at call time, so its widget methods
   * need `generateMainPanel` to have run first.
   */
  private final ITypelistEditorAutomator _automator = SafeAutomatorProxy.get(ITypelistEditorAutomator.class, new UnsafeTypelistEditorAutomatorImpl());
  private final TypelistResourceTree _resourceTree;
  private final AtomicUndoManager _undoManager;

  public TypelistView(TypelistResourceTree typelistResourceTree) {
    _resourceTree = typelistResourceTree;
    // Read once here and again on each `refresh`.
    _typelistState = typelistResourceTree.getTypelist();
    _undoManager = new AtomicUndoManager();
  }

  public TypelistResourceTree getResourceTree() {
    return _resourceTree;
  }

  @Override
  protected JComponent generateMainPanel() {
    // Built on each panel build so the filter captures the `_typelistState` current at that
    // moment.
    final TypelistPromptPreFilter promptFilter = new TypelistPromptPreFilter(_typelistState, _resourceTree);
    // One predicate is shared by the detail panel and both tabs, so every edit asks the same
    // filter whether it may proceed.
    ActionPredicate editPredicate = new ActionPredicate() {
      @Override
      public boolean accept() {
        return promptFilter.acceptEdit();
      }
    };

    _typelistDetailPanel = new TypelistDetailPanel(_typelistState.getData(), editPredicate, _undoManager);

    _tabPane = new TabPane(0);

    // Both tabs get the same `getData()` object as the detail panel, so a change made in one panel
    // is made on that shared data.
    _typecodesPanel = new TypecodesPanel(_resourceTree.getModule(), _typelistState.getData(), editPredicate, _undoManager);
    _typefiltersPanel = new TypefiltersPanel(_resourceTree.getModule(), _typelistState.getData(), editPredicate, _undoManager);

    _tabPane.addTab("TypelistView.Codes", null, _typecodesPanel);
    _tabPane.addTab("TypelistView.Filters", null, _typefiltersPanel);

    // The codes tab is shown first; `showFilters` in the automator switches to the filters tab.
    _tabPane.selectTabWithContent(_typecodesPanel, true);

    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.add(_typelistDetailPanel, BorderLayout.NORTH);
    mainPanel.add(_tabPane, BorderLayout.CENTER);

    return mainPanel;
  }

  @Override
  public void refresh() {
    // History is dropped first because its edits were made on panels bound to the data that is
    // about to be replaced.
    _undoManager.discardAllEdits();

    dispose();
    // The controller reset happens before the typelist is re-read from the tree.
    TypelistResourceController.getInstance().reset();
    _typelistState = _resourceTree.getTypelist();
    // Comes after the re-read so a panel built by `generateMainPanel` binds to the new
    // `_typelistState`.
    resetMainPanel();
    super.refresh();
  }

  @Override
  protected AtomicUndoManager getUndoManager() {
    return _undoManager;
  }

  protected void edit() {
    // Intentionally a no-op
  }

  @Override
  protected void setupPromptFilter() {
    // The prompt filter is created in generateMainPanel instead
  }

  /**
   * The detail panel saves its model before the typelist is saved, so its values are already in
   * place when `save` runs; an `IOException` from `save` propagates to the caller.
   */
  public void commitChanges() throws IOException {
    _typelistDetailPanel.saveModel();
    _typelistState.save();
  }

  public void dispose() {
    // Nothing to do here
  }

  public String getDisplayName() {
    return _typelistState.getName();
  }

  /**
   * The flags are ignored, and the same icon is returned every time.
   */
  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/Typelist.png");
  }

  public ITypelistEditorAutomator getAutomator() {
    return _automator;
  }

  /**
   * Dirtiness comes from the typelist state, not from the undo manager.
   */
  @Override
  public boolean isDirty() {
    return _typelistState.isDirty();
  }

  @Override
  public SourceInfoTree verify(boolean bRecursive, boolean bSelection, int[] warnings, int[] errors) {
    return _resourceTree.verify(bRecursive, bSelection, warnings, errors);
  }

  /**
   * Locates table rows either by index or by a map from column name to expected cell value. Values
   * to set are passed as `null` when `null` and otherwise as `toString()`.
   */
  private class UnsafeTypelistEditorAutomatorImpl implements ITypelistEditorAutomator {
    public void openForEdit() throws ScmAdapterException {
      // After opening the typelist for edit, the tree's cached SCM status is removed from the
      // cache, so a later status query does not use the entry from before the edit.
      _typelistState.edit();
      ScmStatusMonitor.instance().removeFromCache(_resourceTree);
    }

    public void saveIfDirty() throws IOException {
      // Saves only when there are unsaved changes.
      if (_typelistState.isDirty()) {
        _typelistState.save();
      }
    }

    public File getExtensionsDir() {
      return CommonsConfigResourceKeys.EXTENSIONS_DIR.getDir().getDirForModule(_resourceTree.getModule());
    }

    public String getTypelistDescription() {
      return getTypelistDescriptionWidget().getText();
    }

    public void setTypelistDescription(String desc) {
      getTypelistDescriptionWidget().setText(desc);
    }

    public TextIntelliTextField getTypelistDescriptionWidget() {
      return _typelistDetailPanel.getDescription();
    }

    public boolean hasTypecode(String typecode) {
      // A row matches when its Code column equals the given typecode.
      return _typecodesPanel.getListEditorPanel().getTable().getAutomator().hasRow(createTypelistTableMap(typecode));
    }

    public boolean hasTypecodeField(String typecode, String fieldName, Object expectedValue) {
      Map<String, String> nameValuePairs = createTypelistTableMap(typecode);
      // Adds the field's expected value to the match, so one row must hold both the code and that
      // value, compared as strings; an `Integer` 3 is matched as "3".
      nameValuePairs.put(fieldName, expectedValue.toString());
      return _typecodesPanel.getListEditorPanel().getTable().getAutomator().hasRow(nameValuePairs);
    }

    public void assertTypecodeFieldEditability(String typecode, String fieldName, boolean expectedEditability) {
      Map<String, String> nameValuePairs = createTypelistTableMap(typecode);
      _typecodesPanel.getListEditorPanel().getTable().getAutomator().assertCellEditability(nameValuePairs, fieldName, expectedEditability);
    }

    public void setTypecodeField(int row, String fieldName, Object value) {
      // A `null` value stays `null`; any other value is sent as its string form.
      _typecodesPanel.getListEditorPanel().getTable().getAutomator().setCellValue(row, fieldName, value == null ? null : value.toString());
    }

    public void setTypecodeField(String typecode, String fieldName, Object value) {
      _typecodesPanel.getListEditorPanel().getTable().getAutomator().setCellValue(createTypelistTableMap(typecode), fieldName, value == null ? null : value.toString());
    }

    public Component getTypecodeFieldWidget(int row, String fieldName) {
      return _typecodesPanel.getListEditorPanel().getTable().getAutomator().getEditorForCell(row, fieldName);
    }

    public void selectTypecode(String typecode) {
      _typecodesPanel.getListEditorPanel().getTable().getAutomator().selectRow(createTypelistTableMap(typecode));
    }

    public boolean hasCategory(String typelist, String typecode) {
      // Searches the category table for the currently selected typecode and matches on both the
      // Typelist and the Code columns.
      return _typecodesPanel.getSelectedCategoryListEditorPanel().getTable().getAutomator().hasRow(createCategoryTableMap(typelist, typecode));
    }

    public boolean hasCategoryList(String typelist) {
      // Uses the category-list table of the current selection and matches on the Typelist column
      // only.
      return _typecodesPanel.getSelectedCategorylistListEditorPanel().getTable().getAutomator().hasRow(createCategoryListTableMap(typelist));
    }

    public void showFilters() {
      // The same call the view uses to select the codes tab at build time.
      _tabPane.selectTabWithContent(_typefiltersPanel, true);
    }

    public boolean hasTypefilter(String filter) {
      // Typefilter rows are matched on their Name column.
      return _typefiltersPanel.getListEditorPanel().getTable().getAutomator().hasRow(createTypefilterTableMap(filter));
    }

    public boolean hasTypefilterField(String filter, String fieldName, Object expectedValue) {
      Map<String, String> nameValuePairs = createTypefilterTableMap(filter);
      nameValuePairs.put(fieldName, expectedValue.toString());
      return _typefiltersPanel.getListEditorPanel().getTable().getAutomator().hasRow(nameValuePairs);
    }

    public void assertTypefilterFieldEditability(String filter, String fieldName, boolean expectedEditability) {
      Map<String, String> nameValuePairs = createTypefilterTableMap(filter);
      _typefiltersPanel.getListEditorPanel().getTable().getAutomator().assertCellEditability(nameValuePairs, fieldName, expectedEditability);
    }

    public void setTypefilterField(String filter, String fieldName, Object value) {
      Map<String, String> nameValuePairs = createTypefilterTableMap(filter);
      _typefiltersPanel.getListEditorPanel().getTable().getAutomator().setCellValue(nameValuePairs, fieldName, value == null ? null : value.toString());
    }

    public void selectTypefilter(String filter) {
      Map<String, String> nameValuePairs = createTypefilterTableMap(filter);
      _typefiltersPanel.getListEditorPanel().getTable().getAutomator().selectRow(nameValuePairs);
    }

    public void addTypefilter() {
      // Uses `doClick`, so the button's own listeners run exactly as for a user click.
      _typefiltersPanel.getListEditorPanel().getAddButton().doClick();
    }

    public void removeTypefilter() {
      _typefiltersPanel.getListEditorPanel().getRemoveButton().doClick();
    }

    public void assertCannotRemoveTypefilter() {
      // Fails only when the button is enabled; when it is disabled the method returns without
      // effect.
      if (_typefiltersPanel.getListEditorPanel().getRemoveButton().isEnabled()) {
        throw new AutomationFailureException("Remove button is enabled");
      }
    }

    public void duplicateTypefilter() {
      _typefiltersPanel.getListEditorPanel().getDuplicateButton().doClick();
    }

    public void setTypefilterField(int row, String fieldName, Object value) {
      _typefiltersPanel.getListEditorPanel().getTable().getAutomator().setCellValue(row, fieldName, value == null ? null : value.toString());
    }

    public void assertCategoryFieldEditability(int row, String fieldName, boolean expectedEditability) {
      // Works by row index in the category table of the selected typecode.
      _typecodesPanel.getSelectedCategoryListEditorPanel().getTable().getAutomator().assertCellEditability(row, fieldName, expectedEditability);
    }

    public void setCategoryField(int rowIndex, String field, String value) {
      // The value is already a `String` and is passed as given, with no `null` check.
      _typecodesPanel.getSelectedCategoryListEditorPanel().getTable().getAutomator().setCellValue(rowIndex, field, value);
    }

    public void addTypecode() {
      _typecodesPanel.getListEditorPanel().getAddButton().doClick();
    }

    public void duplicateTypecode() {
      _typecodesPanel.getListEditorPanel().getDuplicateButton().doClick();
    }

    public void removeTypecode() {
      _typecodesPanel.getListEditorPanel().getRemoveButton().doClick();
    }

    public int getTypecodeCount() {
      // Counts the rows shown in the typecodes table.
      return _typecodesPanel.getListEditorPanel().getTable().getAutomator().getRowCount();
    }

    public void addCategory() {
      // Category add, remove and duplicate act on the category table of whichever typecode is
      // currently selected.
      _typecodesPanel.getSelectedCategoryListEditorPanel().getAddButton().doClick();
    }

    public void removeCategory() {
      _typecodesPanel.getSelectedCategoryListEditorPanel().getRemoveButton().doClick();
    }

    public void duplicateCategory() {
      _typecodesPanel.getSelectedCategoryListEditorPanel().getDuplicateButton().doClick();
    }

    public void assertCannotRemoveTypecode() {
      if (_typecodesPanel.getListEditorPanel().getRemoveButton().isEnabled()) {
        throw new AutomationFailureException("Remove button is enabled");
      }
    }

    public void assertCannotAddTypecode() {
      if (_typecodesPanel.getListEditorPanel().getAddButton().isEnabled()) {
        throw new AutomationFailureException("Add button is enabled");
      }
    }

    public void assertCannotDuplicateTypecode() {
      if (_typecodesPanel.getListEditorPanel().getDuplicateButton().isEnabled()) {
        throw new AutomationFailureException("Duplicate button is enabled");
      }
    }

    public void assertCannotRemoveCategory() {
      if (_typecodesPanel.getSelectedCategoryListEditorPanel().getRemoveButton().isEnabled()) {
        throw new AutomationFailureException("Remove button is enabled");
      }
    }

    public void selectCategory(int rowIndex) {
      // Selects by index; `selectTypecode` selects by code instead.
      _typecodesPanel.getSelectedCategoryListEditorPanel().getTable().getAutomator().selectRow(rowIndex);
    }

    /**
     * Each helper builds a new `HashMap`, so a caller such as `hasTypecodeField` can add entries
     * to it without affecting other calls.
     */
    private Map<String, String> createCategoryTableMap(String typelist, String typecode) {
      HashMap<String, String> nameValuePairs = new HashMap<String, String>();
      nameValuePairs.put("Typelist", typelist);
      nameValuePairs.put("Code", typecode);
      return nameValuePairs;
    }

    private Map<String, String> createCategoryListTableMap(String typelist) {
      HashMap<String, String> nameValuePairs = new HashMap<String, String>();
      nameValuePairs.put("Typelist", typelist);
      return nameValuePairs;
    }

    private Map<String, String> createTypelistTableMap(String typecode) {
      HashMap<String, String> nameValuePairs = new HashMap<String, String>();
      nameValuePairs.put("Code", typecode);
      return nameValuePairs;
    }

    private Map<String, String> createTypefilterTableMap(String filter) {
      HashMap<String, String> nameValuePairs = new HashMap<String, String>();
      nameValuePairs.put("Name", filter);
      return nameValuePairs;
    }
  }
}
