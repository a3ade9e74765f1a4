// Stand-in for the Ruby plugin's RCodeBlock ({ |a| ... } or do ... end): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.iterators;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RScope;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;

public interface RCodeBlock extends RPsiStructureElement {
  @Nullable RArgumentList getBlockArguments();

  @NotNull RCompoundStatement getCompoundStatement();

  @NotNull RScope getScope();
}
