/*
 * Renders a multicurrency amount input in the PCF editor as a dollar-sign label to the left of a
 * textbox-like panel, wrapped in a simple input widget panel. The remaining overrides supply the
 * palette icon, the localized widget name and the basic-inputs category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MonetaryAmountInputConfigManager extends StudioPCFConfigManager {

    @Override
    public XMLNodePanel renderConfigForThisManager(XmlTag inputNode, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
        // Built first so the content panel assembled below can be attached with setContentPanel
        // before the widget panel is returned.
        SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
        JPanel outerPanel = new JPanel();
        outerPanel.setBackground(Color.WHITE);
        // Two pixels of empty border on every side keep the label and box off the widget edge. In
        // BorderLayout, the label in WEST keeps its preferred width and the box in CENTER takes
        // the rest of the space.
        outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        outerPanel.setLayout(new BorderLayout());
        JLabel label = new JLabel("$");
        outerPanel.add(label, BorderLayout.WEST);
        final JPanel innerPanel = makeFakeTextbox(inputNode, 25);
        outerPanel.add(innerPanel, BorderLayout.CENTER);
        widgetPanel.setContentPanel(outerPanel);
        return widgetPanel;
    }

    @Override
    public ImageIcon getIcon() {
        return PCFIcons.CURRENCY;
    }

    @Override
    public String getWidgetName() {
        return PCFBundle.message("MonetaryAmountInputConfigManager.Multicurrency_Amount_In");
    }

    @Override
    public WidgetCategory getCategory() {
        return WidgetCategory.BASIC_INPUTS;
    }
}
