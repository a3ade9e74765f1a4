// Stand-in for the Ruby plugin's RHashType: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public interface RHashType extends RCollectionType {
  @NotNull RType getKeyType();

  @NotNull RType getValueType();
}
