/*
 * A standard tab tied to a resource tree that adds source-control cues. When the shell reports a
 * color for the tree, that color fills a small triangle in the tab's top-right corner. The tooltip
 * lists the tree's file paths followed by its SCM status. An overlay icon marks overridden trees.
 * _resourceTree is assigned before refresh runs in the constructor, so refresh can already see it.
 */
package com.elnovio.studio.tabpane;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.ILabel;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.util.StringUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class SCMAwareTab extends StandardTab {

  public SCMAwareTab(TabContainer tabContainer, ILabel tabLabel, JComponent contentPane, IResourceTree resourceTree, boolean canClose) {
    super(tabContainer, tabLabel, contentPane, canClose);
    _resourceTree = resourceTree;
    refresh();
    // A non-null tooltip enables tooltips; the actual text comes from getToolTipText()
    setToolTipText("blah");
  }

  private IResourceTree _resourceTree;

  protected void paintTab(Graphics2D g2Image) {
    super.paintTab(g2Image);
    Color color = IShell.GET.instance().getResourceTreeColor(_resourceTree, false);
    if (color != null) {
      StandardTabBorder border = (StandardTabBorder) getBorder();
      Area tab = new Area(border.getBorderPoly(this));
      Rectangle b = getBounds();
      // For LEFT and RIGHT tabs the width and height are swapped, so the triangle below is placed
      // by the same arithmetic used for TOP and BOTTOM tabs.
      if (getTabPosition() == TabPosition.LEFT || getTabPosition() == TabPosition.RIGHT) {
        int iTemp = b.width;
        b.width = b.height;
        b.height = iTemp;
      }
      // The triangle has vertices (w,0), (w-10,0) and (w,10); for w = 80 these are (80,0), (70,0)
      // and (80,10). Intersecting it with the border shape keeps the fill inside the tab outline.
      Area c = new Area(new Polygon(new int[] {(int) b.getWidth(),
                                               (int) b.getWidth() - 10,
                                               (int) b.getWidth()},
                                    new int[] {0, 0, 10}, 3));
      tab.intersect(c);
      Paint oldPaint = g2Image.getPaint();
      g2Image.setPaint(color);
      g2Image.fill(tab);
      // A black diagonal is drawn along the triangle's edge with a white one a pixel outside it,
      // and then the caller's paint is restored.
      g2Image.setPaint(Color.BLACK);
      g2Image.drawLine((int) b.getWidth() - 10, 0, (int) b.getWidth(), 10);
      g2Image.setPaint(Color.WHITE);
      g2Image.drawLine((int) b.getWidth() - 11, 0, (int) b.getWidth(), 11);
      g2Image.setPaint(oldPaint);
    }
  }

  public String getToolTipText() {
    // The superclass tooltip only decides whether a tooltip is shown; its text is never used.
    if (super.getToolTipText() != null) {
      StringBuilder tooltip = new StringBuilder("<html><table cellpadding=3><tr><td><b>");
      IResourceTree resourceTree = _resourceTree;
      // Each file path is shortened to 80 characters and given its own line. When there are no
      // files, the label's display name is shown instead.
      if (resourceTree != null && resourceTree.getFiles() != null && !resourceTree.getFiles().isEmpty()) {
        for (File file : resourceTree.getFiles()) {
          tooltip.append(StringUtil.elide(file.getAbsolutePath(), 80)).append("<br>");          
        }
      } else {
        tooltip.append(getLabel().getDisplayName());
      }
      tooltip.append("</b>");
      StudioUtilities.appendResourceTreeScmStatus(tooltip, resourceTree);
      // An overridden tree adds a red line that names the overriding module.
      if (_resourceTree.isOverridden()) {
        tooltip.append("<font color=\"red\">" + StudioDisplayKeys.instance().resolve("SCMAwareTab.Overridden", new String[]{_resourceTree.getOverriddenModule()}) + "</font><br>");
      }
      tooltip.append("</td></tr></table></html>");
      return tooltip.toString();
    }
    return null;
  }

  protected Icon getIcon() {
    Icon icon = super.getIcon();
    // For an overridden tree, the overlay image is composed on top of the base icon.
    if (_resourceTree.isOverridden()) {
      return StudioUtilities.loadComposedIcon((ImageIcon) icon, "com/elnovio/studio/resources/images/OverriddenOverlay.png");
    } else {
      return icon;
    }
  }

  public IResourceTree getResourceTree() {
    return _resourceTree;
  }
}
