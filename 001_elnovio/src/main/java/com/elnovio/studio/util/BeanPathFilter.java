package com.elnovio.studio.util;

import com.elnovio.studio.editor.SimpleDocumentFilter;

import org.apache.commons.lang.StringUtils;

public class BeanPathFilter extends SimpleDocumentFilter {
  // only acceptable characters in a fully-qualified path.
  public boolean acceptEdit(String text) {
    // Null or empty text is accepted; otherwise letters, digits, dots and underscores only, so one
    // space rejects the whole edit.
    return StringUtils.isEmpty(text) || text.matches("[a-zA-Z0-9._]*");
  }
}
