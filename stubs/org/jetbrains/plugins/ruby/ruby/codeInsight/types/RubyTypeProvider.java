// Stand-in for the Ruby plugin's RubyTypeProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

/** Lets plugins build the type of a class instance (generics) and give the {@code self} of a block. */
public interface RubyTypeProvider {
  ExtensionPointName<RubyTypeProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyTypeProvider");

  @Nullable RType createTypeBySymbol(@NotNull Symbol symbol, @NotNull List<RType> typeArguments);

  @Nullable RType getBlockSelfType(@NotNull RBlockCall call);
}
