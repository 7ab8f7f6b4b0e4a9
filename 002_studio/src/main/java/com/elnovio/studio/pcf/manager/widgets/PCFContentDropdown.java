/*
 * A fixed 16x16 toolbar button with a down-arrow icon. Clicking it opens the menu editor for the
 * controller of the owning XMLNodePanelView.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.studio.util.ToolBarButton;
import com.elnovio.studio.pcf.PCFEditorView;
import com.elnovio.studio.pcf.PCFIcons;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class PCFContentDropdown extends ToolBarButton {
  private XMLNodePanelView _parentPanel;
  private ImageIcon _imageIcon = PCFIcons.MENU_ARROW_DOWN;

  public PCFContentDropdown(final XMLNodePanelView parentPanel) {
    super(PCFIcons.MENU_ARROW_DOWN);
    _parentPanel = parentPanel;

    // When no PCF editor view is active, the click does nothing.
    setAction(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        PCFEditorView activePCFeditor = parentPanel.getPCFBuilderViewPanel().getPCFView();
        if (activePCFeditor != null) {
          activePCFeditor.getPCFEditor().showMenuEditorForElement(_parentPanel.getController());
        }
      }
    });
  }

  public Dimension getPreferredSize() {
    return new Dimension(16, 16);
  }

  public Dimension getMinimumSize() {
    return new Dimension(16, 16);
  }

  /**
   * The arrow image is drawn at offset (2, 2), after the superclass paints the button.
   */
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    g.drawImage(_imageIcon.getImage(), 2, 2, this);
  }
}
