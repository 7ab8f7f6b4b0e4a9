// Stand-in for the application platform's display key type loader (not the real platform).
package com.elnovio.pl.system.locale;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.commons.metadata.i18n.config.GWLocale;
import gw.lang.reflect.IStudioLoadableTypeLoader;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.ITypeLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Display key types: "displaykey" holds all keys, "displaykey_A_B" the keys that start with "A.B.",
 * as the display.properties files of the configuration's locale folders hold them now.
 */
public class DisplayKeyTypeLoader implements IStudioLoadableTypeLoader, ITypeLoader {
  private static final String ROOT = "displaykey";

  public IType getType(String name) {
    if (name.equals(ROOT)) return new DisplayKeyType(name);
    if (!name.startsWith(ROOT + "_")) return null;
    String prefix = name.substring(ROOT.length() + 1).replace('_', '.') + ".";
    for (String key : keys()) {
      if (key.startsWith(prefix)) return new DisplayKeyType(name);
    }
    return null;
  }

  private static Set<String> keys() {
    Set<String> keys = new HashSet<String>();
    for (File dir : CommonsConfigResourceKeys.LOCALE_DIR.getDirs().resolve()) {
      File[] localeDirs = dir.listFiles(File::isDirectory);
      if (localeDirs == null) continue;
      for (File localeDir : localeDirs) {
        File file = new File(localeDir, GWLocale.DISPLAY_KEY_FILE_NAME);
        if (!file.isFile()) continue;
        DisplayProperties properties = new DisplayProperties();
        try {
          properties.load(file);
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
        keys.addAll(properties.toMap().keySet());
      }
    }
    return keys;
  }

  private static class DisplayKeyType implements IDisplayKeyType {
    private final String _name;

    DisplayKeyType(String name) { _name = name; }

    public String getName() { return _name; }

    public ITypeInfo getTypeInfo() { return null; }

    public boolean equals(Object o) { return o instanceof DisplayKeyType && ((DisplayKeyType) o)._name.equals(_name); }

    public int hashCode() { return _name.hashCode(); }
  }
}
