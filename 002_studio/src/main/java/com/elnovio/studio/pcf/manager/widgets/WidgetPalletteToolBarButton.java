/*
 * Palette toggle button for one widget type, whose label, icon, managed node name and categories
 * come from a StudioPCFConfigManager. When Swing asks for tooltip text, a
 * WidgetPaletteToolTipManager turns the widget's class description and the current search box text
 * into HTML. The same manager also creates and positions the tooltip. matches lets the palette
 * filter buttons against search text.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.studio.util.ToggleToolBarButton;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.pcf.manager.WidgetCategory;
import com.intellij.openapi.project.Project;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;

import org.apache.commons.lang.ObjectUtils;

public class WidgetPalletteToolBarButton extends ToggleToolBarButton {
  private JTextField _searchBox;
  private StudioPCFConfigManager _manager;
  private final WidgetPaletteToolTipManager _toolTipManager;
  private Project project;

  public WidgetPalletteToolBarButton(StudioPCFConfigManager manager, Project project) {
    super(manager.getWidgetName(), manager.getIcon());
    this.project = project;
    setHorizontalAlignment(SwingConstants.LEFT);
    _manager = manager;
    _toolTipManager = new WidgetPaletteToolTipManager(manager, project);
    // Any non-null text registers the button for tooltips and lets getToolTipText take its HTML
    // branch; this placeholder is never shown.
    setToolTipText("blah");
  }

  public void setSearchBox(JTextField _searchBox) {
    this._searchBox = _searchBox;
  }

  @Override
  public String getToolTipText() {
    // Null means no tooltip was set, so Swing shows none; an unset search box passes null search
    // text to the converter.
    String toolTipText = super.getToolTipText();
    if (toolTipText != null) {
      String text = _searchBox == null ? null : _searchBox.getText();
      String description = getDescription();
      return _toolTipManager.convertToolTipTextToHTML(description, text);
    } else {
      return null;
    }
  }

  @Override
  public Point getToolTipLocation(MouseEvent mouseEvent) {

    // Builds a throwaway tooltip holding the final text so the manager can compute a location from
    // the filled-in tooltip.
    JToolTip toolTip = createToolTip();
    toolTip.setTipText(getToolTipText());

    return _toolTipManager.getToolTipLocation(toolTip);
  }

  @Override
  public JToolTip createToolTip() {

    JToolTip toolTip = _toolTipManager.createToolTip();
    toolTip.setComponent(this);
    return toolTip;
  }

  public String getDescription() {
    try {
      // Calls the element class's static no-argument getClassDescription by reflection; a missing
      // class, a missing method or a failing call gives an empty string, and so does a null
      // result.
      Class<?> elementType = PCFPsiUtil.getElementType(_manager.getManagedNodeName(), project);

      if (elementType != null) {
        Method getClassDescription = elementType.getMethod("getClassDescription");
        return ObjectUtils.toString(getClassDescription.invoke(null));
      } else {
        return "";
      }

    } catch (IllegalAccessException e) {
      return "";
    } catch (InvocationTargetException e) {
      return "";
    } catch (NoSuchMethodException e) {
      return "";
    }
  }

  public StudioPCFConfigManager getManager() {
    return _manager;
  }

  public boolean matches(String searchText) {
    // Every field is upper-cased before comparing, so searchText must already be upper case and
    // non-null; the first substring hit returns true, and empty text matches everything.
    if (getManager().getManagedNodeName().toUpperCase().contains(searchText)) {
      return true;
    }
    if (getText().toUpperCase().contains(searchText)) {
      return true;
    }
    if (getDescription().toUpperCase().contains(searchText)) {
      return true;
    }
    for (WidgetCategory category : getManager().getCategories()) {
      if (category.toString().toUpperCase().contains(searchText)) {
        return true;
      }
      if (category.getParent() != null && category.getParent().toString().toUpperCase().contains(searchText)) {
        return true;
      }
    }
    return false;
  }
}
