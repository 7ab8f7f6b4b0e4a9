/*
 * Shared base for the header and footer strips of a row iterator. The constructor builds a
 * horizontally laid-out row panel and calls the subclass's createCells to fill _cells. It then
 * registers itself as a change listener on the container panel and on each of the container's
 * current descendants, and any of their notifications rebuilds every cell. Because createCells
 * runs inside this constructor, it must not depend on subclass field initialisers, which have not
 * run yet at that point.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.simplexmlschema.decl.XmlFieldDeclaration;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.Gray;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public abstract class RowIteratorHeaderFooterPanel extends JPanel implements SquishMeCompletely, XMLNodePanelChangeListener {
  protected JPanel _row;
  /**
   * Holds one entry per column position, with null where no cell exists; createCells fills it, and
   * fillRow and getNodePanelsInCells read it.
   */
  protected List<JPanel> _cells;
  protected XmlTag _node;
  protected IteratedPCFWidgetContainerPanel _containerPanel;

  public RowIteratorHeaderFooterPanel(XmlTag config, IteratedPCFWidgetContainerPanel containerPanel) {
    _node = config;
    _containerPanel = containerPanel;

    setOpaque(false);
    setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

    _row = new JPanel();
    _row.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
    _row.setOpaque(false);
    // Adding at index 0 puts the row first in the vertical box.
    add(_row, 0);

    BaseSpacedLayout layout = BaseSpacedLayout.createLayout(Direction.LISTVIEW_ROW, _row, containerPanel);
    layout.setHorizontalPadding(2);
    _row.setLayout(layout);
  
    // This must exist before createCells, which clears the list and fills it.
    _cells = new ArrayList<>();

    createCells();

    // Descendants are captured only here, so panels added later are not registered by this
    // constructor.
    containerPanel.addChangeListener(this);
    List<XMLNodePanel> descendentPanels = containerPanel.getDescendants();
    for (XMLNodePanel child : descendentPanels) {
      child.addChangeListener(this);
    }
  }

  protected abstract void createCells();

  protected NodePanelProxy createHeaderFooterCell(List<StudioPCFConfigManager> headerFooterManagers, XmlTag headerFooterNode, XmlFieldDeclaration headerFooterField, XmlTag cellNode) {
    // Wraps the panel that the container finds for the cell tag, using a fresh map with both flags
    // false.
    final NodePanelProxy cell = new NodePanelProxy(_containerPanel.findPanelForNode(cellNode, new HashMap<>(), false, false));
    cell.setOpaque(true);
    cell.setBorder(getEnabledBorder());
    cell.setBackground(Gray._220);
    // Caps the cell at 50 px wide but lets its height stretch.
    cell.setMaximumSize(new Dimension(50, Integer.MAX_VALUE));
    cell.setLayout(new BoxLayout(cell, BoxLayout.PAGE_AXIS));

    // Copied into a set so the drop target accepts exactly these managers.
    final Set<StudioPCFConfigManager> acceptedDrops = new HashSet<>(headerFooterManagers);
    WidgetDropTarget widgetDropTarget = new WidgetDropTarget(_containerPanel, acceptedDrops, null, null);

    _containerPanel.addDropTarget(widgetDropTarget, false);
    // Header cells pass a null node and field here. Footer cells pass the new column footer
    // element and the COLUMN_FOOTER field, with the cell tag as parent in both cases.
    widgetDropTarget.setProxyNode(headerFooterNode);
    widgetDropTarget.setProxyField(headerFooterField);
    widgetDropTarget.setProxyNodeParent(cellNode);
    widgetDropTarget.getView().setMaximumSize(new Dimension(Integer.MAX_VALUE, 2));   // keep the drop target thin
    cell.add(widgetDropTarget.getView());

    return cell;
  }

  /**
   * Both borders share the same 1 px empty margin, so switching between them does not change the
   * cell's size.
   */
  protected CompoundBorder getEnabledBorder() {
    return new CompoundBorder(new EmptyBorder(1, 1, 1, 1), new LineBorder(Color.BLACK));
  }

  protected CompoundBorder getEmptyDisabledBorder() {
    return new CompoundBorder(new EmptyBorder(1, 1, 1, 1), new LineBorder(Color.LIGHT_GRAY));
  }

  public void nodeChanged(XMLNodePanel node) {
    createCells();   // recreates all cells, even if only one changed
  }

  /**
   * Collects controllers only from cells that are XMLNodePanelView instances; null slots and other
   * panels are skipped.
   */
  public List<XMLNodePanel> getNodePanelsInCells() {
    ArrayList<XMLNodePanel> panels = new ArrayList<>();

    for (JPanel cell : _cells) {
      if (cell instanceof XMLNodePanelView) {
        panels.add(((XMLNodePanelView) cell).getController());
      }
    }

    return panels;
  }
}
