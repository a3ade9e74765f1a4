// Stand-in for the IntelliJ Platform's CompletionContributor: only what this plugin calls.
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Adds completion items; registered as {@code com.intellij.completion.contributor} (attribute {@code language}).
 * By default it runs the providers whose pattern accepts the position, in the order they were added.
 */
public abstract class CompletionContributor {
  private final List<Registration> myRegistrations = new ArrayList<>();

  private record Registration(@NotNull CompletionType type,
                              @NotNull ElementPattern<? extends PsiElement> place,
                              @NotNull CompletionProvider<CompletionParameters> provider) {
  }

  public final void extend(@NotNull CompletionType type,
                           @NotNull ElementPattern<? extends PsiElement> place,
                           @NotNull CompletionProvider<CompletionParameters> provider) {
    myRegistrations.add(new Registration(type, place, provider));
  }

  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    for (Registration registration : myRegistrations) {
      if (result.isStopped()) return;
      if (registration.type() != parameters.getCompletionType()) continue;
      ProcessingContext context = new ProcessingContext();
      if (registration.place().accepts(parameters.getPosition(), context)) {
        registration.provider().addCompletionVariants(parameters, context, result);
      }
    }
  }

  /** Called before the file copy is made; may change the dummy identifier. */
  public void beforeCompletion(@NotNull CompletionInitializationContext context) {
  }
}
