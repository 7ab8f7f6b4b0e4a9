package com.elnovio.studio.table;

import com.elnovio.studio.project.ProjectProperties;

import gw.entity.TypeKey;

/**
 * GWSTypeListCellRenderer is used to display the localized display name
 * of TypeKey instances in a table cell.
 * <p/>
 */
public class GWSTypeListCellRenderer extends GWSCellRenderer
{
  public GWSTypeListCellRenderer(ITableEntityController beanModel)
  {
    super(new TypeListCellRendererModel(), beanModel);
  }

  //--------------------------------------------------------------------------

  private static class TypeListCellRendererModel extends CellRendererModel
  {
    public String getDisplayText(Object element)
    {
      // Every value must be a TypeKey, or the cast throws. The project locale is read on every
      // call.
      return ((TypeKey) element).getDisplayName(ProjectProperties.getInstance().getLocale());
    }
  }
}
