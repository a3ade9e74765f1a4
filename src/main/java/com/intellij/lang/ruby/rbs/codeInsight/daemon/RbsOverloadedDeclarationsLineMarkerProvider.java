/*
 * Adds gutter markers to RBS method names that lead to the other declarations of the same method.
 * collectSlowLineMarkers maps each element to a method name and gathers symbol declarations from
 * the alias, attribute or method member that owns it. getDeclarationLineMarker turns each
 * declaration's symbol into method symbols and searches every scope for their declarations. It
 * drops the declaration at hand and builds a marker whose navigation popup and tooltip share one
 * target list. getLineMarkerInfo returns null, so markers come only from the slow pass.
 */
package com.intellij.lang.ruby.rbs.codeInsight.daemon;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.GutterName;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor;
import com.intellij.lang.ruby.rbs.model.api.RbsSyntacticSugarSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsAttributeSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleMethodSymbol;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodName;
import com.intellij.ruby.rbs.common.psi.impl.RbsAttributeMemberImpl;
import com.intellij.ruby.rbs.common.psi.impl.RbsMethodMemberImpl;
import com.intellij.ruby.rbs.common.psi.navigators.RbsAliasDeclarationNavigator;
import com.intellij.ruby.rbs.common.psi.navigators.RbsAttributeDeclarationNavigator;
import com.intellij.ruby.rbs.common.psi.navigators.RbsMethodDeclarationNavigator;
import com.intellij.ruby.rbs.common.psi.navigators.RbsMethodNameNavigator;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.DumbModeAccessType;

import icons.RubyIcons;

import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationHints;
import org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers.RubyFileTargetLineMarkerTooltipSupplier;
import org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers.RubyGutterIconNavigationHandler;
import org.jetbrains.plugins.ruby.util.StreamUtil;

final class RbsOverloadedDeclarationsLineMarkerProvider extends LineMarkerProviderDescriptor implements DumbAware {

  @Override
  public void collectSlowLineMarkers(@NotNull List<? extends PsiElement> elements, @NotNull Collection<? super LineMarkerInfo<?>> result) {
    // Index reads are allowed during indexing only for reliable data, so markers can still appear
    // while the project is being indexed.
    DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(() -> {
      for (PsiElement element : elements) {
        // Elements that are not a method name are skipped. One element can get several markers,
        // one per qualifying declaration found in the three branches below.
        RbsMethodName psiMethodName = RbsMethodNameNavigator.getByElement(element);
        if (psiMethodName == null) {
          continue;
        }

        // Non-null only when this name is the new name of an alias, in which case the alias's own
        // symbol declaration is used.
        PsiSymbolDeclaration aliasDeclaration = ObjectUtils.doIfNotNull(RbsAliasDeclarationNavigator.getByAliasName(psiMethodName),
                                                                        it -> ExtensionsKt.getSymbolDeclaration(it));
        if (aliasDeclaration != null) {
          ContainerUtil.addIfNotNull(result, getDeclarationLineMarker(aliasDeclaration, element));
        }

        RbsAttributeMemberImpl attrMember = RbsAttributeDeclarationNavigator.getByMethodName(psiMethodName);
        if (attrMember != null) {
          // The hint limits the result to attribute symbol declarations, ignoring any other
          // symbols the attribute member declares.
          Collection<PsiSymbolDeclaration> declarations =
            ExtensionsKt.getSymbolDeclarations(attrMember, PsiSymbolDeclarationHints.symbolClassHint(RbsAttributeSymbol.class));
          for (PsiSymbolDeclaration declaration : declarations) {
            ContainerUtil.addIfNotNull(result, getDeclarationLineMarker(declaration, element));
          }
        }

        RbsMethodMemberImpl methodMember = RbsMethodDeclarationNavigator.getByMethodName(psiMethodName);
        if (methodMember != null) {
          Collection<PsiSymbolDeclaration> declarations = ExtensionsKt.getSymbolDeclarations(methodMember);
          for (PsiSymbolDeclaration declaration : declarations) {
            Symbol symbol = declaration.getSymbol();
            // Other symbol kinds declared by the same member get no marker here.
            if (symbol instanceof RbsMethodSymbol ||
                symbol instanceof RbsModuleMethodSymbol) {
              ContainerUtil.addIfNotNull(result, getDeclarationLineMarker(declaration, element));
            }
          }
        }
      }
    });
  }

