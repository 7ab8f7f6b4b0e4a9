/*
 * Master-detail panel for a typelist's typecodes, with the list editor on one side and a tabbed
 * detail pane for the selected typecode. Tab 0 is a MultiListEditorPanel that holds the category
 * editor and then the category-list editor. Tab 1 holds the localization editor. The public
 * getters find those editors by tab index and by list index, so they depend on the order used in
 * createDetailPane and createCategoriesPanel.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.table.GWSEditorPanel;
import com.elnovio.studio.table.GWSListDetailPanel;
import com.elnovio.studio.tabpane.TabPane;
import com.elnovio.studio.util.swing.ActionPredicate;

import javax.swing.JComponent;

public class TypecodesPanel extends GWSListDetailPanel<TypecodeNode>
{
  private final TypelistNodeBase _typelist;
  private final String _module;
  private final ActionPredicate _editPredicate;
  private final AtomicUndoManager _undoManager;

  public TypecodesPanel(String module,
                        TypelistNodeBase typelist,
                        ActionPredicate editPredicate,
                        AtomicUndoManager undoManager)
  {
    _typelist = typelist;
    _module = module;
    _editPredicate = editPredicate;
    _undoManager = undoManager;
    configUi();
  }

  protected GWSEditorPanel createListEditorPanel()
  {
    // The list editor is built from the fields set in the constructor, so it shares their edit
    // predicate and undo manager.
    return new TypecodeListEditorPanel(_typelist, _editPredicate, _undoManager);
  }

  protected JComponent createDetailPane(TypecodeNode object)
  {
    // Tabs are added in a fixed order, categories at index 0 and localizations at index 1.
    // getCategoriesMultiListEditorPanel relies on the categories tab staying first.
    TabPane tabPane = new TabPane(0);

    JComponent categoriesPanel = createCategoriesPanel(object);

    tabPane.addTab("TypecodesPanel.Categories", null, categoriesPanel);
    
    TypecodeLocalizationListEditorPanel localizationsPanel
      = TypecodeLocalizationListEditorPanel.create(object, _editPredicate, _undoManager);
    tabPane.addTab("TypecodesPanel.Localizations", null, localizationsPanel);

    // The categories tab is selected when the detail pane opens.
    tabPane.selectTabWithContent(categoriesPanel, true);

    return tabPane;
  }

  /**
   * Returns the CategoryListEditorPanel if it is currently visible. Returns null if not visible.
   *
   * @return the CategoryListEditorPanel if it is currently visible. Returns null if not visible.
   */
  public CategoryListEditorPanel getSelectedCategoryListEditorPanel()
  {
    MultiListEditorPanel panel = getCategoriesMultiListEditorPanel();
    // Index 0 holds the category editor because createCategoriesPanel adds it first. If that order
    // changes, this cast fails.
    return (CategoryListEditorPanel )(panel == null ? null : panel.getListEditorPanel( 0 ));
  }

  /**
   * Returns the CategorylistListEditorPanel if it is currently visible. Returns null if not visible.
   *
   * @return the CategorylistListEditorPanel if it is currently visible. Returns null if not visible.
   */
  public CategorylistListEditorPanel getSelectedCategorylistListEditorPanel()
  {
    MultiListEditorPanel panel = getCategoriesMultiListEditorPanel();
    // Index 1 holds the category-list editor, which is the second panel added in
    // createCategoriesPanel.
    return (CategorylistListEditorPanel )(panel == null ? null : panel.getListEditorPanel( 1 ));
  }

  private MultiListEditorPanel getCategoriesMultiListEditorPanel()
  {
    // This assumes every detail pane is the TabPane built by createDetailPane. The result is null
    // when no detail pane is visible.
    TabPane detailPanel = (TabPane )getVisibleDetailPanel();
    return detailPanel == null ? null : (MultiListEditorPanel )detailPanel.getTabAt(0).getContentPane();
  }

  private JComponent createCategoriesPanel(TypecodeNode object)
  {
    MultiListEditorPanel panel = new MultiListEditorPanel();
    // The category editor gets both the typecode's parent and the typecode itself, while the
    // category-list editor below gets only the typecode.
    panel.addListEditorPanel(
      StudioDisplayKeys.instance().resolve("TypecodesPanel.Categories"),
      CategoryListEditorPanel.create(_module, object.getParent(), object, _editPredicate, _undoManager)
    );
    panel.addListEditorPanel(
            StudioDisplayKeys.instance().resolve("TypecodesPanel.CategoryLists"),
      CategorylistListEditorPanel.create(_module, object, _editPredicate, _undoManager)
    );
    return panel;
  }

}
