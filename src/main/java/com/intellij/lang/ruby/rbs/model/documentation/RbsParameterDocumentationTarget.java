/*
 * Renders the hint for one method parameter in RBS syntax. The symbol's kind chooses whether to
 * search among positional or keyword parameter types. The parameter is then looked up by name in
 * the declaring element's type signature and rendered after type resolution. If nothing matches,
 * the hint falls back to the name with a highlighted "?" type, laid out for that kind.
 */
package com.intellij.lang.ruby.rbs.model.documentation;

import com.intellij.lang.ruby.rbs.model.impl.RbsParameterSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureResolver;
import com.intellij.model.Pointer;
import com.intellij.openapi.editor.HighlighterColors;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.ruby.rbs.common.psi.data.RbsParameterType;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import static com.intellij.lang.ruby.rbs.model.documentation.RbsDocumentationChunk.*;

final class RbsParameterDocumentationTarget extends RbsDocumentationTargetBase<RbsParameterSymbol> {
  RbsParameterDocumentationTarget(@NotNull Project project, @NotNull RbsParameterSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull @NlsContexts.HintText String computeDocumentationHint() {
    // Any kind other than positional is searched among keyword types, so a name only matches a
    // parameter of the same kind.
    Set<RbsProcTypeSignature.ParameterType> parameterTypes =
      mySymbol.getParameterType() == RbsParameterType.POSITIONAL_PARAMETER
      ? RbsProcTypeSignature.ParameterType.POSITIONAL_TYPES
      : RbsProcTypeSignature.ParameterType.KEYWORD_TYPES;

    var parameter = mySymbol.getElement().getTypeSignature().findParameter(parameterTypes, mySymbol.getName());
    if (parameter != null) {
      return parameter(parameter.apply(new RbsTypeSignatureResolver(myProject, mySearchScope)));
    }

    // The fallback lays out positional parameters as type then name ("? x") and keyword parameters
    // as "x: ?", matching RBS parameter syntax.
    String name = identifier(mySymbol.getName());
    String type = highlighted(HighlighterColors.BAD_CHARACTER, "?");

    // This switch expression has no default, so it must cover every RbsParameterType constant or
    // compilation fails.
    return switch (mySymbol.getParameterType()) {
      case POSITIONAL_PARAMETER -> "%s %s".formatted(type, name);
      case KEYWORD_PARAMETER -> "%s: %s".formatted(name, type);
    };
  }

  @Override
  public @NotNull TargetPresentation computePresentation() {
    return TargetPresentation
      .builder(mySymbol.getName())
      .icon(mySymbol.getPresentation().icon())
      .presentation();
  }

  @Override
  public @NotNull Pointer<RbsParameterDocumentationTarget> createPointer() {
    Project project = myProject;
    return Pointer.delegatingPointer(
      mySymbol.createPointer(), (symbol) -> !project.isDisposed() ? new RbsParameterDocumentationTarget(project, symbol) : null
    );
  }
}
