/*
 * Maps ERB templates named *.js.erb to the JavaScript dialect configured for that file and
 * project, so their template text is treated as JavaScript.
 */
package com.intellij.ruby.javascript.erb;

import com.intellij.lang.Language;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.LanguageSubstitutor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.erb.ErbFileType;

final class ErbJavaScriptLanguageSubstitutor extends LanguageSubstitutor {
  @Override
  public @Nullable Language getLanguage(@NotNull final VirtualFile file, @NotNull Project project) {
    if (FileTypeRegistry.getInstance().isFileOfType(file, ErbFileType.ERB) && file.getName().endsWith(".js.erb")) {
      return DialectDetector.getConfiguredJSVersion(file, project);
    }
    // Null means no substitution, so every other file keeps the language its file type gives it.
    return null;
  }
}
