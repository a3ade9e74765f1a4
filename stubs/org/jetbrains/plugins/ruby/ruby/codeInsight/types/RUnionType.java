// Stand-in for the Ruby plugin's RUnionType: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface RUnionType extends RType {
  @NotNull List<RType> getTypes();
}
