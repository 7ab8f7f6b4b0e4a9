/*
 * Branch node whose type is fixed to GO; everything else comes from BranchNodeImpl.
 */
package com.elnovio.studio.workflow.model.impl.branch;

import com.elnovio.studio.workflow.model.xml.Go;

public abstract class GoBranchNodeImpl extends BranchNodeImpl  implements Go {

  public final BranchType getType() {
    return BranchType.GO;
  }

}
