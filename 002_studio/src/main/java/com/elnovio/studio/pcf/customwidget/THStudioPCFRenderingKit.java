/*
 * Registers a single autobuild input node as a custom widget under the common inputs category.
 * Root categories and managers stay at the adapter's empty defaults, since neither getter is
 * overridden.
 */
package com.elnovio.studio.pcf.customwidget;

import com.elnovio.pcf.schema.PCFXmlElementSchema;
import com.elnovio.pcf.schema.th.elements.AutobuildInputNode;
import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class THStudioPCFRenderingKit extends CustomWidgetProviderAdapter {
  @Override
  public List<Pair<Class<? extends PCFXmlElementSchema>, String>> getCustomWidgets() {
    List<Pair<Class<? extends PCFXmlElementSchema>, String>> widgets = new ArrayList<Pair<Class<? extends PCFXmlElementSchema>, String>>();
    addWidget(widgets, AutobuildInputNode.class, COMMON_APP_INPUTS);
    return widgets;
  }
}
