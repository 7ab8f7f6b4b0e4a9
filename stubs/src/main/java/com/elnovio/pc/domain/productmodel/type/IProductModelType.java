// Stand-in for the application platform's product model type (not the real platform).
package com.elnovio.pc.domain.productmodel.type;

import gw.lang.reflect.IType;

public interface IProductModelType extends IType {
}
