/*
 * Builds the editor preview for a pre-formatted text input. A wrapped, bordered text area bound to
 * the XML tag goes into a white flow panel, and a JComponentDoppleganger around that panel becomes
 * the content of a SimpleInputWidgetPanel. The text area is then registered with the panel's view
 * so it can be refreshed from the tag. The remaining overrides supply the palette icon, the
 * localized name and the category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class PreFormattedTextInputConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent, Object viewConstraints, PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    RefreshableTextArea txtBox = new RefreshableTextArea(configToRender);
    // Wrapping at word boundaries keeps long values inside the fixed width instead of widening the
    // preview.
    txtBox.setLineWrap(true);
    txtBox.setWrapStyleWord(true);
    // Columns and rows give a preferred size of about 30 characters by 3 lines, which the
    // FlowLayout container uses as-is.
    txtBox.setColumns(30);
    txtBox.setRows(3);
    txtBox.setBorder(BorderFactory.createLineBorder(Color.black));

    JPanel container = new JPanel(new FlowLayout());
    container.add(txtBox);
    container.setBackground(Color.WHITE);

    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);

    widgetPanel.setContentPanel(doppleganger);

    widgetPanel.getView().addRefreshable(txtBox);
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.PREFORMATTED;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("PreFormattedTextInputConfigManager.Preformatted_Te");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.FORMATTING_INPUTS;
  }
}
