/*
 * Lets an object supply the icon that a tree shows for it.
 */
package com.elnovio.studio.metadata;

import javax.swing.Icon;

public interface TreeIconProvider {
  Icon getIcon();
}
