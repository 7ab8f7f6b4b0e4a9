/*
 * Text field that always offers a calendar popup, built new on each request over the field's
 * CalendarModel, and reads its date by parsing the current text.
 */
package com.elnovio.studio.intellitext;

import com.elnovio.studio.undo.AtomicUndoManager;

import java.util.Date;

public class IntelliTextCalendar extends IntelliTextField {
  public IntelliTextCalendar(ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, CalendarModel calendarModel, boolean bRequired) {
    super( docFilter, undoMgr, calendarModel, bRequired);
  }

  protected boolean hasIntelliTextPopup()
  {
      return true;
  }

  protected AbstractPopup getIntelliTextPopup()
  {
      return new CalendarPopup(getEditor(), (CalendarModel)getIntelliTextModel());
  }

  public Date getDate() {
    // Returns null when the text does not parse as a date.
    return (Date)((CalendarModel)getIntelliTextModel()).parseElement(getText());
  }
}
