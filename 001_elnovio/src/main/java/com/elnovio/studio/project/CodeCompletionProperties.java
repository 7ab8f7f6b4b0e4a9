/*
 * Holds the code-completion settings as XML: two boolean flags kept as "true"/"false" text
 * attributes, plus one child element for each smart-fix mode the user has turned off.
 * CodeCompletionPropertiesPanel reads these through the getters when it is built and writes them
 * back through the setters. The getters and setters are therefore the only place where booleans
 * and enum values are converted to and from the stored text.
 */
package com.elnovio.studio.project;

import com.elnovio.pl.system.logging.PLLoggerCategory;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.editor.SmartFixManager;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

public class CodeCompletionProperties extends BasePropertyNode {
  public static final XMLAttributeDeclaration ALLOW_DEPRECATED_METHODS = XMLNodeMetadataBuilder.attribute("allow-deprecated", Boolean.class).required().build();
  public static final XMLAttributeDeclaration DISABLE_AUTO_COMPLETION = XMLNodeMetadataBuilder.attribute("disable-auto-completion", Boolean.class).required().build();
  public static final XMLChildListDeclaration<DisallowedSmartfixMode> DISALLOWED_SMARTFIX_MODES = XMLNodeMetadataBuilder.childList("disallowed-smartfix", DisallowedSmartfixMode.class).build();

  @Override
  public PropertyPanel getConfigPanel() {
    return new CodeCompletionPropertiesPanel(this);
  }

  public String getDefaultElementName() {
    return "code-completion";
  }

  @Override
  public Icon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/propertiesCodeCompletion.png");
  }

  /**
   * {@inheritDoc}
   */
  public String getName() {
    return StudioDisplayKeys.instance().resolve("CodeCompletionProperties.Code_Completion");
  }

  @Override
  public boolean hasConfigPanel() {
    return true;
  }

  /**
   * Only allow-deprecated gets a default here. Disable-auto-completion stays unset until its
   * setter runs.
   */
  public CodeCompletionProperties() {
    // Needed for (de)-serialization
    setAllowDeprecatedMethods(false);
  }

  public boolean isAllowDeprecatedMethods() {
    String editOptions = getAttributeValue(ALLOW_DEPRECATED_METHODS);
    // Boolean.valueOf gives true only for the text "true" in any case, so an absent, null or
    // malformed value reads as false.
    return Boolean.valueOf(editOptions);
  }

  public void setAllowDeprecatedMethods(boolean allowDeprecatedMethods) {
    setAttributeValue(ALLOW_DEPRECATED_METHODS, Boolean.toString(allowDeprecatedMethods));
  }

  public boolean isDisableAutoCompletion() {
    String editOptions = getAttributeValue(DISABLE_AUTO_COMPLETION);
    return Boolean.valueOf(editOptions);
  }

  public void setDisableAutoCompletion(boolean disableAutoCompletion) {
    setAttributeValue(DISABLE_AUTO_COMPLETION, Boolean.toString(disableAutoCompletion));
  }

  /**
   * Converts each child's mode text back to an enum with valueOf, which needs the exact constant
   * name that setDisallowedSmartFixModes writes. A name with no matching constant is logged and
   * skipped rather than failing the whole read. Repeated names collapse into one set entry.
   */
  public Set<SmartFixManager.SmartFixMode> getDisallowedSmartFixModes() {
    List<DisallowedSmartfixMode> modes = getChildList(DISALLOWED_SMARTFIX_MODES);
    Set<SmartFixManager.SmartFixMode> disallowed = new HashSet<SmartFixManager.SmartFixMode>(modes.size());
    for (DisallowedSmartfixMode smartFixMode : modes) {
      try {
        disallowed.add(SmartFixManager.SmartFixMode.valueOf(smartFixMode.getAttributeValue(DisallowedSmartfixMode.MODE)));
      } catch (IllegalArgumentException e) {
        PLLoggerCategory.STUDIO.warn("Invalid smart fix mode ignored in properties: " + smartFixMode.getAttributeValue("mode"));
      }
    }
    return disallowed;
  }

  /**
   * Replaces rather than merges: every existing child is removed first, then one child holding
   * mode.name() is added per mode. An empty set leaves no children.
   */
  public void setDisallowedSmartFixModes(Set<SmartFixManager.SmartFixMode> modes) {
    List<DisallowedSmartfixMode> currentModes = getChildList(DISALLOWED_SMARTFIX_MODES);
    for (DisallowedSmartfixMode mode : currentModes) {
      removeChildElement(mode);
    }
    for (SmartFixManager.SmartFixMode mode : modes) {
      DisallowedSmartfixMode modeNode = new DisallowedSmartfixMode();
      modeNode.setAttributeValue(DisallowedSmartfixMode.MODE, mode.name());
      addChildElement(DISALLOWED_SMARTFIX_MODES, modeNode);
    }
  }
}
