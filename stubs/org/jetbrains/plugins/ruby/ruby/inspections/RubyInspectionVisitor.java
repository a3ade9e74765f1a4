// Stand-in for the Ruby plugin's RubyInspectionVisitor: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.inspections;

import com.intellij.codeInspection.ProblemsHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubySystemCallVisitor;

/** The visitor of a Ruby inspection: the problems holder and whether it runs on the fly. */
public class RubyInspectionVisitor extends RubySystemCallVisitor {
  protected final ProblemsHolder myHolder;
  protected final boolean myOnTheFly;

  public RubyInspectionVisitor(@NotNull ProblemsHolder holder, boolean onTheFly) {
    myHolder = holder;
    myOnTheFly = onTheFly;
  }
}
