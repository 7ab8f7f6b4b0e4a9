/*
 * Renders a detail view in the PCF editor and keeps its widgets in step as nodes are added or
 * removed. A detail view with a layout child becomes a plain vertical container. Otherwise it
 * becomes a header/footer container: its main area holds the input columns, each followed by a
 * drop target chained to the one before it, and it has optional header and footer sections.
 * removeNodeUI and addNodeUI treat header, footer and column nodes separately for that container
 * and defer to the base class for any other container.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.DetailViewPanelNode;
import com.elnovio.pcf.schema.pl.elements.InputColumnNode;
import com.elnovio.pcf.schema.pl.elements.InputFooterSectionNode;
import com.elnovio.pcf.schema.pl.elements.InputHeaderSectionNode;
import com.elnovio.pcf.schema.pl.elements.LayoutNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.DetailViewContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.HeaderFooterWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;
import java.awt.Dimension;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;

public class DetailViewWidgetConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(XmlTag node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints,
                                                 PCFBuilder builder) {
    // Whether a layout child exists picks the rendering path, and the two branches return
    // different container classes.
    XmlTag layoutElement = PCFPsiUtil.getChildElement(node, LayoutNode.class);
    if (layoutElement != null) {
      DetailViewContainerPanel panel = createBasicContainerPanel(builder, node, DetailViewContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
      if (panel.getView() != null) {
        ((BaseSpacedLayout) (panel.getView().getLayout())).setVerticalPadding(0);
      }
      return panel;
    }
    else {
      List<XmlTag> list = PCFPsiUtil.getChildList(node, InputColumnNode.class);
      HeaderFooterWidgetContainerPanel panel = new HeaderFooterWidgetContainerPanel(builder, this, node, parentPanel, Direction.VERTICAL, viewParent, viewConstraints);
      Set<StudioPCFConfigManager> childrenSet = getAcceptableDropManagers(builder.getProject());

      // This root target is the first one added to the panel. addNodeUI treats index 0 of the
      // panel's drop targets as this target.
      WidgetDropTarget widgetDropTarget = new WidgetDropTarget(panel, childrenSet, null, null);
      panel.addDropTarget(widgetDropTarget, true);
      for (XmlTag child : list) {
        // Each column is rendered into the main area and then given a target chained to the
        // previous one. Two columns A and B therefore yield three targets: the root, one after A
        // chained to the root, and one after B chained to A's target.
        XMLNodePanel xmlNodePanel = renderConfig(child, panel, panel.getMain(), null, builder);
        widgetDropTarget = new WidgetDropTarget(panel, childrenSet, xmlNodePanel, widgetDropTarget);
        panel.addDropTarget(widgetDropTarget, true);
      }

      XmlTag header = PCFPsiUtil.getChildElement(node, DetailViewPanelNode.INPUT_HEADER_SECTION);
      if(header != null) {
        // A header is rendered into the header area and stored on the panel before the area is
        // made visible. The footer below works the same way.
        panel.setHeaderPanel(renderConfig(header, panel, panel.getHeader(), null, builder));
        panel.getHeader().setVisible(true);
      }
      XmlTag footer = PCFPsiUtil.getChildElement(node, DetailViewPanelNode.INPUT_FOOTER_SECTION);
      if(footer != null) {
        panel.setFooterPanel(renderConfig(footer, panel, panel.getFooter(), null, builder));
        panel.getFooter().setVisible(true);
      }

      if (panel.getView() != null) {
        // Only the exact, case-sensitive string "true" enables flow. With the constant first, a
        // null value gives false instead of throwing.
        boolean flow = "true".equals(PCFPsiUtil.getAttributeValue(node, DetailViewPanelNode.INLINE.getAttributeName()));
        // Flow views get a 100-pixel minimum width and other views 200. Both get a minimum height
        // of 100.
        panel.getView().setMinimumSize(new Dimension(flow ? 100 : 200, 100));
        panel.getView().setFlow(flow);
      }
      return panel;
    }
  }

  @Override
  public void removeNodeUI(XMLNodePanel panelToRemove, WidgetDropTarget widgetTargetAfter, PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    if (pcfWidgetContainerPanel instanceof HeaderFooterWidgetContainerPanel) {
      HeaderFooterWidgetContainerPanel panel = (HeaderFooterWidgetContainerPanel) pcfWidgetContainerPanel;
      // The drop target that follows the removed widget is removed first, when there is one.
      if(widgetTargetAfter != null) {
        widgetTargetAfter.remove();
      }
      // Header and footer sections are cleared from the panel and taken out of their area. Only
      // columns also have their following target dropped from the panel's list.
      if(PCFPsiUtil.instanceOf(panelToRemove.resolveXmlNode(), InputHeaderSectionNode.class)) {
        panel.setHeaderPanel(null);
        panel.removeFromHeader(panelToRemove.getView());
      } else if(PCFPsiUtil.instanceOf(panelToRemove.resolveXmlNode(), InputFooterSectionNode.class)){
         panel.setFooterPanel(null);
         panel.removeFromFooter(panelToRemove.getView());
      } else {
        panel.removeFromMain(panelToRemove.getView());
        panel.removeDropTarget(widgetTargetAfter);
      }
    } else {
      super.removeNodeUI(panelToRemove, widgetTargetAfter, pcfWidgetContainerPanel);
    }
  }
  @Override
  public void addNodeUI(PCFBuilder builder, XMLNodePanel newComponent, WidgetDropTarget widgetDropTarget, PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    if (pcfWidgetContainerPanel instanceof HeaderFooterWidgetContainerPanel) {
      HeaderFooterWidgetContainerPanel panel = (HeaderFooterWidgetContainerPanel) pcfWidgetContainerPanel;
      // A new header or footer is attached to its area. The root target at index 0 is then removed
      // and re-added through addDropTargetInPlace.
      if(PCFPsiUtil.instanceOf(newComponent.resolveXmlNode(), InputHeaderSectionNode.class)) {
        panel.setHeaderPanel(newComponent);
        newComponent.reparentView(panel.getHeader(), null);
        WidgetDropTarget rootDropTarget = panel.getDropTargets().get(0);
        panel.removeDropTarget(rootDropTarget);
        panel.addDropTargetInPlace(rootDropTarget);
      } else if(PCFPsiUtil.instanceOf(newComponent.resolveXmlNode(), InputFooterSectionNode.class)) {
        panel.setFooterPanel(newComponent);
        newComponent.reparentView(panel.getFooter(), null);
        WidgetDropTarget rootDropTarget = panel.getDropTargets().get(0);
        panel.removeDropTarget(rootDropTarget);
        panel.addDropTargetInPlace(rootDropTarget);
      } else {
        // A column goes into the main area one slot after the target it was dropped on. If that
        // target's view sits at index 3, the widget lands at index 4, and a new target chained to
        // the dropped-on target is then added in place.
        int index = panel.indexInMain(widgetDropTarget.getView());
        WidgetDropTarget newDropTarget = new WidgetDropTarget(panel, getAcceptableDropManagers(builder.getProject()), newComponent, widgetDropTarget);
        newComponent.reparentView(panel.getMain(), index + 1);
        panel.addDropTargetInPlace(newDropTarget);
      }

    } else {
      super.addNodeUI(builder, newComponent, widgetDropTarget, pcfWidgetContainerPanel);
    }
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.DV;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("DetailViewWidgetConfigManager.Detail_View");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.DETAIL_VIEWS;
  }

  @Override
  public boolean isAutoInsertable() {
    return true;
  }

  @Override
  protected String getRequiredSuffix() {
    return "DV";
  }

}
