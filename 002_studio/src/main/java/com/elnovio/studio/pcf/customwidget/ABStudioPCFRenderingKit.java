/*
 * Registers two contact nodes as custom widgets, filing the cell node under the common cells
 * category and the input node under common inputs. Root categories and managers keep the empty
 * lists inherited from the adapter.
 */
package com.elnovio.studio.pcf.customwidget;

import com.elnovio.pcf.schema.PCFXmlElementSchema;
import com.elnovio.pcf.schema.ab.elements.ABContactCellNode;
import com.elnovio.pcf.schema.ab.elements.ABContactInputNode;
import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class ABStudioPCFRenderingKit extends CustomWidgetProviderAdapter {
  @Override
  public List<Pair<Class<? extends PCFXmlElementSchema>, String>> getCustomWidgets() {
    List<Pair<Class<? extends PCFXmlElementSchema>, String>> widgets = new ArrayList<Pair<Class<? extends PCFXmlElementSchema>, String>>();
    addWidget(widgets, ABContactCellNode.class, COMMON_APP_CELLS);
    addWidget(widgets, ABContactInputNode.class, COMMON_APP_INPUTS);
    return widgets;
  }
}
