/*
 * Declares a JPanel subtype that adds no behaviour of its own.
 */
package com.elnovio.studio.pcf;

import javax.swing.JPanel;

public class CategoryContainer extends JPanel {
}
