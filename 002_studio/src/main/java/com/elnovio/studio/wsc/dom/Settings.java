/*
 * DOM view of the settings element, whose children mix configuration-provider and override-url
 * tags in one ordered sequence. getSettings returns both kinds in document order as Setting, while
 * each typed getter returns only its own tag.
 */
package com.elnovio.studio.wsc.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.SubTagList;
import com.intellij.util.xml.SubTagsList;

import java.util.List;

public interface Settings extends DomElement {

  @SubTagsList({"configuration-provider", "override-url"})
  List<Setting> getSettings();

  @SubTagList("configuration-provider")
  List<ConfigurationProvider> getConfigurationProviders();

  @SubTagList("override-url")
  List<OverrideUrl> getOverrideUrls();

  /**
   * Each add method names the whole mixed tag list, so the position index counts both kinds of
   * children; tagName picks which tag is created.
   */
  @SubTagsList(value = {"configuration-provider", "override-url"}, tagName = "configuration-provider")
  ConfigurationProvider addConfigurationProvider(int position);

  @SubTagsList(value = {"configuration-provider", "override-url"}, tagName = "configuration-provider")
  ConfigurationProvider addConfigurationProvider();

  @SubTagsList(value = {"configuration-provider", "override-url"}, tagName = "override-url")
  OverrideUrl addOverrideUrl(int position);

  @SubTagsList(value = {"configuration-provider", "override-url"}, tagName = "override-url")
  OverrideUrl addOverrideUrl();

}
