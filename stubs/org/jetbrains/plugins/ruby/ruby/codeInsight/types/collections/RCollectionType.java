// Stand-in for the Ruby plugin's RCollectionType (arrays and tuples): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RSymbolType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public interface RCollectionType extends RSymbolType {
  /** The types of the elements, by position (one type for an array of unknown length). */
  @NotNull List<RType> getElementTypes();

  /** The type an iteration gets: the union of the element types. */
  @NotNull RType getEachType();
}
