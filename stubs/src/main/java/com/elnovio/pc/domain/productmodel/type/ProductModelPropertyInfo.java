// Stand-in for the application platform's product model property (not the real platform).
package com.elnovio.pc.domain.productmodel.type;

import gw.lang.reflect.IPropertyInfo;

public abstract class ProductModelPropertyInfo implements IPropertyInfo {
}
