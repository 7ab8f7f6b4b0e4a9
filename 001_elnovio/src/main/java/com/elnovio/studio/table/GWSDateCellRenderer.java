/*
 * Renders date cells as text in the short date format of the current project's locale, passing
 * this display model and the controller to GWSCellRenderer.
 */
package com.elnovio.studio.table;

import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.elnovio.studio.project.ProjectProperties;

import java.text.SimpleDateFormat;

public class GWSDateCellRenderer extends GWSCellRenderer
{
   public GWSDateCellRenderer(ITableEntityController beanModel)
  {
    super(new DateCellRendererModel(), beanModel);
  }
   
  private static class DateCellRendererModel extends CellRendererModel
  {
    /**
     * The locale is read on every call, so a change in the project properties takes effect on the
     * next call.
     */
    public String getDisplayText(Object element)
    {
      GWLocale locale = ProjectProperties.getInstance().getLocale();
      String format = locale.getDateFormat().getShort();
      SimpleDateFormat dateFormat = new SimpleDateFormat( format );
      String dateAsText = dateFormat.format( element );
      return dateAsText;
    }
  }

}
