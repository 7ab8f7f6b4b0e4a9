/*
 * Unlike the other step kinds, it extends Step alone and adds no branch parent types.
 */
package com.elnovio.studio.workflow.model.xml;

import com.elnovio.studio.workflow.model.Step;

public interface Outcome extends Step{

}
