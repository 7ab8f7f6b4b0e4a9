/*
 * Registers ten schema nodes as custom widgets: the sample input nodes under common inputs, the
 * sample cell nodes under common cells, and the render error node with a null category. Root
 * categories and managers fall back to the adapter's empty lists.
 */
package com.elnovio.studio.pcf.customwidget;

import com.elnovio.pcf.schema.PCFXmlElementSchema;
import com.elnovio.pcf.schema.px.elements.RenderErrorNode;
import com.elnovio.pcf.schema.px.elements.SampleBeanMenuItemCellNode;
import com.elnovio.pcf.schema.px.elements.SampleBeanRangeCellNode;
import com.elnovio.pcf.schema.px.elements.SampleDateTimeCellNode;
import com.elnovio.pcf.schema.px.elements.SampleDateTimeInputNode;
import com.elnovio.pcf.schema.px.elements.SampleIconMenuItemTemplateInputNode;
import com.elnovio.pcf.schema.px.elements.SampleOneMenuItemTemplateInputNode;
import com.elnovio.pcf.schema.px.elements.SampleTemplateCellNode;
import com.elnovio.pcf.schema.px.elements.SampleTemplateInputNode;
import com.elnovio.pcf.schema.px.elements.SampleTwoMenuItemTemplateInputNode;
import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class PXStudioPCFRenderingKit extends CustomWidgetProviderAdapter {
  @Override
  public List<Pair<Class<? extends PCFXmlElementSchema>, String>> getCustomWidgets() {
    // A new ArrayList is built per call, so changing a returned list does not affect later calls.
    List<Pair<Class<? extends PCFXmlElementSchema>, String>> widgets = new ArrayList<Pair<Class<? extends PCFXmlElementSchema>, String>>();
    addWidget(widgets, SampleTwoMenuItemTemplateInputNode.class, COMMON_APP_INPUTS);
    addWidget(widgets, SampleOneMenuItemTemplateInputNode.class, COMMON_APP_INPUTS);
    addWidget(widgets, SampleIconMenuItemTemplateInputNode.class, COMMON_APP_INPUTS);
    addWidget(widgets, SampleDateTimeInputNode.class, COMMON_APP_INPUTS);
    addWidget(widgets, SampleDateTimeCellNode.class, COMMON_APP_CELLS);
    // The null category is stored as is. Unlike the CC wizard nodes, this class gets no category
    // from getCategoriesForRoots, because that method is not overridden here.
    addWidget(widgets, RenderErrorNode.class, null);
    addWidget(widgets, SampleBeanRangeCellNode.class, COMMON_APP_CELLS);
    addWidget(widgets, SampleBeanMenuItemCellNode.class, COMMON_APP_CELLS);
    addWidget(widgets, SampleTemplateInputNode.class, COMMON_APP_INPUTS);
    addWidget(widgets, SampleTemplateCellNode.class, COMMON_APP_CELLS);
    return widgets;
  }
}
