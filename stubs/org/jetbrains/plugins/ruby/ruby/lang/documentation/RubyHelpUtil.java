// Stand-in for the Ruby plugin's RubyHelpUtil: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.documentation;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RubyHelpUtil {
  private RubyHelpUtil() {
  }

  /** The qualified name as an HTML link quick documentation follows to the class or module. */
  public static @NotNull String linkinize(@NotNull Project project, @NotNull String qualifiedName, @Nullable PsiElement context) {
    String escaped = qualifiedName.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    return "<a href=\"psi_element://" + escaped + "\">" + escaped + "</a>";
  }
}
