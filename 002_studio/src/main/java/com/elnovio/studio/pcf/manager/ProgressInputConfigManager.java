/*
 * Provides the palette entry and a static preview for a dynamic progress input: a transparent
 * panel holding the progress image inside a SimpleInputWidgetPanel. Nothing is registered for
 * refresh, so the preview does not change when the tag's attributes change.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ProgressInputConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    JPanel contentPanel = new JPanel();
    // Both the panel and the image are non-opaque so the widget panel's background shows through
    // behind the progress image.
    contentPanel.setOpaque(false);
    ImagePanel imagePanel = new ImagePanel(PCFIcons.PROGRESS);
    imagePanel.setOpaque(false);
    contentPanel.add(imagePanel);
    widgetPanel.setContentPanel(contentPanel);
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    // The palette icon is PCF_PROGRESS, a different constant from the PROGRESS image drawn in the
    // preview.
    return PCFIcons.PCF_PROGRESS;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ProgressInputConfigManager.Dynamic_Progress_Input");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
