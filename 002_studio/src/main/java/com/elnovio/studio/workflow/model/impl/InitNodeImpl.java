/*
 * Init element whose text accessors come from the shared tag-value base.
 */
package com.elnovio.studio.workflow.model.impl;

import com.elnovio.studio.workflow.model.xml.Init;

public abstract class InitNodeImpl extends DomTagValueBase implements Init {
}
