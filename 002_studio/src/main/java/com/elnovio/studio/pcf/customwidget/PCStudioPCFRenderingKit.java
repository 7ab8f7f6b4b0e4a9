/*
 * Supplies eleven schema node classes as custom widgets and gives JobWizardNode a root category
 * list. Each input node is filed under common inputs, each cell node under common cells, and the
 * job wizard and its step under WIZARDS. Managers keep the adapter's empty default.
 */
package com.elnovio.studio.pcf.customwidget;

import com.elnovio.pcf.schema.PCFXmlElementSchema;
import com.elnovio.pcf.schema.pc.elements.CovTermDirectInputNode;
import com.elnovio.pcf.schema.pc.elements.DateTimeInputNode;
import com.elnovio.pcf.schema.pc.elements.IndustryCodeCellNode;
import com.elnovio.pcf.schema.pc.elements.IndustryCodeInputNode;
import com.elnovio.pcf.schema.pc.elements.JobWizardNode;
import com.elnovio.pcf.schema.pc.elements.JobWizardStepNode;
import com.elnovio.pcf.schema.pc.elements.ModifierCellNode;
import com.elnovio.pcf.schema.pc.elements.ModifierInputNode;
import com.elnovio.pcf.schema.pc.elements.ProducerCodeInputNode;
import com.elnovio.pcf.schema.pc.elements.RiskClassCellNode;
import com.elnovio.pcf.schema.pc.elements.RiskClassInputNode;
import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PCStudioPCFRenderingKit extends CustomWidgetProviderAdapter {
  @Override
  public List<Pair<Class<? extends PCFXmlElementSchema>, String>> getCustomWidgets() {
    List<Pair<Class<? extends PCFXmlElementSchema>, String>> widgets = new ArrayList<Pair<Class<? extends PCFXmlElementSchema>, String>>();
    addWidget(widgets, CovTermDirectInputNode.class, COMMON_APP_INPUTS);
    addWidget(widgets, DateTimeInputNode.class, COMMON_APP_INPUTS);
    addWidget(widgets, IndustryCodeCellNode.class, COMMON_APP_CELLS);
    addWidget(widgets, IndustryCodeInputNode.class, COMMON_APP_INPUTS);
    // Unlike the wizard roots in CCStudioPCFRenderingKit, which carry a null category,
    // JobWizardNode gets WIZARDS here and is also listed in getCategoriesForRoots.
    addWidget(widgets, JobWizardNode.class, WIZARDS);
    addWidget(widgets, JobWizardStepNode.class, WIZARDS);
    addWidget(widgets, ModifierCellNode.class, COMMON_APP_CELLS);
    addWidget(widgets, ModifierInputNode.class, COMMON_APP_INPUTS);
    addWidget(widgets, ProducerCodeInputNode.class, COMMON_APP_INPUTS);
    // For risk class the input precedes the cell, the reverse of the industry code and modifier
    // pairs. The ArrayList keeps this written order.
    addWidget(widgets, RiskClassInputNode.class, COMMON_APP_INPUTS);
    addWidget(widgets, RiskClassCellNode.class, COMMON_APP_CELLS);
    return widgets;
  }

  @Override
  public List<Pair<Class<? extends PCFXmlElementSchema>, List<String>>> getCategoriesForRoots() {
    List<Pair<Class<? extends PCFXmlElementSchema>, List<String>>> widgets = new ArrayList<Pair<Class<? extends PCFXmlElementSchema>, List<String>>>();
    // The pair is built inline because the addCategory helper is private to
    // CCStudioPCFRenderingKit and is not inherited. The one-element list from Arrays.asList cannot
    // grow.
    widgets.add(new Pair<Class<? extends PCFXmlElementSchema>, List<String>>(JobWizardNode.class, Arrays.asList(WIZARDS)));
    return widgets;
  }
}
