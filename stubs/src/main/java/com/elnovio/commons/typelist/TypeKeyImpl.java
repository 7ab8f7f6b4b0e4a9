// Stand-in for the application platform's type key (not the real platform).
package com.elnovio.commons.typelist;

import gw.entity.TypeKey;

public class TypeKeyImpl implements TypeKey {
}
