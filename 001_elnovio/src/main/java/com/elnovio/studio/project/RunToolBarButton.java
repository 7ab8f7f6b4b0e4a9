/*
 * A toolbar button that opens a given popup menu just below itself when clicked. It shows a
 * caller-set icon on its left and caller-set text beside a drop-down arrow. Its preferred width is
 * 100, capped at a sixth of the screen width.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.XPToolBarButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public class RunToolBarButton extends XPToolBarButton
{
  private JPopupMenu _popupMenu;
  private JLabel _label;
  private JLabel _iconLabel;

  public RunToolBarButton(JPopupMenu testListMenu)
  {
    _popupMenu = testListMenu;
    configUi();
  }

  private void configUi()
  {
    setLayout(new BorderLayout());
    addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        repaint(); //hack
        // The menu appears at the button's left edge, one button height down, so just below it.
        _popupMenu.show(RunToolBarButton.this, 0, RunToolBarButton.this.getHeight());
      }
    });

    _label = new JLabel(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/comboArrow.png"));
    // Text sits to the left of the arrow icon, 3 pixels apart.
    _label.setHorizontalTextPosition(SwingConstants.LEFT);
    _label.setIconTextGap(3);
    add(_label, BorderLayout.CENTER);

    _iconLabel = new JLabel();
    _iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
    add(_iconLabel, BorderLayout.WEST);
    setMaximumSize(new Dimension(100, Integer.MAX_VALUE));
    setPreferredSize(new Dimension(100, (int) super.getPreferredSize().getHeight()));
  }

  /**
   * The icon goes to the separate left label rather than to the button itself; setText likewise
   * goes to the arrow label.
   */
  public void setIcon(Icon icon)
  {
    _iconLabel.setIcon(icon);
  }

  public void setText(String text)
  {
    _label.setText(text);
    _label.invalidate(); // flush the label's cached layout
    revalidate();
    repaint();
  }

  public String getLabelText()
  {
    return _label.getText();
  }

  public Dimension getPreferredSize()
  {
    Dimension dim = super.getPreferredSize();
    // Caps the width at a sixth of the screen width: on a 480-pixel-wide screen, a width of 100
    // becomes 80.
    dim.width = Math.min(dim.width, getToolkit().getScreenSize().width / 6);
    return dim;
  }
}
