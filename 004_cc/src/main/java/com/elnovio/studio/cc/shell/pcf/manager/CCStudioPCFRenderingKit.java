/*
 * Registers widget config managers with the shared StudioPCFRenderingKit as a side effect of
 * construction. It first installs a dedicated manager for the print toolbar button. Then it adds a
 * generic custom-app manager for each listed node class that has none yet, calls initParentPaths,
 * and finally puts the wizard node classes in the wizards category. start does nothing, so all of
 * this work happens when the initializer is instantiated.
 */
package com.elnovio.studio.cc.shell.pcf.manager;

import com.elnovio.cc.web.schema.current.ActivitySubjectSearchInputNode;
import com.elnovio.cc.web.schema.current.ClaimContactCellNode;
import com.elnovio.cc.web.schema.current.ClaimContactInputNode;
import com.elnovio.cc.web.schema.current.ClaimPickerCellNode;
import com.elnovio.cc.web.schema.current.ClaimPickerInputNode;
import com.elnovio.cc.web.schema.current.ClaimRelatedContactCellNode;
import com.elnovio.cc.web.schema.current.EditCheckWizardNode;
import com.elnovio.cc.web.schema.current.EditRecurrenceCheckWizardNode;
import com.elnovio.cc.web.schema.current.FinancialCriterionChoiceInputNode;
import com.elnovio.cc.web.schema.current.FinancialCriterionMultiCurrencyChoiceInputNode;
import com.elnovio.cc.web.schema.current.FinancialsSumCellNode;
import com.elnovio.cc.web.schema.current.FinancialsSummaryLabelCellNode;
import com.elnovio.cc.web.schema.current.ManualCreateCheckWizardNode;
import com.elnovio.cc.web.schema.current.MetricLimitValueCellNode;
import com.elnovio.cc.web.schema.current.NewClaimWizardNode;
import com.elnovio.cc.web.schema.current.NormalCreateCheckWizardNode;
import com.elnovio.cc.web.schema.current.PaymentRecurrenceInputNode;
import com.elnovio.cc.web.schema.current.PolicyDescriptionInputNode;
import com.elnovio.cc.web.schema.current.PolicyStatCodePickerInputNode;
import com.elnovio.cc.web.schema.current.PrintToolbarButtonNode;
import com.elnovio.cc.web.schema.current.QuickClaimStepNode;
import com.elnovio.cc.web.schema.current.QuickCreateCheckWizardNode;
import com.elnovio.cc.web.schema.current.TransactionNewAmountCellNode;
import com.elnovio.cc.web.schema.current.YesNoToolbarButtonNode;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.studio.api.shell.IInitializer;
import com.elnovio.studio.shell.pcf.manager.GenericCustomAppWidgetConfigManager;
import com.elnovio.studio.shell.pcf.manager.PrintToolbarButtonWidgetConfigManager;
import com.elnovio.studio.shell.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.studio.shell.pcf.manager.WidgetCategory;

import java.util.Arrays;

public class CCStudioPCFRenderingKit implements IInitializer
{
  public CCStudioPCFRenderingKit() throws Exception
  {
    // PrintToolbarButtonNode is not passed to addCustomAppWidget, so it gets this specific manager
    // and no generic one from this class.
    StudioPCFRenderingKit.addManager( PrintToolbarButtonNode.class, new PrintToolbarButtonWidgetConfigManager() );

        // custom app widget
    addCustomAppWidget( ActivitySubjectSearchInputNode.class );
    addCustomAppWidget( ClaimContactCellNode.class );
    addCustomAppWidget( ClaimContactInputNode.class );
    addCustomAppWidget( ClaimPickerCellNode.class );
    addCustomAppWidget( ClaimPickerInputNode.class );
    addCustomAppWidget( ClaimRelatedContactCellNode.class );
    addCustomAppWidget( EditCheckWizardNode.class );
    addCustomAppWidget( EditRecurrenceCheckWizardNode.class );
    addCustomAppWidget( FinancialCriterionChoiceInputNode.class );
    addCustomAppWidget( FinancialCriterionMultiCurrencyChoiceInputNode.class );
    addCustomAppWidget( FinancialsSumCellNode.class );
    addCustomAppWidget( FinancialsSummaryLabelCellNode.class );
    addCustomAppWidget( ManualCreateCheckWizardNode.class );
    addCustomAppWidget( MetricLimitValueCellNode.class );
    addCustomAppWidget( NewClaimWizardNode.class );
    addCustomAppWidget( NormalCreateCheckWizardNode.class );
    addCustomAppWidget( PaymentRecurrenceInputNode.class );
    addCustomAppWidget( PolicyDescriptionInputNode.class );
    addCustomAppWidget( PolicyStatCodePickerInputNode.class );
    addCustomAppWidget( QuickClaimStepNode.class );
    addCustomAppWidget( QuickCreateCheckWizardNode.class );
    addCustomAppWidget( TransactionNewAmountCellNode.class );
    addCustomAppWidget( YesNoToolbarButtonNode.class );

    // This call runs only after every manager in this constructor has been added, and before the
    // wizard categories are assigned.
    StudioPCFRenderingKit.initParentPaths();

    //Set wizards
    StudioPCFRenderingKit.setCategoriesForRoot( EditCheckWizardNode.class, Arrays.asList( WidgetCategory.WIZARDS ) );
    StudioPCFRenderingKit.setCategoriesForRoot( EditRecurrenceCheckWizardNode.class, Arrays.asList( WidgetCategory.WIZARDS ) );
    StudioPCFRenderingKit.setCategoriesForRoot( ManualCreateCheckWizardNode.class, Arrays.asList( WidgetCategory.WIZARDS ) );
    StudioPCFRenderingKit.setCategoriesForRoot( NewClaimWizardNode.class, Arrays.asList( WidgetCategory.WIZARDS ) );
    StudioPCFRenderingKit.setCategoriesForRoot( NormalCreateCheckWizardNode.class, Arrays.asList( WidgetCategory.WIZARDS ) );
    StudioPCFRenderingKit.setCategoriesForRoot( QuickCreateCheckWizardNode.class, Arrays.asList( WidgetCategory.WIZARDS ) );
  }

  /**
   * Adds the generic manager only when the kit's uncached lookup finds no managers for the class,
   * so a manager already registered for that class is left as the only one.
   */
  private static <T extends AbstractPCFXMLNode> void addCustomAppWidget( Class<T> nodeClass )
  {
    if( StudioPCFRenderingKit.instance().getConfigManagersForClassWithoutCaching( nodeClass ).isEmpty() )
    {
      // The generic manager is parameterized with the same node class it is registered under,
      // which keeps the manager's type and its registration key in step.
      StudioPCFRenderingKit.addManager( nodeClass, new GenericCustomAppWidgetConfigManager<T>( nodeClass ) );
    }
  }

  /**
   * Empty because registration is already complete by the time the constructor returns.
   */
  public void start()
  {
  }
}
