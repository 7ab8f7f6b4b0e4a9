/*
 * Date model for an intelli-text field. It formats dates with the project locale's short date
 * pattern, quotes them for insertion and parses typed text back through that locale. It also keeps
 * a filter prefix.
 */
package com.elnovio.studio.intellitext;

import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.elnovio.studio.intellitext.IIntelliTextModel;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.project.ProjectProperties;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarModel implements IIntelliTextModel {
  private Date _date;
  private String _strFilterPrefix;

  public CalendarModel(Date date) {
    _date=date;
  }


  public Date getDate() {
    return _date;
  }

  public void setDate(Date date) {
    _date = date;
  }

  /**
   * Wraps getDisplayText's result in double quotes, so the inserted text is a quoted literal.
   */
  public String getInsertionTextFrom(Object element) {
      String elemValue = "\"" + getDisplayText(element) + "\"";
      return elemValue;
  }
  public String getTypeName() {
    return StudioDisplayKeys.instance().resolve("CalendarModel.Date");
  }

  public String getDisplayText(Object value) {
    GWLocale locale = ProjectProperties.getInstance().getLocale();
    String format = locale.getDateFormat().getShort();
    SimpleDateFormat dateFormat = new SimpleDateFormat(format);
    String dateAsText = dateFormat.format(value);
    return dateAsText;
  }

  public Object parseElement(String strValue) {
    GWLocale locale = ProjectProperties.getInstance().getLocale();
    try {
      // Parse errors are swallowed and yield null, which callers such as
      // CalendarPopup.filterDisplay treat as no date.
      Date date = locale.parseDate(true, false, strValue);
      return date;
    } catch(ParseException e) {
      // swallow
    }
    return null;
  }

  public String getFilterPrefix() {
    return _strFilterPrefix;
  }

  public IIntelliTextModel getFilteredModel(String strPrefix) {
    // Returns this same instance after storing the prefix, so every caller shares the changed
    // model rather than getting a filtered copy.
    CalendarModel model = this;
    model._strFilterPrefix = strPrefix;
    return model;
  }
}
