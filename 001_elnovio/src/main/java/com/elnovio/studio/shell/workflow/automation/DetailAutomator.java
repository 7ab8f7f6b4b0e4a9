package com.elnovio.studio.shell.workflow.automation;

import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.api.automation.IDynamicAutomator;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.editor.GosuEditorAutomator;
import com.elnovio.studio.editor.GosuField;
import com.elnovio.studio.editor.IGosuEditorAutomator;
import com.elnovio.studio.shell.workflow.view.iviews.AbstractWorkflowView;

import java.awt.Component;

import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;

/**
 * Finds automators stored as client properties on Swing components under a workflow view, keyed by
 * automation id.
 */
public class DetailAutomator implements IDetailAutomator {
  protected AbstractWorkflowView view;

  public DetailAutomator(AbstractWorkflowView view) {
    this.view = view;
  }

  /**
   * Returns automation wrapper around a given JComponent.
   *
   * @param label The name of the component as a String.
   * @return The automation wrapper around the object represented by the given
   *         String.
   */
  @Override
  public IDynamicAutomator getField(String label) {
    // Null both when no component carries the label and when its automator is not an
    // IDynamicAutomator.
    IAutomator automator = findAutomatorInChildren(view, label);
    if (automator instanceof IDynamicAutomator) {
      return (IDynamicAutomator) automator;
    } else {
      return null;
    }
  }

  /**
   * Returns a GosuEditorAutomator around a given JComponent.
   *
   * @param label The title associated with the component.
   * @return The GosuEditorAutomator around this component
   */
  @Override
  public IGosuEditorAutomator getGosuField(String label) {
    IAutomator automator = findAutomatorInChildren(view, label);
    if (automator instanceof IGosuEditorAutomator) {
      return (IGosuEditorAutomator) automator;
    } else {
      return null;
    }
  }

  /**
   * Walks the component tree to find the automator associated with a particular
   * automation id.
   *
   * @param component The panel to look for the automator within.
   * @param id        The automation id to find.
   * @return The automator associated with this component
   */
  public static IAutomator findAutomatorInChildren(JComponent component, String id) {
    if (component == null) {
      return null;
    }

    // Depth-first search: a component is checked before its children, and the first matching child
    // in order wins. The children of a matching component are not searched.
    if (StringUtils.equals(id, DialogAutomator.getId(component))) {
      return (IAutomator) component.getClientProperty(DialogAutomator.AUTOMATOR);
    }

    for (Component child : component.getComponents()) {
      // Non-JComponent children are skipped together with everything beneath them.
      if (child instanceof JComponent) {
        IAutomator automator = findAutomatorInChildren((JComponent) child, id);
        if (automator != null) {
          return automator;
        }
      }
    }
    return null;
  }

  /**
   * Returns the automator associated with the given automation id in a array of
   * components
   *
   * @param components The array of components to look in
   * @param id         The automation id to look for
   * @return The automator associated with this id
   */
  public static IAutomator findAutomatorInList(JComponent[] components, String id) {
    // Only the array elements themselves are compared; their descendants are not searched.
    for (JComponent component : components) {
      if (StringUtils.equals(id, DialogAutomator.getId(component))) {
        return (IAutomator) component.getClientProperty(DialogAutomator.AUTOMATOR);
      }
    }
    return null;
  }

  /**
   * Tags a component with an automation id
   * @param componentId the automation id to tag with; nothing is tagged if it is null or empty
   * @param component the component to tag
   */
  public static void tagComponent(String componentId, JComponent component) {
    if (componentId == null || StringUtils.isEmpty(componentId)) {
      return;
    }
    // A whitespace-only id passes the empty check and is tagged as an empty string after trimming.
    componentId = componentId.trim();

    // A GosuField is tagged on its inner editor, so lookups find the tag on the editor component,
    // not on the wrapper.
    if (component instanceof GosuField) {
      DialogAutomator.tag(componentId, ((GosuField) component).getEditor());
    } else {
      try {
        DialogAutomator.tag(componentId, component);
      } catch (IllegalArgumentException ignored) {
        // leave the component untagged if it cannot be tagged
      }
    }
  }

  /**
   * Tags a "naked" GosuEditor with an automation id and an automator
   *
   * @param label The automation id to tag with
   * @param field The component to tag
   */
  public static void tagGosuComponent(String label, GosuEditor field) {
    // Unlike tagComponent, the label is stored untrimmed and the automator is attached directly,
    // wrapped by SafeAutomatorProxy.
    field.putClientProperty(DialogAutomator.AUTOMATION_ID, label);
    field.putClientProperty(DialogAutomator.AUTOMATOR, SafeAutomatorProxy.get(IGosuEditorAutomator.class, new GosuEditorAutomator(field)));
  }
}
