/*
 * Customizes the shared metadata editor panel for typelist files. It adds a priority-regeneration
 * action to the toolbar and supplies file-group and top-entity navigation. It swaps the inherited
 * override action for one that keeps the tag name for typecode tags. It also places a localization
 * component below the right-hand component: createMainSplitPane builds that component, and
 * showPanel later feeds it the XML tag behind the attributes table, so the split pane must exist
 * before the "table" panel is shown.
 */
package com.elnovio.studio.metadata.typelist;

import com.google.common.collect.Iterables;
import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.typelist.actions.NavigateToFileGroupAction;
import com.elnovio.studio.metadata.typelist.actions.NavigateToTopEntityAction;
import com.elnovio.studio.metadata.typelist.actions.RegeneratePrioritiesAction;
import com.elnovio.studio.metadata.typelist.ui.TypecodeL10NComponent;
import com.elnovio.studio.metadata.typelist.ui.TypecodeL10NModel;
import com.elnovio.studio.metadata.ui.AttributesTableModel;
import com.elnovio.studio.metadata.ui.MainPanel;
import com.elnovio.studio.metadata.ui.TagsTreeTable;
import com.elnovio.studio.metadata.ui.actions.OverrideAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.table.TableModel;

public class TypelistMainPanel extends MainPanel {
  /**
   * Assigned only in createMainSplitPane and rebound in showPanel, so it stays null until the main
   * split pane has been built.
   */
  private TypecodeL10NComponent localizationComponent;

  public TypelistMainPanel(EditorContext context) {
    super(context);
  }

  @Override
  public DefaultActionGroup createToolbarActionGroup(TagsTreeTable treeTable, EditorContext context) {
    DefaultActionGroup actionGroup = super.createToolbarActionGroup(treeTable, context);

    // The separator keeps the typelist-specific action visually apart from the actions added by
    // the base class.
    actionGroup.addSeparator();
    actionGroup.addAction(new RegeneratePrioritiesAction(context));

    return actionGroup;
  }

  @Override
  public void addNavigation(EditorContext context, DefaultActionGroup actionGroup) {
    // Super is not called, so this override puts only these two navigation actions into the group.
    actionGroup.add(new NavigateToFileGroupAction(context));
    actionGroup.add(new NavigateToTopEntityAction(context));
  }

  @Override
  protected DefaultActionGroup createModifyActionGroup(TreeTable treeTable, boolean isToolbar) {
    DefaultActionGroup group = super.createModifyActionGroup(treeTable, isToolbar);
    // Picks the first OverrideAction among the group's children, or null when the inherited group
    // has none; only that first match gets replaced below.
    OverrideAction overrideAction = Iterables.getFirst(Iterables.filter(Arrays.asList(group.getChildActionsOrStubs()), OverrideAction.class), null);
    if (overrideAction != null) {
      // For a typecode tag the override name is the tag name itself, "typecode"; every other tag
      // falls back to the inherited naming.
      group.replaceAction(overrideAction, new OverrideAction(context) {
        @Override
        protected String overrideName(XmlTag xmlTag) {
          final String tagName = xmlTag.getName();
          if ("typecode".equals(tagName))
            return tagName;
          return super.overrideName(xmlTag);
        }
      });
    }
    return group;
  }

  @Override
  protected void showPanel(String name) {
    super.showPanel(name);

    // Only showing the "table" card rebinds the localization component, and only when the table
    // model is an AttributesTableModel; any other model leaves the component on its previous tag.
    if ("table".equals(name)) {
      final TableModel model = attrTable.getModel();

      if (model instanceof AttributesTableModel) {
        localizationComponent.setModel(((AttributesTableModel) model).xmlTag);
      }
    }
  }

  @Override
  protected void createMainSplitPane(JComponent newLeftComponent, JComponent newRightComponent) {
    final TypecodeL10NModel typecodeL10NModel = new TypecodeL10NModel(context.getModule(), context.getProject());
    localizationComponent = new TypecodeL10NComponent(typecodeL10NModel, context.findDocument());

    // The right component goes on top with the localization component below it, and this split
    // then takes the right component's place in the inherited main split.
    JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, newRightComponent, localizationComponent);
    splitPane.setContinuousLayout(true);
    splitPane.setDividerSize(2);
    // The component gets its split pane before super lays out the main split.
    localizationComponent.setSplitPane(splitPane);
    super.createMainSplitPane(newLeftComponent, splitPane);
  }

}
