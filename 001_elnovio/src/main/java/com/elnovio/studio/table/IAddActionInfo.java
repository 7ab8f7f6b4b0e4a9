/*
 * Describes an add action over data of type P by its name, availability and whether it has
 * options. CLASS_INFO names a Class by its simple name and is always available without options.
 */
package com.elnovio.studio.table;

public interface IAddActionInfo<P>
{
  ClassAddActionInfo CLASS_INFO = new ClassAddActionInfo();

  String getName( P data );

  boolean isAvailable( P data );

  boolean hasOptions();

  class ClassAddActionInfo implements IAddActionInfo<Class>
  {

    public String getName( Class data )
    {
      return data.getSimpleName();
    }

    public boolean isAvailable( Class data )
    {
      return true;
    }

    public boolean hasOptions()
    {
      return false;
    }
  }
}
