/*
 * Exit element whose text accessors come from the shared tag-value base.
 */
package com.elnovio.studio.workflow.model.impl;

import com.elnovio.studio.workflow.model.xml.Exit;

public abstract class ExitNodeImpl extends DomTagValueBase implements Exit {
}
