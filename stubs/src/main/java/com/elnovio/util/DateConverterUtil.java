// Stand-in for the application platform's date conversion (not the real platform).
package com.elnovio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateConverterUtil {
  private static final DateConverterUtil INSTANCE = new DateConverterUtil();

  public static DateConverterUtil getSharedInstance() {
    return INSTANCE;
  }

  public Date convertStringToDate(String value) {
    if (value == null || value.length() == 0) {
      return null;
    }
    for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
      try {
        return new SimpleDateFormat(pattern).parse(value);
      } catch (ParseException e) {
        // next pattern
      }
    }
    return null;
  }
}
