/*
 * Creates toolbar items, either plain or toggle, from display text, a tool tip, a menu path string
 * and four icons for the normal, selected, disabled and alternate looks.
 */
package com.elnovio.studio.api.shell;

import com.elnovio.studio.api.toolbar.IToolbarItem;

import javax.swing.ImageIcon;

public interface IStandardComponentFactory
{
  IToolbarItem createToolbarButton(String text, String toolTipText, String menuPathText, ImageIcon icon, ImageIcon selectedIcon, ImageIcon disabledIcon, ImageIcon altIcon);

  IToolbarItem createToggleToolbarButton(String text, String toolTipText, String menuPathText, ImageIcon icon, ImageIcon selectedIcon, ImageIcon disabledIcon, ImageIcon altIcon);
}
