/*
 * Empty Swing panel subclass that adds no behaviour to JPanel.
 */
package com.elnovio.studio.shell.pcf;

import javax.swing.JPanel;

public class CategoryContainer extends JPanel
{
}
