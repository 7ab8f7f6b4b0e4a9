// Stand-in for the application platform's display key locale resolver (not the real platform).
package com.elnovio.pl.system.locale;

public abstract class GosuDisplayKeyLocaleResolver {
  public abstract String getCurrentLocaleCode();
}
