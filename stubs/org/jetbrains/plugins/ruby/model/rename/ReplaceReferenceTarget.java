// Stand-in for the Ruby plugin's ReplaceReferenceTarget: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.rename;

import com.intellij.model.Symbol;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/** A symbol whose references a rename rewrites, and the reference text made of the new name. */
public record ReplaceReferenceTarget(@NotNull Symbol target, @NotNull Function<String, String> usageTextByName) {
  public ReplaceReferenceTarget(@NotNull Symbol target) {
    this(target, Function.identity());
  }
}
