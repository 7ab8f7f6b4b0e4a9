package com.elnovio.studio.shell.pcf.manager.widgets;

import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.shell.pcf.manager.WidgetCategory;
import com.elnovio.studio.util.ToggleToolBarButton;

import java.awt.Color;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * A palette entry for one widget manager. Its tool tip is the widget's class description, with the
 * current search text shown in bold.
 */
public class WidgetPalletteToolBarButton extends ToggleToolBarButton {
  private StudioPCFConfigManager _manager;
  private JTextField _searchBox;

  public WidgetPalletteToolBarButton(StudioPCFConfigManager manager) {
    super(manager.getWidgetName(), manager.getIcon());
    setHorizontalAlignment(SwingConstants.LEFT);
    _manager = manager;
    // A non-null text registers the button with the tool tip manager; getToolTipText builds the
    // shown text.
    setToolTipText(manager.getWidgetName());
  }

  public void setSearchBox(JTextField searchBox) {
    _searchBox = searchBox;
  }

  public void setClrBkgnd(Color color) {
    setBackground(color);
  }

  @Override
  public String getToolTipText() {
    String description = getDescription();
    if (StringUtils.isEmpty(description)) {
      return getText();
    }
    String search = _searchBox == null ? null : _searchBox.getText();
    if (!StringUtils.isEmpty(search)) {
      description = description.replaceAll("(?i)(" + Pattern.quote(search) + ")", "<b>$1</b>");
    }
    return "<html><b>" + getText() + "</b><br>" + description + "</html>";
  }

  /**
   * Calls a static getClassDescription on the managed class reflectively. A missing method or a
   * failed call yields an empty string.
   */
  public String getDescription() {
    try {
      Method getClassDescription = _manager.getManagedClass().getMethod("getClassDescription");
      return ObjectUtils.toString(getClassDescription.invoke(null));
    } catch (Exception e) {
      return "";
    }
  }

  public StudioPCFConfigManager getManager() {
    return _manager;
  }

  /**
   * searchText must already be upper case, since the candidates are upper-cased before comparison.
   */
  public boolean matches(String searchText) {
    if (ClassUtils.getShortClassName(getManager().getManagedClass()).toUpperCase().contains(searchText) ||
        getText().toUpperCase().contains(searchText) ||
        getDescription().toUpperCase().contains(searchText)) {
      return true;
    }
    for (WidgetCategory category = getManager().getCategory(); category != null; category = category.getParent()) {
      if (category.toString().toUpperCase().contains(searchText)) {
        return true;
      }
    }
    return false;
  }
}
