/*
 * Gives Ruby code inside a Rails app's config/importmap.rb the Importmap::Map class as its symbol
 * scope, so that bare calls such as pin there are looked up on that class; for any other element
 * it returns null.
 */
package com.intellij.ruby.javascript.rails.importmap.codeInsight;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

public final class RailsImportMapSymbolProvider implements RubySymbolProvider {

  @Override
  public @Nullable Symbol getSymbolScope(@NotNull PsiElement element) {
    final Project project = element.getProject();
    final RailsApp app = RailsApp.fromPsiElement(element);
    if (app == null) return null;
    // Only elements whose context container is a Ruby file qualify; any other container yields no
    // scope.
    final RFile file = ObjectUtils.tryCast(SymbolUtil.getContextContainer(element), RFile.class);
    if (file == null) return null;

    // The original file is used so that a non-physical copy of the file still maps back to the
    // file on disk.
    var containingFile = file.getOriginalFile().getVirtualFile();
    // A file named importmap.rb outside the app's config path does not match, so it gets no
    // Importmap::Map scope.
    if (containingFile != null &&
        app.getPaths().findFiles("config", "importmap.rb").contains(containingFile)) {
      return SymbolUtil.findConstantByFQN(project, Type.CLASS, FQN.of("Importmap::Map"), element);
    }
    return null;
  }
}
