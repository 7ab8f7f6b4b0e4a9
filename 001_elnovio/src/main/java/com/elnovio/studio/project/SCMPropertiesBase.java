/*
 * Abstract XML node for one SCM's settings: subclasses build the adapter and supply a name and an
 * optional panel, and toString returns getName().
 */
package com.elnovio.studio.project;

import gw.api.scm.IScmAdapter;
import gw.xml.parser2.PLXMLNode;

public abstract class SCMPropertiesBase extends PLXMLNode
{
  public abstract IScmAdapter makeAdapter();

  public abstract String getName();

  protected abstract PropertyPanel getSCMSpecificPropertyPanel();

  protected abstract boolean hasSCMSpecificPropertyPanel();

  @Override
  public String toString()
  {
    return getName();
  }
}
