/*
 * Keeps two run/debug flags, filtered and tracking, as string attributes of a property node that
 * has no icon and no editing panel.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

import javax.swing.Icon;

/**
 * Configuration information for the run/debug configuration.
 */
public class RunDebugProperties extends BasePropertyNode
{
  public static final XMLAttributeDeclaration<Boolean> IS_FILTERED = XMLNodeMetadataBuilder.attribute("filtered", Boolean.class).build();
  public static final XMLAttributeDeclaration<Boolean> IS_TRACKING = XMLNodeMetadataBuilder.attribute("tracking", Boolean.class).build();

  @Override
  public PropertyPanel getConfigPanel()
  {
    return null;
  }

  public String getDefaultElementName()
  {
    return "run-debug";
  }

  @Override
  public Icon getIcon()
  {
    return null;
  }

  @Override
  public String getName()
  {
    return StudioDisplayKeys.instance().resolve("RunDebugProperties.Run_Debug_Configuration");
  }

  @Override
  public boolean hasConfigPanel()
  {
    return false;
  }

  /**
   * Both flags start stored as the string false, so a new node reads false for each.
   */
  public RunDebugProperties()
  {
    setFiltered(false);
    setTracking(false);
  }

  public boolean isFiltered()
  {
    String value = getAttributeValue(IS_FILTERED);
    // A missing attribute reads as false; otherwise Boolean.valueOf decides, so true in any letter
    // case gives true, and any other text, such as yes, gives false.
    return value != null && Boolean.valueOf(value);
  }

  public void setFiltered(boolean value)
  {
    // Stored as the text true or false, which the getter parses back.
    setAttributeValue(IS_FILTERED, Boolean.toString(value));
  }

  public boolean isTracking()
  {
    String value = getAttributeValue(IS_TRACKING);
    return value != null && Boolean.valueOf(value);
  }

  public void setTracking(boolean value)
  {
    setAttributeValue(IS_TRACKING, Boolean.toString(value));
  }
}
