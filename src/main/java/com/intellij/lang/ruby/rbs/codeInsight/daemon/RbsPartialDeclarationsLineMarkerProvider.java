/*
 * Puts a gutter marker on the name of an RBS class or module that is also declared elsewhere, and
 * lets the user jump to those other declarations. The slow-marker pass maps each element to a
 * class name, then to its class or module declaration, then to its container symbol declaration.
 * The helper then searches for other container declarations of that symbol and builds a marker
 * only when at least one exists. The navigation handler and the tooltip supplier share the same
 * sorted target list.
 */
package com.intellij.lang.ruby.rbs.codeInsight.daemon;

import com.intellij.codeInsight.daemon.GutterName;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.api.RbsClassNameElement;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;
import com.intellij.ruby.rbs.common.psi.navigators.RbsClassDeclarationNavigator;
import com.intellij.ruby.rbs.common.psi.navigators.RbsClassNameNavigator;
import com.intellij.ruby.rbs.common.psi.navigators.RbsModuleDeclarationNavigator;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.DumbModeAccessType;

import icons.RubyIcons;

import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationHints;
import org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers.RubyFileTargetLineMarkerTooltipSupplier;
import org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers.RubyGutterIconNavigationHandler;

final class RbsPartialDeclarationsLineMarkerProvider extends LineMarkerProviderDescriptor implements DumbAware {

  @Override
  public void collectSlowLineMarkers(@NotNull final List<? extends PsiElement> elements,
                                     @NotNull final Collection<? super LineMarkerInfo<?>> result) {
    // Index lookups run under RELIABLE_DATA_ONLY so they can go ahead during dumb mode, limited to
    // data the platform treats as reliable; together with DumbAware this lets markers show while
    // indexing is still running.
    DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(() -> {
      for (PsiElement element : elements) {
        // Only elements that resolve to a class name get a marker, and the marker is anchored on
        // that element rather than on the whole declaration.
        final RbsClassNameElement className = RbsClassNameNavigator.getByElement(element);
        if (className == null) continue;

        // A name belongs to either a class or a module declaration, so the class navigator is
        // tried first and the module navigator is the fallback; coalesce keeps the first non-null
        // result.
        final PsiElement declaration = ObjectUtils.coalesce(
          RbsClassDeclarationNavigator.getByClassName(className),
          RbsModuleDeclarationNavigator.getByClassName(className)
        );
        if (declaration == null) continue;

        // The hint limits the lookup to container symbols, so the later search works on the class
        // or module symbol rather than on some other symbol tied to the declaration.
        final PsiSymbolDeclaration symbolDeclaration =
          ExtensionsKt.getSymbolDeclaration(declaration, PsiSymbolDeclarationHints.symbolClassHint(RbsContainerSymbol.class));
        if (symbolDeclaration == null) continue;

        ContainerUtil.addIfNotNull(result, getDeclarationLineMarker(symbolDeclaration, element));
      }
    });
  }

  @Override
  public @Nullable LineMarkerInfo<?> getLineMarkerInfo(final @NotNull PsiElement element) {
    // Returns nothing on the fast pass, because finding the other declarations needs a wide search
    // that belongs in collectSlowLineMarkers.
    return null;
  }

  @Override
  public @NotNull Icon getIcon() {
    // This is the icon shown for the marker in settings; the markers themselves may use the module
    // icon instead.
    return RubyIcons.Ruby.PartialClass_14x14;
  }

  @Override
  public @GutterName @NotNull String getName() {
    return RbsBundle.message("rbs.lineMarker.partial.declarations");
  }

  private static @Nullable LineMarkerInfo<?> getDeclarationLineMarker(final @NotNull PsiSymbolDeclaration declaration,
                                                                      final @NotNull PsiElement element) {
    final Project project = element.getProject();
    // allScope covers library content as well as project files, so declarations from bundled
    // signatures count too.
    final SearchScope searchScope = GlobalSearchScope.allScope(project);
    // other container declarations of the same symbol, excluding this one
    final List<? extends NavigationTarget> targets = RbsPsiSymbolDeclarationSearcher.getDeclarations(project, searchScope, declaration.getSymbol())
      .stream()
      .filter(it -> !it.getDeclaringElement().equals(declaration.getDeclaringElement()) && it.getDeclaringElement() instanceof RbsContainerDeclarationElement)
      .map(NavigatablePsiSymbolDeclaration::getNavigationTarget)
      .sorted()
      .toList();
    // For example, a class declared in two files yields one target, pointing to the other file. A
    // class declared once yields an empty list, and no marker is made.
    if (targets.isEmpty()) return null;
    // The icon follows the symbol kind: a class symbol gets the class icon and anything else gets
    // the module icon.
    final Icon icon = declaration.getSymbol() instanceof RbsClassSymbol ? RubyIcons.Ruby.PartialClass_14x14 : RubyIcons.Ruby.PartialModule_14x14;
    final var navigationHandler = new MyNavigationHandler(targets);
    final var tooltipSupplier = new MyTooltipSupplier(targets);
    // The tooltip lambda and the tooltip-supplier argument use the same supplier, so both show the
    // same text.
    return new LineMarkerInfo<>(element,
                                element.getTextRange(),
                                icon,
                                psiElement -> tooltipSupplier.get(),
                                navigationHandler,
                                GutterIconRenderer.Alignment.RIGHT,
                                tooltipSupplier
    );
  }

  /**
   * Reuses the shared Ruby gutter navigation over the targets and only supplies the popup title.
   */
  private static final class MyNavigationHandler extends RubyGutterIconNavigationHandler {
    private MyNavigationHandler(final @NotNull List<? extends NavigationTarget> targets) { super(targets); }

    @Override
    protected @Nls @NotNull String getPopupTitle() {
      return RbsBundle.message("rbs.lineMarker.partial.declarations.title");
    }
  }

  /**
   * Supplies the one, few and many tooltip texts; the base class, which receives the targets,
   * picks among them.
   */
  private static final class MyTooltipSupplier extends RubyFileTargetLineMarkerTooltipSupplier {
    MyTooltipSupplier(@NotNull List<? extends NavigationTarget> targets) { super(targets); }

    @Override
    protected @Nls @NotNull String getFewTooltip() {
      return RbsBundle.message("rbs.lineMarker.partial.declarations.tooltip.few");
    }

    @Override
    protected @Nls @NotNull String getManyTooltip() {
      return RbsBundle.message("rbs.lineMarker.partial.declarations.tooltip.many");
    }

    @Override
    protected @Nls @NotNull String getOneTooltip() {
      return RbsBundle.message("rbs.lineMarker.partial.declarations.tooltip.one");
    }
  }
}
