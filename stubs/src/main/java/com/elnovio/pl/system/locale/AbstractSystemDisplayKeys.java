// Stand-in for the application platform's system display keys (not the real platform).
package com.elnovio.pl.system.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Display strings read from the class path resource /&lt;prefix&gt;_&lt;locale&gt;.properties,
 * falling back to /&lt;prefix&gt;.properties; a key that neither holds resolves to itself.
 * Arguments replace {0}, {1}, ...
 */
public abstract class AbstractSystemDisplayKeys {
  private final Map<String, Properties> _byLocale = new ConcurrentHashMap<String, Properties>();

  protected abstract String getCurrentLocaleCode();

  protected abstract String getDisplayKeyFilePrefix();

  public String resolve(String key, Object... args) {
    String value = getProperties(getCurrentLocaleCode()).getProperty(key);
    if (value == null) {
      return key;
    }
    return args == null || args.length == 0 ? value : MessageFormat.format(value.replace("'", "''"), args);
  }

  public List<String> getAvailableLocales() {
    List<String> locales = new ArrayList<String>();
    locales.add(getCurrentLocaleCode());
    return locales;
  }

  private Properties getProperties(String locale) {
    Properties properties = _byLocale.get(locale);
    if (properties == null) {
      properties = new Properties(load("/" + getDisplayKeyFilePrefix() + ".properties", null));
      properties = load("/" + getDisplayKeyFilePrefix() + "_" + locale + ".properties", properties);
      _byLocale.put(locale, properties);
    }
    return properties;
  }

  private Properties load(String resource, Properties into) {
    Properties properties = into == null ? new Properties() : into;
    InputStream in = getClass().getResourceAsStream(resource);
    if (in != null) {
      try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
        properties.load(reader);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    return properties;
  }
}