  @Override
  public @NotNull Icon getIcon() {
    // Same icon as the markers built in getDeclarationLineMarker.
    return RubyIcons.Ruby.PartialMethod_14x14;
  }

  @Override
  public @Nullable LineMarkerInfo<?> getLineMarkerInfo(@NotNull PsiElement element) {
    // No fast marker, because finding the other declarations needs a search across the whole
    // scope.
    return null;
  }

  @Override
  public @GutterName @NotNull String getName() {
    return RbsBundle.message("rbs.lineMarker.overloaded.declarations");
  }

  /**
   * Returns null when the declaration's symbol has no declaration elsewhere, so callers add only
   * real markers.
   */
  private static @Nullable LineMarkerInfo<?> getDeclarationLineMarker(@NotNull PsiSymbolDeclaration declaration, @NotNull PsiElement element) {
    Project project = element.getProject();
    // All scope covers libraries as well as project content, so declarations in library signatures
    // count too.
    SearchScope searchScope = GlobalSearchScope.allScope(project);
    List<? extends NavigationTarget> targets = Stream.of(declaration.getSymbol())
      .<Symbol>mapMulti((symbol, cons) -> {
        // Syntactic sugar symbols are expanded into their dynamic symbols and other symbols pass
        // through unchanged. Only RbsMethodSymbol results are then searched.
        if (symbol instanceof RbsSyntacticSugarSymbol syntacticSugarSymbol) {
          syntacticSugarSymbol.getDynamicSymbols(project, searchScope)
            .forEach(cons);
        }
        else {
          cons.accept(symbol);
        }
      })
      .mapMulti(StreamUtil.select(RbsMethodSymbol.class))
      .flatMap(it -> RbsPsiSymbolDeclarationSearcher.getDeclarations(project, searchScope, it).stream())
      .filter(declar -> !declar.getDeclaringElement().equals(declaration.getDeclaringElement()))
      .map(navDeclar -> navDeclar.getNavigationTarget())
      .distinct()
      .sorted()
      .toList();

    // A lone declaration gets no marker.
    if (targets.isEmpty()) {
      return null;
    }

    GutterIconNavigationHandler<PsiElement> navigationHandler = new MyNavigationHandler(targets);
    Supplier<String> tooltipSupplier = new MyTooltipSupplier(targets);
    // The tooltip supplier is passed twice, as the tooltip provider and as the marker's accessible
    // name, so both show the same text.
    return new LineMarkerInfo<>(element, element.getTextRange(), RubyIcons.Ruby.PartialMethod_14x14,
                                e -> tooltipSupplier.get(), navigationHandler,
                                GutterIconRenderer.Alignment.RIGHT, tooltipSupplier);
  }

  /**
   * Shows the shared targets in a popup under the overloaded-declarations title.
   */
  private static final class MyNavigationHandler extends RubyGutterIconNavigationHandler {
    private MyNavigationHandler(@NotNull List<? extends NavigationTarget> targets) {
      super(targets);
    }

    @Override
    protected @Nls @NotNull String getPopupTitle() {
      return RbsBundle.message("rbs.lineMarker.overloaded.declarations.title");
    }
  }

  /**
   * Gives the wordings for one, few and many targets that the base tooltip supplier chooses among.
   */
  private static final class MyTooltipSupplier extends RubyFileTargetLineMarkerTooltipSupplier {
    private MyTooltipSupplier(@NotNull List<? extends NavigationTarget> targets) {
      super(targets);
    }

    @Override
    protected @Nls @NotNull String getFewTooltip() {
      return RbsBundle.message("rbs.lineMarker.overloaded.declarations.tooltip.few");
    }

    @Override
    protected @NotNull @Nls String getManyTooltip() {
      return RbsBundle.message("rbs.lineMarker.overloaded.declarations.tooltip.many");
    }

    @Override
    protected @Nls @NotNull String getOneTooltip() {
      return RbsBundle.message("rbs.lineMarker.overloaded.declarations.tooltip.one");
    }
  }
}
