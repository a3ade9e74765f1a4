// Stand-in for the Ruby plugin's RubyCompletionScopeModifier: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.model.completion;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Names a scope Ruby completion leaves out. */
public interface RubyCompletionScopeModifier {
  ExtensionPointName<RubyCompletionScopeModifier> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyCompletionScopeModifier");

  @Nullable SearchScope getExcludedCompletionScope(@NotNull Project project);
}
