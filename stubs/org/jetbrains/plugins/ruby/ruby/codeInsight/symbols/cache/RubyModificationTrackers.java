// Stand-in for the Ruby plugin's RubyModificationTrackers: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.util.PsiModificationTracker;

import org.jetbrains.annotations.NotNull;

public final class RubyModificationTrackers {
  private RubyModificationTrackers() {
  }

  /** Changes whenever Ruby sources (any PSI) change. */
  public static @NotNull ModificationTracker getPerFileElementTypeModificationTracker(@NotNull Project project) {
    return PsiModificationTracker.getInstance(project);
  }
}
