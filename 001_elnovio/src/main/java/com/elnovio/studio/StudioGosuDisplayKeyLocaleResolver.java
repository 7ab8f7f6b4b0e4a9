/*
 * Resolves Gosu display keys for the project's locale code, or for en_US when no project
 * properties are loaded.
 */
package com.elnovio.studio;

import com.elnovio.pl.system.locale.GosuDisplayKeyLocaleResolver;
import com.elnovio.studio.project.ProjectProperties;

public class StudioGosuDisplayKeyLocaleResolver extends GosuDisplayKeyLocaleResolver
{

  public String getCurrentLocaleCode()
  {
    String code = "en_US";
    if ( ProjectProperties.getInstance() != null )
    {
      code = ProjectProperties.getInstance().getLocale().getCode();
    }
    return code;
  }

}
