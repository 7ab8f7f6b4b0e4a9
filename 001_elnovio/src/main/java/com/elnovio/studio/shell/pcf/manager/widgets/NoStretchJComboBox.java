/*
 * Plain JComboBox that also carries the DontStretchMe interface.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import javax.swing.JComboBox;

public class NoStretchJComboBox extends JComboBox implements DontStretchMe
{
}
