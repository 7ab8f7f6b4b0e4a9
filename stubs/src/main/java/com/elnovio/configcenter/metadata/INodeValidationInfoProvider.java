// Stand-in for the application platform's source of validation info for tree nodes (not the real platform).
package com.elnovio.configcenter.metadata;

public interface INodeValidationInfoProvider {
}
