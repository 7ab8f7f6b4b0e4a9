// Stand-in for the application platform (not the real platform).
package com.elnovio.pc.domain.productmodel.type;

public interface IProductModelType {
}
