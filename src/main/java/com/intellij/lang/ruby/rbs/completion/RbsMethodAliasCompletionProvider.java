/*
 * Offers method names as completions inside an RBS alias member, drawn from the enclosing
 * container symbol and its ancestors. addCompletionsTracked finds the alias member around the
 * caret, getContextSymbol turns its container declaration into a symbol (the singleton symbol for
 * singleton aliases), and getIncludedMethods streams the method symbols of that symbol and of the
 * ancestors listed after it. Each method becomes a lookup element that is bold when declared in
 * the container itself and gets a proximity from its owner's position in the ancestor list.
 */
package com.intellij.lang.ruby.rbs.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.RbsLanguage;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.impl.RbsAliasMemberImpl;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;

import java.util.Objects;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;
import org.jetbrains.plugins.ruby.util.StreamUtil;

final class RbsMethodAliasCompletionProvider extends RubyTrackedCompletionProvider {
  static final RbsMethodAliasCompletionProvider INSTANCE = new RbsMethodAliasCompletionProvider();

  private RbsMethodAliasCompletionProvider() {
    super(RbsLanguage.getInstance());
  }

  @Override
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    var location = parameters.getPosition();
    var project = location.getProject();

    // A caret outside any alias member makes this throw NullPointerException instead of returning
    // quietly.
    var aliasMember = Objects.requireNonNull(PsiTreeUtil.getParentOfType(location, RbsAliasMemberImpl.class));

    var searchScope = aliasMember.getResolveScope();

    var containerSymbol = getContextSymbol(aliasMember);
    if (containerSymbol == null) return;

    // Materialised once and deduplicated so that each ancestor has a single index for the
    // proximity lookup below.
    var allAncestors = containerSymbol.allAncestors(project, searchScope).distinct().toList();

    getIncludedMethods(project, searchScope, containerSymbol).forEach(method -> {
      ProgressManager.checkCanceled();

      // A method whose name equals the alias member's getAliasMethodName value is not offered.
      if (method.getName().equals(aliasMember.getAliasMethodName())) return;

      var element = LookupElementBuilder.create(method.getName())
        .withBoldness(method.getContainerSymbol().equals(containerSymbol))
        .withIcon(method.getPresentation().icon())
        .withTypeText(method.getContainerFqn().join());

      // Owners earlier in the ancestor list get larger values: with 4 ancestors, an owner at index
      // 1 gets 4 - 1 = 3. An owner missing from the list makes indexOf return -1, giving 5.
      int proximity = allAncestors.size() - allAncestors.indexOf(method.getContainerSymbol());
      result.addElement(PrioritizedLookupElement.withExplicitProximity(element, proximity));
    });
  }

  /**
   * Returns null when the alias has no container declaration or the declaration has no container
   * symbol. For singleton declarations it returns the singleton symbol of a class or module, and
   * null for any other container kind.
   */
  private static @Nullable RbsContainerSymbol getContextSymbol(@NotNull RbsAliasMemberImpl aliasMember) {
    var containerSymbol = ObjectUtils.<@NotNull RbsContainerDeclarationElement, RbsContainerSymbol>doIfNotNull(
      aliasMember.getContainerDeclaration(),
      declaration -> ExtensionsKt.getSymbol(declaration, RbsContainerSymbol.class)
    );

    if (aliasMember.getDeclarationType() == RbsDeclarationType.SINGLETON_DECLARATION) {
      return switch (containerSymbol) {
        case RbsClassSymbol clazz -> clazz.getSingletonSymbol();
        case RbsModuleSymbol module -> module.getSingletonSymbol();
        case null, default -> null;
      };
    }
    else {
      return containerSymbol;
    }
  }

  /**
   * dropWhile skips ancestors yielded before the symbol itself, so if the symbol never appears in
   * its own ancestor list the stream is empty. The first distinct visits each ancestor once; the
   * last keeps a method reached through several ancestors from being offered twice.
   */
  private static @NotNull Stream<@NotNull RbsMethodSymbol> getIncludedMethods(@NotNull Project project,
                                                                              @NotNull SearchScope searchScope,
                                                                              @NotNull RbsContainerSymbol symbol) {
    return symbol.allAncestors(project, searchScope)
      .dropWhile(it -> !it.equals(symbol))
      .distinct()
      .flatMap(ancestor -> ancestor.children(project, searchScope))
      .mapMulti(StreamUtil.select(RbsMethodSymbol.class))
      .distinct();
  }
}
