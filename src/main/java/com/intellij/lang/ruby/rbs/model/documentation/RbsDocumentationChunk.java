/*
 * Builds the HTML fragments shown in RBS quick documentation. Every primitive helper passes
 * XML-escaped text through highlighted, which wraps it in the style of a Ruby highlighter key. The
 * composite builders (ancestor, fqn, parameter, typeVariable, typeVariables) concatenate those
 * primitive chunks, and type signatures are drawn by a presentation visitor. Signatures taken from
 * the model are first resolved with RbsTypeSignatureResolver over the project's all-scope.
 * Bracketed type parameter lists are sized by the highest index plus one, so a missing index still
 * takes a slot.
 */
package com.intellij.lang.ruby.rbs.model.documentation;

import com.intellij.lang.documentation.QuickDocHighlightingHelper;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsQualifiedNameSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureResolver;
import com.intellij.openapi.editor.HighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.Strings;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeVariableReferenceSignature;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.ruby.rbs.common.util.RbsNamingConventionUtils;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;

/**
 * A factory of documentation chunks.
 */
final class RbsDocumentationChunk {
  /**
   * Static members only, so no instances are needed.
   */
  private RbsDocumentationChunk() {

  }

  /**
   * Renders a qualified symbol followed by its type arguments, for example a name followed by one
   * argument in brackets. Each parameter slot is modelled as a placeholder container-variable
   * reference named "#i" at index i. The binding is expected to map that placeholder to the actual
   * argument.
   */
  @NotNull
  static @NlsSafe String ancestor(@NotNull Project project,
                                  @NotNull RbsQualifiedNameSymbol symbol,
                                  @NotNull Function<RbsTypeSignature, RbsTypeSignature> binding) {
    SearchScope searchScope = GlobalSearchScope.allScope(project);
    StringBuilder sb = new StringBuilder();
    sb.append(fqn(symbol.getFqn()));
    // The arity is the highest declared type variable index plus one, so indexes {0, 2} give n =
    // 3. Symbols that are neither containers nor type aliases, or that have no type variables, get
    // 0 and print the bare name.
    var n = switch (symbol) {
      case RbsContainerSymbol container -> container.getTypeVariableSymbols(project, searchScope).keySet().stream().max(Integer::compareTo).map(it -> it + 1).orElse(0);
      case RbsTypeAliasSymbol typeAlias -> typeAlias.getTypeVariableSymbols(project, searchScope).keySet().stream().max(Integer::compareTo).map(it -> it + 1).orElse(0);
      default -> 0;
    };

    if (n <= 0) {
      return sb.toString();
    }

    sb.append(brackets("["));
    for (var typeArgumentIndex = 0; typeArgumentIndex < n; typeArgumentIndex++) {
      // The binding is applied first, then the resolver, so the resolver works on the substituted
      // signature rather than on the placeholder.
      RbsTypeSignature boundTypeArgumentSignature = new RbsTypeVariableReferenceSignature(RbsTypeVariableReferenceSignature.ReferenceType.CONTAINER_VARIABLE,
                                                                                         "#" + typeArgumentIndex, typeArgumentIndex)
        .apply(binding)
        .apply(new RbsTypeSignatureResolver(project, searchScope));
      sb.append(typeSignature(boundTypeArgumentSignature));
      // A separator is written only between items, so n = 2 yields "[A, B]" with no trailing
      // comma.
      if (typeArgumentIndex < n - 1) {
        sb.append(operation(",")).append(" ");
      }
    }
    sb.append(brackets("]"));

    return sb.toString();
  }

  /**
   * Creates a curly braces chunk: <code>&#123;</code> or <code>&#125;</code>.
   */
  @NotNull
  static @NlsSafe String braces(@NotNull String text) {
    return highlighted(RubyHighlighter.BRACES, text);
  }

  /**
   * Creates a square brackets chunk: <code>[</code> or <code>]</code>.
   */
  @NotNull
  static @NlsSafe String brackets(@NotNull String text) {
    return highlighted(RubyHighlighter.BRACKETS, text);
  }

