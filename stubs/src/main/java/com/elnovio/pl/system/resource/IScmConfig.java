// Stand-in for the application platform's source control configuration (not the real platform).
package com.elnovio.pl.system.resource;

import gw.api.scm.IScmAdapter;

public interface IScmConfig {
  IScmAdapter getSCMAdapter();

  IScmAdapter getSCMAdapterNoProxy();
}
