/*
 * Each call to show builds a new borderless dialog over the parent window. Nothing is kept between
 * calls. The click listener and the focus listener both dispose that one dialog, whichever fires
 * first.
 */
package com.elnovio.studio.about;

import com.intellij.openapi.application.ApplicationNamesInfo;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Small undecorated window naming the product and the Java runtime. A click anywhere or leaving
 * the window closes it.
 */
public class StudioAboutPopup {

  public void show(Window parent) {
    final JDialog dialog = new JDialog(parent);
    dialog.setUndecorated(true);

    JLabel name = new JLabel(ApplicationNamesInfo.getInstance().getFullProductName());
    // The label's own font, made bold and 4 points larger.
    name.setFont(name.getFont().deriveFont(Font.BOLD, name.getFont().getSize() + 4f));
    JLabel runtime = new JLabel("Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")");
    JPanel panel = new JPanel(new BorderLayout(0, 10));
    panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(20, 30, 20, 30)));
    panel.add(name, BorderLayout.NORTH);
    panel.add(runtime, BorderLayout.CENTER);
    panel.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        dialog.dispose();
      }
    });
    // Clicking another window takes the focus away, so this is the path by which leaving the popup
    // closes it.
    dialog.addWindowFocusListener(new WindowAdapter() {
      @Override
      public void windowLostFocus(WindowEvent e) {
        dialog.dispose();
      }
    });

    dialog.getContentPane().add(panel);
    // Packing first gives the dialog its size, so setLocationRelativeTo can centre it over the
    // parent.
    dialog.pack();
    dialog.setLocationRelativeTo(parent);
    // JDialog(Window) creates a modeless dialog, so this returns at once and show does not wait
    // for the popup to close.
    dialog.setVisible(true);
  }
}
