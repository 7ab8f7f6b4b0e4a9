package com.elnovio.studio.shell.pcf.manager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Custom line border that only draws sides that are allowed by the mask
 * (1 = top, 2 = bottom, 4 = left, 8 = right).
 */
public class PartialLineBorder extends AbstractBorder {

    /**
     * Inset size in pixels for each side whose mask bit is set. Unset sides get 0.
     */
    protected int _thickness;
    protected Color _color;
    /**
     * Bit mask of sides. For example, 3 is top and bottom, and 15 is all four. Other bits are
     * ignored.
     */
    private int _sides;

    /** Construct a black line border */
    public PartialLineBorder(int sides) {
        // Defaults to black with a thickness of 1.
        this(sides, Color.BLACK, 1);
    }

    /** Construct a line border with the specified color and thickness */
    public PartialLineBorder(int sides, Color color, int thickness) {
        _color = color;
        _thickness = thickness;
        _sides = sides;
    }

    /** Paint the masked sides of the border in the specified color */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(_color);
        g.translate(x, y);
        // Last pixel column and row. Coordinates width or height would fall one pixel outside the
        // component.
        int maxX = width - 1;
        int maxY = height - 1;
        if ((_sides & 1) != 0) {
            g.drawLine(0, 0, maxX, 0);
        }
        if ((_sides & 2) != 0) {
            g.drawLine(0, maxY, maxX, maxY);
        }
        if ((_sides & 4) != 0) {
            g.drawLine(0, 0, 0, maxY);
        }
        if ((_sides & 8) != 0) {
            g.drawLine(maxX, 0, maxX, maxY);
        }
        g.translate(-x, -y);
    }

    /** Returns the insets of the border */
    public Insets getBorderInsets(Component c) {
        // Insets takes top, left, bottom, right, so the mask bits are checked in the order 1, 4,
        // 2, 8.
        return new Insets(
                (_sides & 1) != 0 ? _thickness : 0,
                (_sides & 4) != 0 ? _thickness : 0,
                (_sides & 2) != 0 ?_thickness : 0,
                (_sides & 8) != 0 ? _thickness : 0);
    }

    /** Reinitialize the insets parameter with this Border's current Insets. */
    public Insets getBorderInsets(Component c, Insets insets) {
        // Fills the caller's Insets instead of allocating one. Keep this in step with the
        // one-argument overload.
        insets.top = (_sides & 1) != 0 ? _thickness : 0;
        insets.left = (_sides & 4) != 0 ? _thickness : 0;
        insets.bottom= (_sides & 2) != 0 ? _thickness : 0;
        insets.right = (_sides & 8) != 0 ? _thickness : 0;
        return insets;
    }

    /**
     * Returns the color of the border.
     */
    public Color getLineColor() {
        return _color;
    }

    /**
     * Returns whether or not the border is opaque.
     */
    public boolean isBorderOpaque() { return true; }
}
