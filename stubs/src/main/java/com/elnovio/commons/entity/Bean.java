// Stand-in for the application platform's bean (not the real platform).
package com.elnovio.commons.entity;

public interface Bean {
}
