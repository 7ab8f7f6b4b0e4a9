/*
 * Swing tree that draws a dotted light-gray rule under every row in view, after normal painting,
 * to give a grid look; the dash pattern can be swapped through the stroke property.
 */
package com.elnovio.studio.util.tree;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class GridJTree extends JTree {
    /**
     * One pixel wide, dashes one unit on and two off, starting at phase zero.
     */
    private Stroke _stroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {1.0f, 2.0f}, 0.0f);

    public GridJTree() {
        super();
    }

    public GridJTree(final TreeModel newModel) {
        super(newModel);
    }

    public GridJTree(final TreeNode root) {
        super(root);
    }

    public GridJTree(final TreeNode root, final boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);
    }

    public GridJTree(final Hashtable<?, ?> value) {
        super(value);
    }

    public GridJTree(final Object[] value) {
        super(value);
    }

    public GridJTree(final Vector<?> value) {
        super(value);
    }

    @Override
    public void paintComponent(final Graphics g) {
        super.paintComponent(g);
        final Graphics2D g2 = (Graphics2D) g;
        final int firstRowY = getVisibleRect().y;
        final int lastRowY  = firstRowY + getVisibleRect().height;
        // Closest-row lookup includes rows only partly inside the visible rectangle at its top and
        // bottom edges.
        final int firstRow = getClosestRowForLocation(0, firstRowY);
        final int lastRow = getClosestRowForLocation(0, lastRowY);

        for (int i = firstRow; i <= lastRow; i++) {
            final TreePath path = getPathForRow(i);
            if (path != null) {
                drawGridLine(getPathBounds(path), g2);
            }
        }
    }

    private void drawGridLine(final Rectangle bounds, final Graphics2D g2) {
        // The rule sits on the row's bottom edge and runs from the node's leading edge to the far
        // side; for bounds x=20, y=40, height 18 in a 200-wide left-to-right tree it goes from
        // (20,58) to (200,58).
        final int y = bounds.y + bounds.height;
        final int x;
        final int endX;
        if (getComponentOrientation().isLeftToRight()) {
            x = bounds.x;
            endX = getWidth();
        }
        else {
            x = bounds.x + bounds.width;
            endX = 0;
        }

        // Only the stroke is put back after drawing.
        final Stroke oldStroke = g2.getStroke();
        g2.setColor(Color.LIGHT_GRAY);
        g2.setStroke(_stroke);
        g2.drawLine(x, y, endX, y);
        g2.setStroke(oldStroke);
    }

    public void setStroke(Stroke stroke) {
        _stroke = stroke;
    }

    public Stroke getStroke() {
        return _stroke;
    }
}
