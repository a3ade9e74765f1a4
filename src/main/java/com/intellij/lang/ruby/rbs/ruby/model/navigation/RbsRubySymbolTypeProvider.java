/*
 * Finds the types a Ruby global variable should navigate to, using its RBS signature.
 * getSymbolTypes returns targets only for Ruby global variable symbols and an empty list for
 * anything else. getRubyTypes finds the variable's RBS type signature within the RBS collection
 * scope and converts it to a Ruby type. The result is split into its union and intersection
 * members, and every declaration of each member's birth type becomes a navigation target.
 */
package com.intellij.lang.ruby.rbs.ruby.model.navigation;

import com.intellij.codeInsight.navigation.SymbolTypeProvider;
import com.intellij.lang.ruby.rbs.model.psi.RbsSearchScope;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeConverter;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignatureUtil;
import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiSymbolService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.model.api.RubySymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol;

final class RbsRubySymbolTypeProvider implements SymbolTypeProvider {
  @Override
  public @NotNull List<? extends Symbol> getSymbolTypes(@NotNull Project project, @NotNull Symbol symbol) {
    if (!(symbol instanceof RubySymbol)) {
      return Collections.emptyList();
    }

    // One collection scope is computed here and used for both the signature lookup and the type
    // conversion.
    var searchScope = RbsSearchScope.collectionScope(project);

    if (symbol instanceof RubyGlobalVariableSymbol globalVariableSymbol) {
      var types = getRubyTypes(project, searchScope, globalVariableSymbol);

      var symbols = new SmartList<Symbol>();
      // A union such as String | Integer flattens into two types. The LinkedHashSet drops repeated
      // members but keeps their first-seen order, so a type reached twice adds its declarations
      // only once.
      for (var type : new LinkedHashSet<>(ContainerUtil.<RType, RType>flatMap(
        types, RTypeUtil::flattenUnionAndIntersectionType
      ))) {
        var symbolType = RTypeUtilCore.getBirthTypeSymbol(type);
        // Members that have no birth type symbol give no target and are skipped.
        if (symbolType == null) {
          continue;
        }

        // Every declaration returned is added, so a type with several declarations yields several
        // targets in the order they are returned.
        for (var rubyElement : symbolType.getAllDeclarations(null)) {
          symbols.add(PsiSymbolService.getInstance().asSymbol(rubyElement));
        }
      }

      return Collections.unmodifiableList(symbols);
    }

    return Collections.emptyList();
  }

  @NotNull
  private static List<? extends RType> getRubyTypes(
    @NotNull Project project,
    @NotNull SearchScope searchScope,
    @NotNull RubyGlobalVariableSymbol symbol
  ) {
    List<RType> types = new ArrayList<>();

    // Only the signature is used; the first callback argument is ignored. If no signature is
    // found, nothing runs and the list stays empty.
    RbsRubyTypeSignatureUtil.findGlobalVariableTypeSignature(project, searchScope, symbol)
      .ifPresent((__, typeSignature) -> {
        RTypeWithNilability type = RbsRubyTypeConverter.convert(project, searchScope, typeSignature, null);
        // A null or empty conversion adds nothing, so the list holds at most one type.
        if (type != null && !type.isEmpty()) {
          types.add(type.getType());
        }
      });

    return Collections.unmodifiableList(types);
  }
}
