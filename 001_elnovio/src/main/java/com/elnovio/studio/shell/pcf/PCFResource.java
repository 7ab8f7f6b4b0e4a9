/*
 * Common view of a PCF resource: its editable root node, display name, icon and reload from file.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;

import javax.swing.Icon;

public interface PCFResource
{
  AbstractPCFXMLNode getEditRoot();

  String getDisplayName();

  Icon getIcon( int state );

  void reloadFromFile();
}
