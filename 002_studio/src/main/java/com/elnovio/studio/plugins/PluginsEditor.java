/*
 * Editor tab for a plugin.xml file. It wraps a form in a DOM element component, passes the form a
 * supplier of the file's Plugin root and a context for the same file, and shows the form's panel
 * as its component.
 */
package com.elnovio.studio.plugins;

import com.google.common.base.Supplier;
import com.elnovio.studio.messaging.DomEditorContext;
import com.elnovio.studio.plugins.dom.Plugin;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.ui.BasicDomElementComponent;

import javax.swing.JComponent;

/**
 * Plugins editor tab.
 *
 */
public class PluginsEditor extends BasicDomElementComponent {

  private final PluginEditorForm form;

  public PluginsEditor(final XmlFile xmlFile, DomFileElement<Plugin> fileElement){
    super(fileElement);
    // Looks up the file element again on every call, so the form gets the current root, or null
    // when the file has no valid Plugin element.
    Supplier<Plugin> pluginSupplier = () -> {
      final DomManager domManager = DomManager.getDomManager(xmlFile.getProject());
      final DomFileElement<Plugin> pluginFileElement = domManager.getFileElement(xmlFile, Plugin.class);
      return (pluginFileElement != null && pluginFileElement.isValid()) ? pluginFileElement.getRootElement() : null;
    };

    form = new PluginEditorForm();
    form.init(pluginSupplier, new DomEditorContext(xmlFile));
    addComponent(form);
  }

  @Override
  public JComponent getComponent(){
    return form.getPanel();
  }
}
