// Stand-in for the application platform's display key type (not the real platform).
package com.elnovio.pl.system.locale;

import gw.lang.reflect.IType;

public interface IDisplayKeyType extends IType {
}
