/*
 * Config manager for any AbstractPCFXMLNode subclass passed as a class object. It creates nodes by
 * reflection, uses the new node's element name as the widget name, and defaults the category to
 * __APP___WIDGETS.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;

import gw.xml.parser2.PLXMLNode;

public class GenericCustomAppWidgetConfigManager<T extends AbstractPCFXMLNode> extends GenericPCFConfigManager
{
  private Class<T> _class;
  private WidgetCategory _category;

  public GenericCustomAppWidgetConfigManager( Class<T> clazz )
    {this( clazz, WidgetCategory.__APP___WIDGETS );}

  public GenericCustomAppWidgetConfigManager( Class<T> clazz, WidgetCategory category )
  {
    _class = clazz;
    _category = category;
    // The class is also registered through the base class's setManagedClass, alongside the local
    // _class field that getManagedClass returns.
    setManagedClass( clazz );
  }

  public Class<? extends PLXMLNode> getManagedClass()
    {return _class;}

  /**
   * A throwaway node is created on every call just to read its element name, so this method fails
   * in the same cases createNewConfig does.
   */
  public String getWidgetName()
    {return createNewConfig().getElementName();}

  public WidgetCategory getCategory()
    {return _category;}

  @Override
  public T createNewConfig()
  {
    // Class.newInstance needs an accessible no-argument constructor. Both checked failures are
    // rethrown wrapped in RuntimeException.
    try
    {
      return _class.newInstance();
    }
    catch( InstantiationException e )
    {
      throw new RuntimeException( e );
    }
    catch( IllegalAccessException e )
    {
      throw new RuntimeException( e );
    }
  }

}
