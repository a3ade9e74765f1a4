// Stand-in for the Ruby plugin's SymbolLookupElementKeys: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.completion;

import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.openapi.util.Key;

public final class SymbolLookupElementKeys {
  /** The symbol a lookup element stands for. */
  public static final Key<Pointer<? extends Symbol>> SYMBOL_POINTER = Key.create("ruby.lookup.symbol.pointer");

  private SymbolLookupElementKeys() {
  }
}
