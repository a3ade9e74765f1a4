// Stand-in for the Ruby plugin's RIntersectionType: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface RIntersectionType extends RType {
  @NotNull List<RType> getTypes();
}
