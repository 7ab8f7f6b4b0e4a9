/*
 * Edits one text value in a small, resizable, scrollable text area, with the name of the expected
 * type shown in bold above it. setValue records the starting text, and show focuses the area and
 * selects all of it. Enter closes the popup and keeps the edit, but only while the area is short
 * or when Ctrl is held; Escape restores the starting text and closes it. When the popup hides, a
 * deferred check compares the text with the starting value and fires a node change only if they
 * differ.
 */
package com.elnovio.studio.intellitext;

import com.elnovio.studio.util.ContainerMoverSizer;
import com.elnovio.studio.util.ContainerSizer;

import gw.lang.parser.IGosuParser;
import gw.lang.reflect.IType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.ObjectUtils;

/**
 * TextPopup text editor pop up.
 */
public class TextPopup extends AbstractPopup {

  private JTextComponent _field;
  private IType _typeConstraint;
  private JScrollPane _scrollPane;
  /**
   * Text passed to setValue; Escape puts it back, and the close handler compares against it to
   * decide whether anything changed.
   */
  private String _originalValue;

  public TextPopup(JTextComponent editor, IType typeConstraint) {
    super(editor);
    _typeConstraint = typeConstraint;
    initLayout();
  }

  @Override
  public void setValue(Object value) {
    // The value must be a String or null, since any other type fails this cast.
    _originalValue = (String) value;
    _field.setText((String) value);
    // Deferred so the scroll pane has laid out the new text before the visibility of its
    // horizontal scroll bar is read.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        if (_scrollPane.getHorizontalScrollBar().isShowing()) {
          // allow for default text box size plus scroll bar height (20)
          Dimension dim = _scrollPane.getPreferredSize();
          dim.height += 20;
          _scrollPane.setPreferredSize(dim);
          pack();
        }
      }
    });
  }

  protected void initLayout() {
    setOpaque(false);
    setDoubleBuffered(true);

    final Border border = BorderFactory.createCompoundBorder(
        UIManager.getBorder("PopupMenu.border"),
        BorderFactory.createEmptyBorder(2, 2, 2, 2));
    ContainerMoverSizer content = new ContainerMoverSizer(border);
    content.setLayout(new BorderLayout());

    JPanel pane = new JPanel(new BorderLayout());
    
    // one row, 26 columns wide
    _field = new JTextArea(1, 26);
    // Height of a single row, kept so the Enter handler can tell a grown area from one that still
    // has its default size.
    final int iPrefHeight = _field.getPreferredSize().height;

    _field.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          // hide popup if the text box is at most one line taller than the default,
          // or if this is a control-enter
          if ((_field.getHeight() <= iPrefHeight * 2 - 2) || e.getModifiers() == KeyEvent.CTRL_MASK) {
            // Consuming the event stops the text area from also inserting a newline.
            e.consume();
            setVisible(false);
          }
        }
      }
    });
    _field.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          // Restoring the original before hiding means the close handler finds no difference and
          // fires no change.
          _field.setText(_originalValue);
          setVisible(false);
        }
      }
    });

    _scrollPane = new JScrollPane(_field);
    Dimension dimPref = _field.getPreferredSize();
    // Widens the one-row default by 20 pixels, the same allowance setValue adds to the height when
    // a scroll bar appears.
    dimPref.width += 20;
    _scrollPane.setPreferredSize(dimPref);

    pane.add("Center", _scrollPane);
    content.add(pane, "Center");
    add(content);

    // With no type constraint, the label falls back to the parser's String type name.
    JLabel labelTypeName = new JLabel(_typeConstraint == null ? IGosuParser.STRING_TYPE.getRelativeName() : _typeConstraint.getRelativeName());
    labelTypeName.setFont(labelTypeName.getFont().deriveFont(Font.BOLD));
    labelTypeName.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
    content.add(labelTypeName, BorderLayout.NORTH);

    JPanel sizerPanel = new JPanel(new BorderLayout());
    // An empty panel fills the bottom row so the ContainerSizer sits at its right edge.
    sizerPanel.add(new JPanel(), BorderLayout.CENTER);
    sizerPanel.add(new ContainerSizer(), BorderLayout.EAST);
    content.add(sizerPanel, BorderLayout.SOUTH);

    addPopupMenuListener(new PopupMenuListener() {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            // The comparison runs later on the event queue. ObjectUtils.equals counts two nulls as
            // equal, and the ChangeEvent carries the new text as its source.
            String value = _field.getText();
            if (!ObjectUtils.equals(value, _originalValue)) {
              fireNodeChanged(new ChangeEvent(value));
            }
          }
        });
      }

      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
  }

  @Override
  public void show(Component invoker, int iX, int iY) {
    super.show(invoker, iX, iY);

    // Two nested invokeLater calls put focus and select-all two event cycles after super.show, so
    // they run after events that show itself queued.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        EventQueue.invokeLater(new Runnable() {
          public void run() {
            _field.requestFocus();
            _field.selectAll();
          }
        });
      }
    });
  }

  @Override
  public void refresh() {
    revalidate();
    repaint();
  }

  @Override
  protected void registerListeners() {
  }

  @Override
  protected void unregisterListeners() {
  }
}