  /**
   * Creates a documentation chunk from
   * a fully qualified RBS name.
   */
  @NotNull
  static @NlsSafe String fqn(@NotNull Fqn fqn) {
    // Every component before the last is drawn as a constant followed by "::". The last component
    // is drawn as an identifier when it is a valid type alias name, and as a constant otherwise.
    StringBuilder sb = new StringBuilder();
    var components = fqn.split().getComponents();
    for (var i = components.iterator(); i.hasNext(); ) {
      String component = i.next();
      // This is called after next(), so it tells whether the current component is the last one.
      if (i.hasNext()) {
        sb.append(highlighted(RubyHighlighter.CONSTANT, component))
          .append(operation("::"));
        continue;
      }

      if (RbsNamingConventionUtils.isValidTypeAliasName(component)) {
        sb.append(highlighted(RubyHighlighter.IDENTIFIER, component));
      }
      else {
        sb.append(highlighted(RubyHighlighter.CONSTANT, component));
      }
    }

    return sb.toString();
  }

  /**
   * Creates a documentation chunk from
   * a fully qualified RBS name string.
   */
  @NotNull
  static @NlsSafe String fqn(@NotNull String name) {
    return fqn(Fqn.of(name));
  }

  /**
   * Creates a chunk of highlighted, XML-escaped text.
   *
   * @param key  highlighting color scheme key
   * @param text drawn text
   */
  @NotNull
  static @NlsSafe String highlighted(@NotNull TextAttributesKey key, @NotNull String text) {
    StringBuilder sb = new StringBuilder();
    // Escaping happens before styling, so text such as the "<" operator or "&" inside a name is
    // emitted as entities and not parsed as markup.
    QuickDocHighlightingHelper.appendStyledSignatureFragment(sb, Strings.escapeXmlEntities(text), key);
    return sb.toString();
  }

  /**
   * Creates a highlighted identifier chunk.
   */
  @NotNull
  static @NlsSafe String identifier(@NotNull String text) {
    return highlighted(RubyHighlighter.IDENTIFIER, text);
  }

  @NotNull
  static @NlsSafe String keyword(@NotNull String text) {
    return highlighted(RubyHighlighter.KEYWORD, text);
  }

  /**
   * Creates a highlighted number chunk.
   */
  @NotNull
  static @NlsSafe String number(@NotNull String text) {
    return highlighted(RubyHighlighter.NUMBER, text);
  }

  /**
   * Creates a highlighted operation chunk.
   */
  @NotNull
  static @NlsSafe String operation(@NotNull String text) {
    return highlighted(RubyHighlighter.OPERATION_SIGN, text);
  }

  @NotNull
  static @NlsSafe String parameter(@NotNull RbsProcTypeSignature.Parameter parameter) {
    // The name is highlighted only when it is non-null; otherwise it becomes "". The trim calls
    // below then drop the space left next to the empty name.
    String nameToDraw = ObjectUtils.coalesce(ObjectUtils.doIfNotNull(parameter.getName(), RbsDocumentationChunk::identifier), "");
    String typeToDraw = typeSignature(parameter.getTypeSignature());

    return switch (parameter.getParameterType()) {
      // Positional forms put the type first: type Integer with name x gives "Integer x", and
      // without a name just "Integer". Keyword forms put the name first, as in "?name: Type".
      case POSITIONAL_REQUIRED -> "%s %s".formatted(typeToDraw, nameToDraw).trim();
      case POSITIONAL_OPTIONAL -> (operation("?") + typeToDraw + " " + nameToDraw).trim();
      case POSITIONAL_REST -> (operation("*") + typeToDraw + " " + nameToDraw).trim();
      case KEYWORD_REQUIRED -> (nameToDraw + operation(":") + " " + typeToDraw).trim();
      case KEYWORD_OPTIONAL -> (operation("?") + nameToDraw + operation(":") + " " + typeToDraw).trim();
      // Keyword rest follows the positional layout, with the type before the name after "**".
      case KEYWORD_REST -> (operation("**") + typeToDraw + " " + nameToDraw).trim();
    };
  }

  /**
   * Creates a parentheses chunk: <code>(</code> or <code>)</code>.
   */
  @NotNull
  static @NlsSafe String parentheses(@NotNull String text) {
    return highlighted(RubyHighlighter.PARENTHESES, text);
  }

  /**
   * Creates a string chunk.
   */
  @NotNull
  static @NlsSafe String string(@NotNull String text) {
    return highlighted(RubyHighlighter.SIMPLE_STRING, text);
  }

  /**
   * Creates a highlighted symbol chunk.
   */
  @NotNull
  static @NlsSafe String symbol(@NotNull String text) {
    return highlighted(RubyHighlighter.SYMBOL, text);
  }

