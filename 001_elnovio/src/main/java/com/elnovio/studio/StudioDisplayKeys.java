/*
 * Supplies studio display-key lookups through a single eagerly created instance. It reads the
 * locale from the project properties, or uses en_US when none are loaded.
 */
package com.elnovio.studio;

import com.elnovio.pl.system.locale.AbstractSystemDisplayKeys;
import com.elnovio.studio.project.ProjectProperties;

public class StudioDisplayKeys extends AbstractSystemDisplayKeys
{
  private static final StudioDisplayKeys _instance = new StudioDisplayKeys();

  public static StudioDisplayKeys instance()
  {
    return _instance;
  }

  private StudioDisplayKeys()
  {
  }

  protected String getCurrentLocaleCode()
  {
    // This default is used when no ProjectProperties instance exists yet.
    String code = "en_US";
    if ( ProjectProperties.getInstance() != null )
    {
      code = ProjectProperties.getInstance().getLocale().getCode();
    }
    return code;
  }

  protected String getDisplayKeyFilePrefix()
  {
    return "studio";
  }
}
