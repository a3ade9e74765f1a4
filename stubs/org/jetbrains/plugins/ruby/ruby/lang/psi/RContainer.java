// Stand-in for the Ruby plugin's RContainer (class, module or file): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;

public interface RContainer extends RPsiStructureElement, RElementWithFQN {
  @NotNull RCompoundStatement getCompoundStatement();
}
