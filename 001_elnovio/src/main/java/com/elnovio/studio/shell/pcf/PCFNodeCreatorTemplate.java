/*
 * Contract for a template that builds a new PCF, with its name, suffix, mode support and root
 * element type.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.pl.web.schema.current.PCFNode;

import gw.xml.parser2.PLXMLNode;

public interface PCFNodeCreatorTemplate
{
  String getName();
  PCFNode createPCF();
  String getSuffix();
  boolean allowsMode();
  Class<? extends PLXMLNode> getRootElementType();
}
