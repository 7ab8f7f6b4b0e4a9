/*
 * Draws one tab of a TabContainer and passes its mouse events on to that container: a plain press
 * selects the tab and focuses its content, and a popup trigger opens the container's context menu.
 * The name and icon are copied from the label by refresh, both at construction and whenever an
 * editable label fires a change. Painting and the preferred size read only those copies. Selection
 * is not stored here; it is asked of the container on each paint.
 */
package com.elnovio.studio.tabpane;

import com.elnovio.studio.api.shell.IEditableLabel;
import com.elnovio.studio.api.shell.ILabel;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The tab of one content pane: its label's icon and name inside a StandardTabBorder. The
 * container's context menu opens on the tab's popup trigger.
 */
public class StandardTab extends JComponent implements ITab {
  private static final int GAP = 4;

  private final TabContainer _tabContainer;
  private final ILabel _label;
  private final JComponent _contentPane;
  private final boolean _bCanClose;
  private boolean _bHover;
  private String _strName;
  private Icon _icon;
  /**
   * Kept in a field so that dispose removes the very listener instance the constructor added to an
   * editable label.
   */
  private final ChangeListener _labelListener = new ChangeListener() {
    public void stateChanged(ChangeEvent e) {
      refresh();
    }
  };

  public StandardTab(TabContainer tabContainer, ILabel label, JComponent contentPane, boolean bCanClose) {
    _tabContainer = tabContainer;
    _label = label;
    _contentPane = contentPane;
    _bCanClose = bCanClose;
    setBorder(new StandardTabBorder());
    setFont(UIManager.getFont("TabbedPane.font"));
    setOpaque(false);
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        handleMouse(e);
      }

      public void mouseReleased(MouseEvent e) {
        handleMouse(e);
      }

      public void mouseEntered(MouseEvent e) {
        setHover(true);
      }

      public void mouseExited(MouseEvent e) {
        setHover(false);
      }
    });
    // A label that the view renames repaints its tab.
    if (label instanceof IEditableLabel) {
      ((IEditableLabel)label).addChangeListener(_labelListener);
    }
    refresh();
  }

  private void handleMouse(MouseEvent e) {
    // Checked on both press and release, since platforms differ on which of the two reports the
    // popup trigger; only a press that is no trigger selects the tab.
    if (e.isPopupTrigger()) {
      _tabContainer.showContextMenu(this, e.getX(), e.getY());
    } else if (e.getID() == MouseEvent.MOUSE_PRESSED) {
      _tabContainer.selectTab(this, true);
    }
  }

  public ILabel getLabel() {
    return _label;
  }

  public TabPosition getTabPosition() {
    return _tabContainer.getTabPosition();
  }

  public JComponent getComponent() {
    return this;
  }

  public JComponent getContentPane() {
    return _contentPane;
  }

  public boolean isSelected() {
    return _tabContainer.getSelectedTab() == this;
  }

  public boolean isHover() {
    return _bHover;
  }

  public void setHover(boolean bHover) {
    _bHover = bHover;
    repaint();
  }

  public boolean canClose() {
    return _bCanClose;
  }

  /**
   * Reads the label's name and icon again.
   */
  public void refresh() {
    _strName = _label == null ? null : _label.getDisplayName();
    // Only the OPEN state's icon is read, whether or not the tab is selected.
    _icon = _label == null ? null : _label.getIcon(ILabel.OPEN);
    // Revalidate lets the container lay the tabs out again when a new name or icon changes the
    // preferred width.
    revalidate();
    repaint();
  }

  /**
   * Until this runs, an editable label still holds the listener and keeps refreshing this tab
   * after it has left the container.
   */
  public void dispose() {
    if (_label instanceof IEditableLabel) {
      ((IEditableLabel)_label).removeChangeListener(_labelListener);
    }
  }

  protected Icon getIcon() {
    return _icon;
  }

  public Dimension getInnerSize() {
    FontMetrics fm = getFontMetrics(getFont());
    Icon icon = getIcon();
    // A 40 pixel name with a 16 pixel icon gives 40 + 16 + 4 = 60; without an icon the gap is left
    // out as well.
    int iWidth = (_strName == null ? 0 : fm.stringWidth(_strName)) + (icon == null ? 0 : icon.getIconWidth() + GAP);
    int iHeight = Math.max(fm.getHeight(), icon == null ? 0 : icon.getIconHeight());
    return new Dimension(iWidth, iHeight);
  }

  public Dimension getPreferredSize() {
    Dimension inner = getInnerSize();
    Insets insets = getInsets();
    // With StandardTabBorder's insets of 2, 6, 2, 6, an inner size of 60 by 16 gives a preferred
    // size of 72 by 20.
    return new Dimension(inner.width + insets.left + insets.right, inner.height + insets.top + insets.bottom);
  }

  protected void paintComponent(Graphics g) {
    paintTab((Graphics2D)g);
  }

  /**
   * Paints the icon and the name.
   */
  protected void paintTab(Graphics2D g2) {
    Insets insets = getInsets();
    int iX = insets.left;
    Icon icon = getIcon();
    int iInner = getHeight() - insets.top - insets.bottom;
    if (icon != null) {
      // The icon is centred in the height left between the insets: a 16 pixel icon in a 20 pixel
      // inner height starts 2 pixels below the top inset.
      icon.paintIcon(this, g2, iX, insets.top + (iInner - icon.getIconHeight()) / 2);
      iX += icon.getIconWidth() + GAP;
    }
    if (_strName != null) {
      FontMetrics fm = g2.getFontMetrics(getFont());
      g2.setFont(getFont());
      // Only the selected tab's name uses the normal tab foreground; every other tab's name is
      // drawn in the disabled label colour.
      g2.setColor(isSelected() ? UIManager.getColor("TabbedPane.foreground") : UIManager.getColor("Label.disabledForeground"));
      // The baseline is placed one ascent below the top of a text line that is centred in the
      // inner height.
      g2.drawString(_strName, iX, insets.top + (iInner - fm.getHeight()) / 2 + fm.getAscent());
    }
  }
}
