// Stand-in for the application platform's page-file progress indicator that never cancels.
package com.elnovio.pcf.xml;

import com.elnovio.pcf.api.IProgressIndicator;

public class NullProgressIndicator implements IProgressIndicator {
  public void checkCanceled() {
  }
}