  /**
   * Creates a documentation chunk from a type signature
   * using {@link RbsDocumentationTypeSignaturePresentationVisitor}.
   */
  @NotNull
  static @NlsSafe String typeSignature(@NotNull RbsTypeSignature signature) {
    // The visitor accumulates text while walking the signature, and getText is read only after
    // accept returns.
    var visitor = new RbsDocumentationTypeSignaturePresentationVisitor();
    signature.accept(visitor);
    return visitor.getText();
  }

  @NotNull
  static @NlsSafe String typeVariable(@NotNull Project project, @NotNull RbsTypeVariableSymbol symbol) {
    StringBuilder sb = new StringBuilder();

    // The output order is fixed: "unchecked", then variance, then the name, " < bound" and " =
    // default", as in "unchecked out T < Comparable = Integer". Variances other than covariant and
    // contravariant add nothing.
    if (symbol.isUnchecked()) {
      sb.append(keyword("unchecked")).append(" ");
    }

    switch (symbol.getVariance()) {
      case COVARIANT -> sb.append(keyword("out")).append(" ");
      case CONTRAVARIANT -> sb.append(keyword("in")).append(" ");
      default -> {}
    }

    sb.append(fqn(symbol.getName()));
    // The bound and the default are resolved against the project's all-scope before they are
    // drawn; either may be absent, and then its part is skipped.
    RbsTypeSignature upperBoundTypeSignature = ObjectUtils.doIfNotNull(symbol.getUpperBound(), it -> it.apply(new RbsTypeSignatureResolver(project, GlobalSearchScope.allScope(project))));
    if (upperBoundTypeSignature != null) {
      sb.append(" ").append(operation("<")).append(" ");
      sb.append(typeSignature(upperBoundTypeSignature));
    }

    RbsTypeSignature defaultTypeSignature = ObjectUtils.doIfNotNull(symbol.getDefaultType(), it -> it.apply(new RbsTypeSignatureResolver(project, GlobalSearchScope.allScope(project))));
    if (defaultTypeSignature != null) {
      sb.append(" ").append(operation("=")).append(" ");
      sb.append(typeSignature(defaultTypeSignature));
    }

    // The trim removes any outer whitespace left by a part that renders empty.
    return sb.toString().trim();
  }

  @NotNull
  static @NlsSafe String typeVariables(@NotNull Project project, @NotNull Map<Integer, ? extends RbsTypeVariableSymbol> symbols) {
    // Copies the plain map into a MultiMap so that a single overload does the rendering; each
    // index then holds exactly one symbol.
    MultiMap<Integer, RbsTypeVariableSymbol> multiMap = new MultiMap<>();
    multiMap.putAllValues(symbols);
    return typeVariables(project, multiMap);
  }

  @NotNull
  static @NlsSafe String typeVariables(@NotNull Project project, @NotNull MultiMap<Integer, ? extends RbsTypeVariableSymbol> symbols) {
    return typeVariables(project, symbols, false);
  }

  @NotNull
  static @NlsSafe String typeVariables(@NotNull Project project,
                                       @NotNull MultiMap<Integer, ? extends RbsTypeVariableSymbol> symbols,
                                       boolean isNameOnly) {
    // n is the highest index plus one. An empty map returns "" rather than "[]".
    var n = symbols.keySet().stream().max(Integer::compareTo).map(it -> it + 1).orElse(0);
    if (n <= 0) {
      return "";
    }

    var sb = new StringBuilder();
    sb.append(brackets("["));
    for (var typeVariableIndex = 0; typeVariableIndex < n; typeVariableIndex++) {
      // Only the first symbol stored at an index is drawn. An index with no symbol renders a "?"
      // styled as a bad character, so keys {0, 2} give "[A, ?, C]".
      var firstSymbol = ContainerUtil.getFirstItem(symbols.get(typeVariableIndex));
      if (firstSymbol != null) {
        // Name-only mode omits unchecked, variance, bound and default, leaving just the
        // highlighted name.
        sb.append(isNameOnly ? fqn(firstSymbol.getName()) : typeVariable(project, firstSymbol));
      }
      else {
        sb.append(highlighted(HighlighterColors.BAD_CHARACTER, "?"));
      }

      if (typeVariableIndex < n - 1) {
        sb.append(operation(",")).append(" ");
      }
    }
    sb.append(brackets("]"));

    return sb.toString();
  }
}
