// Stand-in for the application platform's display key service (not the real platform).
package com.elnovio.pl.system.locale;

public class GosuDisplayKeys {
  private GosuDisplayKeyLocaleResolver _resolver;

  public void setLocaleResolver(GosuDisplayKeyLocaleResolver resolver) {
    _resolver = resolver;
  }

}
