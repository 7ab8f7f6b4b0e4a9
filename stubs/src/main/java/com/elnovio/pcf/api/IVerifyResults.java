// Stand-in for the application platform's page-file schema verification results.
package com.elnovio.pcf.api;

import java.util.List;

public interface IVerifyResults {
  List<IVerificationError> getErrors();
  List<IVerificationError> getWarnings();
}
