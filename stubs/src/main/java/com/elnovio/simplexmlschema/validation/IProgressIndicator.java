// Stand-in for the application platform's page-file schema validation progress indicator.
package com.elnovio.simplexmlschema.validation;

public interface IProgressIndicator {
  void checkCanceled();
}
