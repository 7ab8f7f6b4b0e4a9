/*
 * A JComboBox marked with the DontStretchMe interface, otherwise unchanged.
 */
package com.elnovio.studio.pcf.manager.widgets;

import javax.swing.JComboBox;

public class NoStretchJComboBox extends JComboBox implements DontStretchMe {
}
