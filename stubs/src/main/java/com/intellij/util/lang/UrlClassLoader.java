// Stand-in for the IDE platform's class loaders (not the real platform).
package com.intellij.util.lang;

import java.net.URL;
import java.util.*;

public class UrlClassLoader extends ClassLoader {
  private final List<URL> urls;
  public UrlClassLoader(List<URL> urls, ClassLoader parent) { super(parent); this.urls = urls; }
  public List<URL> getUrls() { return Collections.unmodifiableList(urls); }
}
