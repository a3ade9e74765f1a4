// Stand-in for the Ruby plugin's TopLevelSymbolImpl: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolImpl;

/** The top level of Ruby code: {@code Object}, holding the top-level classes, modules and constants. */
public final class TopLevelSymbolImpl extends SymbolImpl {
  public TopLevelSymbolImpl(@NotNull Project project) {
    super(project, CoreFqns.OBJECT.getFullPath(), Type.FILE, null);
  }

  @Override
  public @NotNull FQN getFQNWithNesting() {
    return CoreFqns.OBJECT;
  }
}
