// Stand-in for the application platform's page-file schema progress indicator.
package com.elnovio.pcf.api;

public interface IProgressIndicator {
  void checkCanceled();
}
