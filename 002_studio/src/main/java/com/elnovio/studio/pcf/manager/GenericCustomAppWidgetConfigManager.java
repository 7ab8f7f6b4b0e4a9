/*
 * Configures the generic manager for one schema node class. The constructors resolve the element
 * name from the class, bind the manager to that name, and fix the category and display name that
 * the getters then return.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.PCFXmlElementSchema;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFNodeNameCache;

public class GenericCustomAppWidgetConfigManager<T extends PCFXmlElementSchema> extends GenericPCFConfigManager {

  private WidgetCategory _category;
  private String _name;

  public GenericCustomAppWidgetConfigManager(Class<T> nodeClass) {
    this( nodeClass, WidgetCategory.__APP___WIDGETS);
  }

  public GenericCustomAppWidgetConfigManager(Class<T> nodeClass, WidgetCategory category) {

    String nodeName =  PCFNodeNameCache.instance.classToElementName(nodeClass);
    // A null category falls back to the app widgets category.
    _category = category == null ? WidgetCategory.__APP___WIDGETS : category;
    setManagedNodeName(nodeName);
    // The display name comes from the bundle key "<class name>.WidgetName", and defaults to the
    // element name when that key has no message.
    _name = PCFBundle.messageOrDefault(nodeClass.getName() + ".WidgetName", nodeName);
  }

  // category is the name of a WidgetCategory constant
  public GenericCustomAppWidgetConfigManager(Class<T> nodeClass, String category) {
    // A null string also falls back to the app widgets category, while a string that names no
    // constant makes valueOf throw IllegalArgumentException.
    this(nodeClass, category == null ? WidgetCategory.__APP___WIDGETS : WidgetCategory.valueOf(category));
  }

  @Override
  public String getWidgetName() {
    return _name;
  }

  @Override
  public WidgetCategory getCategory() {
    return _category;
  }
}
