/*
 * Opens a small Swing frame to try drawing under flipped transforms: a label drawn upside down
 * sits above a panel that draws crosshairs and a string with its y axis inverted. The frame is
 * built on the event dispatch thread.
 */
package com.elnovio.studio.tabpane;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Tester {
  
  public static void main(String[] args) {
    // Builds the frame on the event dispatch thread, where Swing components are expected to be
    // created.
    EventQueue.invokeLater(new Runnable() {
        public void run() {
        new Tester();
      }
    });
  }

  Tester() {
    JFrame frame = new JFrame("test");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setSize(200, 200);
    JComponent c = (JComponent)frame.getContentPane();
    c.setLayout(new BorderLayout());
    c.add(new Junk(), BorderLayout.CENTER);

    c.add(new TestLabel("goober"), BorderLayout.NORTH);
    frame.show();
  }

  class TestLabel extends JLabel {
    TestLabel(String strL) {
      super(strL);
    }

    protected void paintComponent(Graphics g) {
      Graphics2D g2 = (Graphics2D)g;
      java.awt.geom.AffineTransform saveTr = g2.getTransform();
      java.awt.geom.AffineTransform flipTransform = new java.awt.geom.AffineTransform();
      flipTransform.scale(1.0, -1.0);
      // Scaling y by -1 and then translating by -height maps y to height - y, so the label is
      // mirrored within its own bounds. The saved transform is restored afterwards so later
      // painting is not affected.
      flipTransform.translate(0.0, -getHeight());
      g2.transform(flipTransform);
      super.paintComponent(g);
      g2.setTransform(saveTr);
    }
  }
  

  class Junk extends JPanel {
    protected void paintComponent(Graphics g) {
      // The crosshair lines at x = 100 and y = 100 mark the anchor point passed to drawString.
      g.drawLine(100, 0, 100, getHeight());
      g.drawLine(0, 100, getWidth(), 100);
      java.awt.Graphics2D g2 = (java.awt.Graphics2D)g;
      java.awt.geom.AffineTransform saveTr = g2.getTransform();
      java.awt.geom.AffineTransform flipTransform = new java.awt.geom.AffineTransform();
      flipTransform.scale(1.0, -1.0);
      // Unlike TestLabel, setTransform replaces the whole current transform instead of composing
      // with it, so the point (100, 100) maps to device coordinates (100, -100).
      g2.setTransform(flipTransform);
      g.drawString("Hello", 100, 100);
      
      g2.setTransform(saveTr);
    }
  }
}
