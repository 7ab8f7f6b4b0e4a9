/*
 * Master-detail panel for a typelist's typefilters. The list editor comes from
 * TypefilterListEditorPanel. For the selected filter, the detail pane is a MultiListEditorPanel
 * with three stacked editors: categories, then includes, then excludes. Each editor receives the
 * same edit predicate and undo manager passed to the constructor.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.schema.typelists2.TypefilterNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.table.GWSEditorPanel;
import com.elnovio.studio.table.GWSListDetailPanel;
import com.elnovio.studio.util.swing.ActionPredicate;

import javax.swing.JComponent;

public class TypefiltersPanel extends GWSListDetailPanel<TypefilterNode>
{
  private final TypelistNodeBase _typelist;
  private final ActionPredicate _editPredicate;
  private final String _module;
  private final AtomicUndoManager _undoManager;

  public TypefiltersPanel(String module, TypelistNodeBase typelist, ActionPredicate editPredicate,
                          AtomicUndoManager undoManager)
  {
    _typelist = typelist;
    _editPredicate = editPredicate;
    _module = module;
    _undoManager = undoManager;
    // All fields are assigned before configUi runs.
    configUi();
  }

  protected GWSEditorPanel createListEditorPanel()
  {
    return new TypefilterListEditorPanel(_typelist, _editPredicate, _undoManager);
  }

  protected JComponent createDetailPane(TypefilterNode object)
  {
    MultiListEditorPanel panel = new MultiListEditorPanel();

    // The category editor gets the filter's parent and the filter itself.
    CategoryListEditorPanel categoryListEditorPanel = CategoryListEditorPanel.create(_module, object.getParent(), object,
              _editPredicate, _undoManager);
    panel.addListEditorPanel(
      StudioDisplayKeys.instance().resolve("TypeFilterPanel.Categories"),
      categoryListEditorPanel
    );

    // The include and exclude editors need only the filter node.
    IncludeListEditorPanel includeListEditorPanel = IncludeListEditorPanel.create(object,
                                                                                  _editPredicate,
                                                                                  _undoManager);
    panel.addListEditorPanel(
      StudioDisplayKeys.instance().resolve("TypeFilterPanel.Includes"),
      includeListEditorPanel
    );

    ExcludeListEditorPanel excludeListEditorPanel = ExcludeListEditorPanel.create(object, _editPredicate,
                                                                                  _undoManager);
    panel.addListEditorPanel(
      StudioDisplayKeys.instance().resolve("TypeFilterPanel.Excludes"),
      excludeListEditorPanel
    );
    // Each call returns a new pane built for the given filter.
    return panel;
  }

}
