/*
 * Builds the editing panel for one entity-names DOM element, with a table of Column rows on top
 * and a display-names control below, split vertically. Both child controls are registered through
 * addComponent and disposed together in dispose. Validation results arrive through setErrors,
 * which replaces the shared error map and asks the columns table to re-highlight. The column infos
 * receive this editor, so they can reach that map. invokeAction, invokeNameAction and getAction
 * drive toolbar actions directly by building an AnActionEvent from the toolbar's own data context.
 */
package com.elnovio.studio.entitynames.ui;

import com.elnovio.studio.entitynames.EntityNamesBundle;
import com.elnovio.studio.entitynames.dom.Column;
import com.elnovio.studio.entitynames.dom.Entity;
import com.elnovio.studio.xml.ui.GosuAttributeColumnInfo;
import com.elnovio.studio.xml.ui.LocalizableAttributeColumnInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Splitter;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.reflect.DomGenericInfo;
import com.intellij.util.xml.ui.BasicDomElementComponent;
import com.intellij.util.xml.ui.DomCollectionControl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

import junit.framework.Assert;

public class EntityNamesEditor extends BasicDomElementComponent<Entity> {
  private final Entity _entityNode;

  private DomCollectionControl<Column> _columnsControl;
  private DisplayNamesControl _displayNamesControl;
  private JPanel _panel;

  /**
   * Keyed by attribute. It is volatile so that a map assigned by setErrors is visible to readers
   * on other threads without locking. This class only swaps the reference and never edits the
   * map's contents.
   */
  private volatile Map<XmlAttribute, HighlightInfo> errors = new HashMap<XmlAttribute, HighlightInfo>();

  public EntityNamesEditor(Entity entityNode) {
    super(entityNode);
    _entityNode = entityNode;

    // The columns control must exist before the splitter is built, because its component becomes
    // the top pane.
    _columnsControl = createColumnsDomControl();
    _displayNamesControl = new DisplayNamesControl(_entityNode);
    addComponent(_columnsControl);
    addComponent(_displayNamesControl);

    _panel = new JPanel(new BorderLayout());
    Splitter splitter = new Splitter(true);
    splitter.setFirstComponent(_columnsControl.getComponent());
    splitter.setSecondComponent(_displayNamesControl.getComponent());
    // A proportion of 0.3f gives the first (columns) pane 30% of the height, and the display-names
    // pane takes the rest.
    splitter.setProportion(0.3f);
    _panel.add(splitter);

    _panel.add(splitter, BorderLayout.CENTER);
  }

  /**
   * Builds the Column table from the DOM generic info. Each ColumnInfo binds one Column attribute
   * (name, beanPath, sortBeanPath, sortOrder, displayName) to a localized header. The array order
   * is the table's column order, so the beanPath column sits at index 1.
   */
  private DomCollectionControl<Column> createColumnsDomControl() {
    Project project = _entityNode.getXmlTag().getProject();
    DomManager manager = DomManager.getDomManager(project);
    final DomGenericInfo columnInfo = manager.getGenericInfo(Column.class);

    ColumnInfo<Column, ?>[] columnInfos = new ColumnInfo[]{
        new LocalizableAttributeColumnInfo<>(project, columnInfo.getAttributeChildDescription("name"), String.class, EntityNamesBundle.message("Table.Name"), this),
        new GosuAttributeColumnInfo(columnInfo.getAttributeChildDescription("beanPath"), _entityNode.getXmlElement(), this, EntityNamesBundle.message("Table.EntityPath")),
        new GosuAttributeColumnInfo(columnInfo.getAttributeChildDescription("sortBeanPath"), _entityNode.getXmlElement(), this, EntityNamesBundle.message("Table.SortPath")),
        new LocalizableAttributeColumnInfo<>(project, columnInfo.getAttributeChildDescription("sortOrder"), String.class, EntityNamesBundle.message("Table.SortOrder")),
        new LocalizableAttributeColumnInfo<>(project, columnInfo.getAttributeChildDescription("displayName"), Boolean.class, EntityNamesBundle.message("Table.UseEntityName"))
    };
    // Rows come from the entity's columns element, using its collection child named Column.
    DomCollectionControl<Column> column = new DomCollectionControl<Column>(_entityNode.getColumns(),
                              _entityNode.getColumns().getGenericInfo().getCollectionChildDescription("Column"),
                              false, columnInfos);
    // Installs the Add and Remove subclasses below as the table's toolbar actions, so their labels
    // come from the bundle.
    column.getComponent().setToolbarActions(new AnAction[]{new AddAction(), new RemoveAction()});
    return column;
  }

