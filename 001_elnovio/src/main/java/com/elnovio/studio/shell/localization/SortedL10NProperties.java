/*
 * Collects localized strings for display keys, typecode names and descriptions, and workflow step
 * names for one target locale, and writes them out as a properties document. Each add method wraps
 * its source in a LocalizedProperty and passes it to addProperty. addProperty looks up the target
 * locale value and files the entry either as translated or, after fallbacks, as untranslated. Both
 * maps are sorted by key without regard to case, so writeProperties emits the translated entries
 * alphabetically and then an untranslated section. Static helpers build and recognise the keys
 * used for typecodes and workflow steps.
 */
package com.elnovio.studio.shell.localization;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodelocalizationNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.commons.util.PropertiesFormatter;
import com.elnovio.pl.system.workflow.config.StepLocalizationNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.displaykey.model.DisplayKeyModel;

import java.io.IOException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Takes typelists, display keys and workflow steps and produces an alphabetized,
 * localized {@link java.util.Properties Properties} document that may be
 * saved to a file and edited.
 */
public class SortedL10NProperties
{
  public static final String WORKFLOW_PREFIX = "Workflow.";
  public static final String WORKFLOW_STEP_NAME_SUFFIX = ".Step";
  public static final String NAME_PREFIX = "TypeKey.";
  public static final String DESC_PREFIX = "TypeKeyDescription.";

  static final String MISSING_VALUE = "[MISSING VALUE]";

  /**
   * Because the order ignores case, keys that differ only in case share one entry, and a later put
   * replaces the earlier value.
   */
  private final SortedMap<String, String> _translatedProperties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
  private final SortedMap<String, String> _untranslatedProperties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
  private final LocaleInfo _locale;
  private final LocaleInfo _defaultLocale;

  public SortedL10NProperties(LocaleInfo locale, LocaleInfo defaultLocale)
  {
    _locale = locale;
    _defaultLocale = defaultLocale;
  }

  public void addDisplayKeys(final DisplayKeyModel displayKeyModel)
  {
    // A node adds a property only when it has values, but its children are always visited, so the
    // whole tree is walked depth-first.
    if(displayKeyModel.hasValues())
    {
      addProperty(new LocalizedProperty() {

        @Override
        public String getValueForLocale(LocaleInfo locale) {
          return displayKeyModel.getValueForLocale(locale.getCode());
        }

        @Override
        public String getDefaultValue()
        {
          // Display keys have no fallback text of their own: when neither locale has a value, the
          // entry becomes MISSING_VALUE.
          return null;
        }

        @Override
        public String getKey()
        {
          return displayKeyModel.getFullPath();
        }
      });
    }

    for(DisplayKeyModel child:displayKeyModel.getChildren())
    {
      addDisplayKeys(child);
    }
  }

  public void addTypelist(TypelistNodeBase typeList)
  {
    for (TypecodeNode typecode : typeList.getTypecodes())
    {
      addTypecode(typecode);
    }
  }

  public void writeProperties(final Appendable buf) throws IOException
  {
    PropertiesFormatter formatter = PropertiesFormatter.DISPLAY_KEYS;

    // The header comes first and names the target locale; each entry's formatting is left to
    // PropertiesFormatter.DISPLAY_KEYS.
    buf.append(StudioDisplayKeys.instance().resolve("SortedL10NProperties.__Properties_translated_into_")).
        append(_locale.getName()).
        append(IOUtils.LINE_SEPARATOR);

    for (Map.Entry<String, String> entry : _translatedProperties.entrySet())
    {
      formatter.writeProperty(buf, entry.getKey(), entry.getValue());
    }

    // The untranslated section, with a blank line and its own header, is written only when at
    // least one entry fell back.
    if (!_untranslatedProperties.isEmpty())
    {
      buf.append(IOUtils.LINE_SEPARATOR).
          append(StudioDisplayKeys.instance().resolve("SortedL10NProperties.__Untranslated_properties")).
          append(IOUtils.LINE_SEPARATOR);

      for (Map.Entry<String, String> entry : _untranslatedProperties.entrySet())
      {
        formatter.writeProperty(buf, entry.getKey(), entry.getValue());
      }
    }
  }

