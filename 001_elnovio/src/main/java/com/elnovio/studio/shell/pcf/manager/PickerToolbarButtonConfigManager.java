/*
 * Renders a PickerToolbarButton node in the PCF editor by handing the inherited makeButton an
 * evaluated label, the picker icon and an optional shortcut character. The other methods give the
 * palette icon, a localized name, a blank PickerToolbarButtonNode and the TOOLBAR_BUTTONS
 * category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.PickerToolbarButtonNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

/**
 * IPCFConfigManager class for rendering PickerToolbarButton configuration elements.
 */
public class PickerToolbarButtonConfigManager extends StudioPCFConfigManager {

  /** {@inheritDoc} */
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    // The second evalExpr argument is a localized button text from StudioDisplayKeys, whereas the
    // picker managers repeat the raw attribute there.
    String labelString = evalExpr(configToRender.getAttributeValue(PickerToolbarButtonNode.LABEL),
                                  StudioDisplayKeys.instance().resolve("PickerToolbarButtonConfigManager._button_"));
    // The button face reuses picker.gif, which is PickerInputConfigManager's palette icon, while
    // this manager's own palette icon is toolbar_button_pick.gif.
    ImageIcon icon = StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/picker.gif");

    String shortcut = configToRender.getAttributeValue(PickerToolbarButtonNode.SHORTCUT);
    // Only the shortcut's first character is kept, boxed as a Character: null or "" gives null,
    // and "Save" gives 'S'. viewConstraints is not passed to makeButton.
    return makeButton(builder,
                      configToRender,
                      parentPanel,
                      labelString,
                      icon,
                      viewParent,
                      shortcut == null || shortcut.length() == 0 ? null : shortcut.charAt(0));
  }

  /** {@inheritDoc} */
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/toolbar_button_pick.gif");
  }

  /** {@inheritDoc} */
  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("PickerToolbarButtonConfigManager.Picker_Toolbar_Bu");
  }

  /** {@inheritDoc} */
  public PLXMLNode createNewConfig() {
    return new PickerToolbarButtonNode();
  }

  /** {@inheritDoc} */
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