  /**
   * Keeps the inherited enablement from super.update and only overrides the shown text with the
   * bundle's Column.Add label.
   */
  public static class AddAction extends DomCollectionControl.AddAction {
    public void update(AnActionEvent e) {
      super.update(e);
      e.getPresentation().setText(EntityNamesBundle.message("Column.Add"));
    }
  }

  /**
   * Works like AddAction but uses the Column.Remove label.
   */
  public static class RemoveAction extends DomCollectionControl.RemoveAction {
    public void update(AnActionEvent e) {
      super.update(e);
      e.getPresentation().setText(EntityNamesBundle.message("Column.Remove"));
    }
  }

  public JComponent getComponent() {
    return _panel;
  }

  /**
   * Swapping the map alone is not enough, because updateHighlighting is what makes the columns
   * table repaint against the new errors.
   */
  public void setErrors(Map<XmlAttribute, HighlightInfo> errors) {
    this.errors = errors;
    _columnsControl.updateHighlighting();
  }

  public Map<XmlAttribute, HighlightInfo> getErrors() {
    return errors;
  }

  /**
   * Disposes both child controls that the constructor registered.
   */
  public void dispose() {
    _columnsControl.dispose();
    _displayNamesControl.dispose();
  }

  public DisplayNamesControl getDisplayNamesControl() {
    return _displayNamesControl;
  }

  /**
   * Precondition: the toolbar must be the second child of the columns control's component. With
   * another layout this fails with a ClassCastException or an ArrayIndexOutOfBoundsException. The
   * matched action runs immediately, and the method always returns null.
   */
  public AnAction getAction() {
    final ActionToolbar actionToolbar = ((ActionToolbar) _columnsControl.getComponent().getComponents()[1]);
    final List<AnAction> actions = actionToolbar.getActions();
    AnAction addAction = getAction(actions, "");
    DataContext context = actionToolbar.getToolbarDataContext();

    Presentation presentation = addAction.getTemplatePresentation().clone();
    AnActionEvent event = new AnActionEvent(null, context, "ProjectViewToolbar", presentation, ActionManager.getInstance(), 0);
    addAction.actionPerformed(event);

    return null;
  }

  public void invokeNameAction(String actionName) {
    invokeAction(actionName, _displayNamesControl.getComponent());
  }

  /**
   * Finds the first direct child of component that is an ActionToolbar, matches an action by its
   * template presentation text, and performs it with a synthetic event. component must have such a
   * child, because getChildComponent returns null otherwise.
   */
  public void invokeAction(String actionName, JComponent component) {
    final ActionToolbar actionToolbar = getChildComponent(component, ActionToolbar.class);
    final List<AnAction> actions = actionToolbar.getActions();
    AnAction action = getAction(actions, actionName);
    DataContext context = actionToolbar.getToolbarDataContext();

    Presentation presentation = action.getTemplatePresentation().clone();
    // The event has no input event, the ProjectViewToolbar place, the toolbar's data context and
    // zero modifiers.
    AnActionEvent event = new AnActionEvent(null, context, "ProjectViewToolbar", presentation, ActionManager.getInstance(), 0);
    action.actionPerformed(event);
  }

  /**
   * Matching is exact and case-sensitive on the template text, and the first hit wins. Assert.fail
   * throws AssertionFailedError, so the trailing return null is never reached.
   */
  private AnAction getAction(List<AnAction> actions, String actionName) {
    for (AnAction action : actions) {
      if (actionName.equals(action.getTemplatePresentation().getText())) {
        return action;
      }
    }
    Assert.fail("Cannot find action: " + actionName);
    return null;
  }

  /**
   * Only direct children are checked, not deeper descendants. Returns null when none matches.
   */
  private <T> T getChildComponent(JComponent parent, Class<T> clazz) {
    Component[] components = parent.getComponents();
    for (Component component : components) {
      if (clazz.isAssignableFrom(component.getClass())) {
        return (T) component;
      }
    }
    return null;
  }
}
