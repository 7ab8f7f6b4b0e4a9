/*
 * Shows a typecode's parent categories in a grid and keeps that grid current as the typecode's
 * child nodes change. The static create method builds the column set and a
 * LOBParentCategoryTableEntityController for the typecode, then builds the panel and hides its
 * toolbar. The constructor registers a structure listener on the typecode. That listener rebuilds
 * the rows whenever a matching category is added or removed. The registration lasts until dispose
 * is called, so each created panel should be disposed when it is closed.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;
import com.elnovio.studio.table.GWSEditorPanel;
import com.elnovio.studio.table.IAddActionInfo;
import com.elnovio.studio.table.ITableColumnInfo;
import com.elnovio.studio.table.XMLAttributeTableColumnInfo;
import com.elnovio.studio.util.actions.ActionResources;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLNodeStructureListener;

import java.util.Arrays;
import java.util.List;

class LOBParentCategoryListEditorPanel extends GWSEditorPanel<Class> {

  /**
   * Kept in a field so that dispose can remove the same listener instance the constructor added.
   */
  private final XMLNodeStructureListener _listener = new ParentCategoryListener();

  /**
   * Passes null actions, a null cell change handler and a null prompt pre-filter to the
   * superclass, and turns the toolbar off before returning the panel.
   */
  public static LOBParentCategoryListEditorPanel create(String module, TypecodeNode typecode) {
    List<ITableColumnInfo> columns = getColumns(module);
    LOBParentCategoryTableEntityController controller = getController(typecode);
    ActionResources actions = getActions();
    CellChangeHandler cellChangeHandler = getCellChangeHandler();
    PromptPreFilter preFilter = getPromptFilter();
    LOBParentCategoryListEditorPanel panel = new LOBParentCategoryListEditorPanel(columns, controller, actions, cellChangeHandler, preFilter);
    panel._toolbar.setVisible( false );
    return panel;
  }

  private LOBParentCategoryListEditorPanel(List<ITableColumnInfo> columns, LOBParentCategoryTableEntityController controller, ActionResources actions, CellChangeHandler cellChangeHandler, PromptPreFilter promptFilter) {
    // CategoryNode is the only row class listed for the table.
    super(columns, controller, Arrays.asList(new Class[]{CategoryNode.class}), actions, cellChangeHandler, promptFilter, IAddActionInfo.CLASS_INFO);
    // The listener refers to the panel through getModel, so the typecode keeps the panel reachable
    // until dispose runs.
    controller.getTypecode().addNodeStructureListener(_listener);
  }

  /**
   * Uses the controller held by the table model, so it reaches the same typecode the constructor
   * registered on.
   */
  public void dispose() {
    getTableEntityController().getTypecode().removeNodeStructureListener(_listener);
  }

  private static PromptPreFilter getPromptFilter() {
    return null;
  }

  private static CellChangeHandler getCellChangeHandler() {
    return null;
  }

  private static ActionResources getActions() {
    return null;
  }

  private static LOBParentCategoryTableEntityController getController(TypecodeNode typecode) {
    return new LOBParentCategoryTableEntityController(typecode);
  }

  /**
   * The name and description columns take the module and read through
   * ParentRelationshipColumnInfo. The middle column reads the CODE attribute straight off each
   * CategoryNode.
   */
  private static List<ITableColumnInfo> getColumns(String module) {
    return Arrays.asList(new ITableColumnInfo[]{
        new ParentRelationshipColumnInfo(module, TypecodeNode.NAME, StudioDisplayKeys.instance().resolve("LOB.Parents.NameColumn")),
        new XMLAttributeTableColumnInfo(CategoryNode.class, CategoryNode.CODE, StudioDisplayKeys.instance().resolve("LOB.Parents.CodeColumn"), false),
        new ParentRelationshipColumnInfo(module, TypecodeNode.DESC, StudioDisplayKeys.instance().resolve("LOB.Parents.DescriptionColumn"))
    });
  }

  private LOBParentCategoryTableEntityController getTableEntityController() {
    // The cast holds because the constructor always passes a
    // LOBParentCategoryTableEntityController to the superclass.
    return (LOBParentCategoryTableEntityController)getModel().getEntityController();
  }

  private class ParentCategoryListener implements XMLNodeStructureListener<PLXMLNode> {

    @Override
    public void childAdded( PLXMLNode child ) {
      // Changes to a child that is not a category of the parent typelist are ignored, so unrelated
      // edits do not cause a rebuild.
      if (getTableEntityController().isValidRow(child)) {
        getModel().rebuildRows();
      }
    }

    @Override
    public void childRemoved( PLXMLNode child ) {
      if (getTableEntityController().isValidRow(child)) {
        getModel().rebuildRows();
      }
    }
  }
}