  private void addTypecode(final TypecodeNode typecode)
  {
    // Each typecode yields two entries, one for its name and one for its description, both read
    // from the same localization node for the locale.
    addProperty(new LocalizedProperty() {
      @Override
      public String getValueForLocale(LocaleInfo locale)
      {
        TypecodelocalizationNode localization = typecode.getLocalization(locale.getCode());
        return localization == null ? null : localization.getName();
      }

      @Override
      public String getDefaultValue() {
        return typecode.getName();
      }

      @Override
      public String getKey() {
        return formatTypeKeyPropertyName(typecode);
      }
    });

    addProperty(new LocalizedProperty() {
      @Override
      public String getValueForLocale(LocaleInfo locale)
      {
        TypecodelocalizationNode localization = typecode.getLocalization(locale.getCode());
        return localization == null ? null : localization.getDesc();
      }

      @Override
      public String getDefaultValue() {
        return typecode.getDesc();
      }

      @Override
      public String getKey() {
        return formatTypeKeyPropertyDesc(typecode);
      }
    });
  }

  public void addWorkflowStepName(final StepNode step)
  {
    addProperty(new LocalizedProperty() {

      @Override
      public String getValueForLocale(LocaleInfo locale)
      {
        StepLocalizationNode localization = step.getLocalization(locale.getCode());
        return localization == null ? null : localization.getName();
      }

      @Override
      public String getDefaultValue()
      {
        // The fallback is the raw step id, while the key built by formatWorkflowStepName uses the
        // normalized id.
        return step.getId();
      }

      @Override
      public String getKey()
      {
        return formatWorkflowStepName(step);
      }
    });
  }

  public static String formatTypeKeyPropertyName(final TypecodeNode typecode)
  {
    // For typecode "person" in typelist "Contact" this returns "TypeKey.Contact.person"; the
    // description key has the same shape with "TypeKeyDescription.".
    return NAME_PREFIX + typecode.getParent().getName() + "." + typecode.getCode();
  }

  public static String formatTypeKeyPropertyDesc(TypecodeNode typecode)
  {
    return DESC_PREFIX + typecode.getParent().getName() + "." + typecode.getCode();
  }

  public static String formatWorkflowStepName(StepNode step)
  {
    // Builds the key from the workflow process's resource id and the step id after normalize.
    return formatWorkflowStepName(step.getWorkflowProcess().getResourceId(), normalize(step.getId()));
  }

  public static String formatWorkflowStepName(String wf, String step)
  {
    // formatWorkflowStepName("wf", "a_b") returns "Workflow.wf.a_b.Step".
    return WORKFLOW_PREFIX + wf + "." + step + WORKFLOW_STEP_NAME_SUFFIX;
  }

  public static String normalize(String id)
  {
    // Replaces each character other than a letter, digit or underscore with an underscore, so
    // "Step-1 a" becomes "Step_1_a".
    return id.replaceAll("\\W", "_");
  }

  public static boolean isTypeKeyProperty(String propName)
  {
    // Both prefixes end in a dot, so "TypeKeyX" does not match. A description key matches both
    // this check and isTypeKeyPropertyDesc.
    return propName.startsWith(NAME_PREFIX) || propName.startsWith(DESC_PREFIX);
  }

  public static boolean isWorkflowStepNameProperty(String propName)
  {
    // Requires both the workflow prefix and the step suffix.
    return propName.startsWith(WORKFLOW_PREFIX) && propName.endsWith(WORKFLOW_STEP_NAME_SUFFIX);
  }

  public static boolean isTypeKeyPropertyDesc(String propName)
  {
    return propName.startsWith(DESC_PREFIX);
  }

  /**
   * Only a non-empty value for the target locale counts as translated; StringUtils.isEmpty treats
   * null and "" alike. Otherwise the value falls back to the default locale, then to the
   * property's own default, then to MISSING_VALUE, and the entry goes to the untranslated map. For
   * example, a typecode named "Person" with no localization in either locale is stored as
   * untranslated with the value "Person".
   */
  private void addProperty(LocalizedProperty property)
  {
    String value = property.getValueForLocale(_locale);
    if (StringUtils.isEmpty(value))
    {
      value = property.getValueForLocale(_defaultLocale);
      if (StringUtils.isEmpty(value))
      {
        value = property.getDefaultValue();
        if (StringUtils.isEmpty(value))
        {
          value = MISSING_VALUE;
        }
      }
      _untranslatedProperties.put(property.getKey(), value);
    }
    else
    {
      _translatedProperties.put(property.getKey(), value);
    }
  }

  /**
   * Returns the live map rather than a copy, so changes made by callers show up in
   * writeProperties.
   */
  SortedMap<String, String> getTranslatedProperties()
  {
    return _translatedProperties;
  }

  SortedMap<String, String> getUntranslatedProperties()
  {
    return _untranslatedProperties;
  }

  private static interface LocalizedProperty
  {
    public String getValueForLocale(LocaleInfo locale);
    public String getDefaultValue();
    public String getKey();
  }
}
