/*
 * Supplies the schema node classes this kit exposes as custom widgets, through three lists of
 * pairs built anew on each call. Fifteen widget entries are listed. The two wizard nodes entered
 * with a null category are the same two that getCategoriesForRoots pairs with WIZARDS. A single
 * manager entry links the activity subject search input to the print toolbar button config manager
 * by class name.
 */
package com.elnovio.studio.pcf.customwidget;

import com.elnovio.pcf.schema.PCFXmlElementSchema;
import com.elnovio.pcf.schema.cc.elements.ActivitySubjectSearchInputNode;
import com.elnovio.pcf.schema.cc.elements.CCAssigneeInputNode;
import com.elnovio.pcf.schema.cc.elements.ClaimContactCellNode;
import com.elnovio.pcf.schema.cc.elements.ClaimContactInputNode;
import com.elnovio.pcf.schema.cc.elements.ClaimPickerInputNode;
import com.elnovio.pcf.schema.cc.elements.ClaimRelatedContactCellNode;
import com.elnovio.pcf.schema.cc.elements.FinancialCriterionChoiceInputNode;
import com.elnovio.pcf.schema.cc.elements.FinancialCriterionMultiCurrencyChoiceInputNode;
import com.elnovio.pcf.schema.cc.elements.MetricLimitValueCellNode;
import com.elnovio.pcf.schema.cc.elements.NewClaimWizardNode;
import com.elnovio.pcf.schema.cc.elements.PolicyDescriptionInputNode;
import com.elnovio.pcf.schema.cc.elements.PolicyRefreshWizardNode;
import com.elnovio.pcf.schema.cc.elements.PolicyStatCodePickerInputNode;
import com.elnovio.pcf.schema.cc.elements.QuickClaimStepNode;
import com.elnovio.pcf.schema.pl.elements.ClaimAssociationsCellNode;
import com.elnovio.studio.pcf.manager.PrintToolbarButtonWidgetConfigManager;
import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CCStudioPCFRenderingKit extends CustomWidgetProviderAdapter {
  @Override
  public List<Pair<Class<? extends PCFXmlElementSchema>, String>> getCustomWidgets() {
    List<Pair<Class<? extends PCFXmlElementSchema>, String>> widgets = new ArrayList<Pair<Class<? extends PCFXmlElementSchema>, String>>();
    addWidget(widgets, ActivitySubjectSearchInputNode.class, COMMON_APP_INPUTS);
    addWidget(widgets, ClaimAssociationsCellNode.class, COMMON_APP_CELLS);
    addWidget(widgets, ClaimContactCellNode.class, COMMON_APP_CELLS);
    addWidget(widgets, ClaimContactInputNode.class, COMMON_APP_INPUTS);
    addWidget(widgets, ClaimPickerInputNode.class, COMMON_APP_INPUTS);
    addWidget(widgets, ClaimRelatedContactCellNode.class, COMMON_APP_CELLS);
    addWidget(widgets, FinancialCriterionChoiceInputNode.class, COMMON_APP_INPUTS);
    addWidget(widgets, FinancialCriterionMultiCurrencyChoiceInputNode.class, COMMON_APP_INPUTS);
    addWidget(widgets, MetricLimitValueCellNode.class, COMMON_APP_CELLS);
    // This entry stores a null category. getCategoriesForRoots below pairs this same class with
    // the WIZARDS list.
    addWidget(widgets, NewClaimWizardNode.class, null);
    addWidget(widgets, PolicyDescriptionInputNode.class, COMMON_APP_INPUTS);
    addWidget(widgets, PolicyRefreshWizardNode.class, null);
    addWidget(widgets, PolicyStatCodePickerInputNode.class, COMMON_APP_INPUTS);
    // The quick claim step is filed under WIZARDS directly, unlike the two wizard roots above, and
    // it has no roots entry.
    addWidget(widgets, QuickClaimStepNode.class, WIZARDS);
    // Entries keep insertion order, so the assignee input sits last even though the entries above
    // run alphabetically.
    addWidget(widgets, CCAssigneeInputNode.class, COMMON_APP_INPUTS);
    return widgets;
  }

  @Override
  public List<Pair<Class<? extends PCFXmlElementSchema>, List<String>>> getCategoriesForRoots() {
    List<Pair<Class<? extends PCFXmlElementSchema>, List<String>>> widgets = new ArrayList<Pair<Class<? extends PCFXmlElementSchema>, List<String>>>();
    // Arrays.asList returns a fixed-size one-element list, so adding a second category to it later
    // would throw UnsupportedOperationException; build a new list instead.
    addCategory(widgets, NewClaimWizardNode.class, Arrays.asList(WIZARDS));
    addCategory(widgets, PolicyRefreshWizardNode.class, Arrays.asList(WIZARDS));
    return widgets;
  }

  @Override
  public List<Pair<Class<? extends PCFXmlElementSchema>, String>> getManagers() {
    List<Pair<Class<? extends PCFXmlElementSchema>, String>> widgets = new ArrayList<Pair<Class<? extends PCFXmlElementSchema>, String>>();
    // The manager is identified by its fully qualified name from getName, so renaming or moving
    // that class changes the string stored here.
    widgets.add(new Pair<Class<? extends PCFXmlElementSchema>, String>(ActivitySubjectSearchInputNode.class, PrintToolbarButtonWidgetConfigManager.class.getName()));
    return widgets;
  }

  /**
   * Does the same job as addWidget but for root category lists. It keeps the typed Class
   * parameter, so the compiler rejects classes that are not schema elements.
   */
  private void addCategory(List<Pair<Class<? extends PCFXmlElementSchema>, List<String>>> widgets, Class<? extends PCFXmlElementSchema> clazz, List<String> category) {
    widgets.add(new Pair<Class<? extends PCFXmlElementSchema>, List<String>>(clazz, category));
  }
}
