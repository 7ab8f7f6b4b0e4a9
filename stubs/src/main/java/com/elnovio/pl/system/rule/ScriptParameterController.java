// Stand-in for the application platform's script parameter controller (not the real platform).
package com.elnovio.pl.system.rule;

import java.util.List;
import java.util.ArrayList;
import com.elnovio.pl.system.gosu.entity.ScriptParameterPack;
import gw.api.scm.ScmAdapterException;

public class ScriptParameterController {
  private static final ScriptParameterController INSTANCE = new ScriptParameterController();

  public static ScriptParameterController instance() {
    return INSTANCE;
  }

  public boolean exists() {
    return false;
  }

  public List<ScriptParameterPack> getScriptParameters(String name, String type) {
    return new ArrayList<ScriptParameterPack>();
  }

  /**
   * Stores the parameter; gives back why it could not be, or null. No server holds parameters here.
   */
  public String update(ScriptParameterPack pack, String module) throws ScmAdapterException {
    return "Script parameters are kept by the application server, which is not available";
  }

  public void delete(ScriptParameterPack pack, String module) throws ScmAdapterException {
  }
}
