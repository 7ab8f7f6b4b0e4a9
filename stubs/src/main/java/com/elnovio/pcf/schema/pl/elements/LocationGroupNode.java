// Stand-in for the application platform's page-file schema element LocationGroup.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class LocationGroupNode extends AbstractLocationNode {
  public static final XmlAttributeDeclaration<String> ACCELERATED_MENU_ACTIONS = attr("acceleratedMenuActions", null);
  public static final XmlAttributeDeclaration<String> ID = required("id", null);
  public static final XmlAttributeDeclaration<String> INFO_BAR = attr("infoBar", null);
  public static final XmlAttributeDeclaration<String> MENU_ACTIONS = attr("menuActions", null);
  public static final XmlAttributeDeclaration<String> MENU_LINKS = attr("menuLinks", null);
  public static final XmlAttributeDeclaration<String> MENU_TREE = attr("menuTree", null);
  public static final XmlAttributeDeclaration<String> TAB_BAR = attr("tabBar", null);
}
