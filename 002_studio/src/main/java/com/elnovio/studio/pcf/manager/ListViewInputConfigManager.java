/*
 * Renders a list-view input tag in one of two forms, chosen by its label-above attribute. In one
 * form the label sits over the content in a vertical box. In the other, a SimpleInputWidgetPanel
 * places the label beside the content, aligned to the top. Both wrap the same inner vertical
 * container panel, which holds any shared section named by the tag's def attribute. That container
 * always hands selection to the returned outer panel. The container is created without a view
 * parent, so it must be attached later, either by reparenting or as the content panel.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ListViewInputNode;
import com.elnovio.pcf.schema.pl.elements.ListViewPanelNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class ListViewInputConfigManager extends StudioPCFConfigManager {
	@Override
	public XMLNodePanel renderConfigForThisManager(
			XmlTag configToRender, PCFWidgetContainerPanel parentPanel,
			Container viewParent, Object viewConstraints, PCFBuilder builder) {
		// Null view parent and constraints leave the container unattached; each branch below
		// places its view inside the outer panel.
		final PCFWidgetContainerPanel containerPanel = createBasicContainerPanel(
				builder, configToRender, PCFWidgetContainerPanel.class,
				Direction.VERTICAL, parentPanel, null, null);
		String def = PCFPsiUtil.getAttributeValue(configToRender, ListViewInputNode.DEF
				.getAttributeName());
		// A def attribute pulls in a shared section of ListViewPanelNode type, using the tag's
		// mode attribute as the second argument; with no def the container gets no shared section.
		if (def != null) {
			containerPanel.addSharedSection(def, PCFPsiUtil.getAttributeValue(
					configToRender, "mode"), ListViewPanelNode.class);
		}
		XMLNodePanel panel;
		// Only the exact string "true" selects the label-above form; a missing attribute or any
		// other value, such as "TRUE", falls to the SimpleInputWidgetPanel branch.
		if ("true".equals(PCFPsiUtil.getAttributeValue(configToRender,
				ListViewInputNode.LABEL_ABOVE.getAttributeName()))) {
			panel = new XMLNodePanel(builder, this, configToRender,
					parentPanel, viewParent, viewConstraints) {
				@Override
				public List<XMLNodePanel> getChildren() {
					List<XMLNodePanel> children = new ArrayList<XMLNodePanel>();
					children.add(containerPanel);
					return children;
				}
			};
			if (panel.getView() != null) {
				panel.getView().setLayout(
						new BoxLayout(panel.getView(), BoxLayout.PAGE_AXIS));
				RefreshableLabel label = new RefreshableLabel(configToRender,
						null) {

					// Both fonts are cached so that toggling bold on later refreshes derives the
					// bold font at most once.
					private Font g_boldFont;
					private Font g_normalFont;

					@Override
					public void refresh(){
						super.refresh();
						// Captures the starting font on the first refresh, before any bold font is
						// set, so the normal font can be restored when bold-label is turned off.
						if (g_normalFont == null)
							g_normalFont = getFont();
						if ("true".equals(PCFPsiUtil.getAttributeValue(
								getNode(), ListViewInputNode.BOLD_LABEL.getAttributeName()))) {
							if (g_boldFont == null)
								g_boldFont = g_normalFont.deriveFont(Font.BOLD);
							setFont(g_boldFont);
						} else
							setFont(g_normalFont);
					}

					@Override
					protected String getLabel(XmlTag node) {
						return PCFPsiUtil.getAttributeValue(node, ListViewInputNode.LABEL
								.getAttributeName());
					}
				};
				// BoxLayout on the page axis uses alignmentX; setting LEFT_ALIGNMENT on both the
				// label and the container keeps their left edges aligned.
				label.setAlignmentX(Component.LEFT_ALIGNMENT);
				containerPanel.getView().setAlignmentX(Component.LEFT_ALIGNMENT);
				containerPanel.setSelectionDelegate(panel);
				panel.getView().add(label);
				panel.getView().addRefreshable(label);
			}
			// Moves the container's view into the outer panel, after the label, so it renders
			// below it.
			containerPanel.reparentView(panel.getView(), null);
		} else {
			panel = new SimpleInputWidgetPanel(builder, this, configToRender,
					parentPanel, viewParent, viewConstraints, false);
			((SimpleInputWidgetPanel) panel).setLabelVerticalAlignment(SwingConstants.TOP);
			((SimpleInputWidgetPanel) panel).setContentPanel(containerPanel.getView());
		}
		// Clicks inside the container select the outer input panel rather than the inner
		// container.
		containerPanel.setSelectionDelegate(panel);
		return panel;
	}

	@Override
	public void refreshSharedSection(XMLNodePanel panelToRefresh) {
		// Passes the given panel's parent, not the panel itself, to the inherited shared-section
		// refresh.
		super.refreshSharedSection(panelToRefresh.getParent());
	}

	@Override
	public ImageIcon getIcon() {
		return PCFIcons.LV_INPUT;
	}

	@Override
	public String getWidgetName() {
		return PCFBundle.message("ListViewInputConfigManager.List_View_Input");
	}

	@Override
	public WidgetCategory getCategory() {
		return WidgetCategory.LIST_VIEWS;
	}

}
