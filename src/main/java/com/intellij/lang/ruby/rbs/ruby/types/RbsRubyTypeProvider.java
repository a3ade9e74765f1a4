/*
 * Supplies Ruby type inference with types taken from RBS declarations. For a class or module
 * symbol it finds the RBS type variables by position and pairs each position with its variance and
 * a type. That type is the caller's argument, a resolved default, or an empty type, and the pairs
 * form a parameterized symbol type. For a block call it checks a method-name index first, then
 * finds the matching block signature and converts its self type using the receiver's type
 * arguments and the method's inferred type variables.
 */
package com.intellij.lang.ruby.rbs.ruby.types;

import com.intellij.lang.ruby.rbs.model.api.RbsTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsContainerTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureResolver;
import com.intellij.lang.ruby.rbs.psi.index.RbsMethodNamePropertiesIndex;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyVariance;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RSymbolTypeImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

public final class RbsRubyTypeProvider implements RubyTypeProvider {
  @Override
  public @Nullable RType createTypeBySymbol(@NotNull Symbol symbol, @NotNull List<RType> typeArguments) {
    Project project = symbol.getProject();
    SearchScope searchScope = GlobalSearchScope.allScope(project);
    Fqn fqn = Fqn.of(symbol.getFQNWithNesting());

    MultiMap<Integer, RbsContainerTypeVariableSymbol> typeVariables;

    // Only class and module symbols can carry RBS type variables; every other symbol kind gets an
    // empty map and so a null result.
    if (SymbolUtil.getClassTypes().contains(symbol.getType())) {
      typeVariables = new RbsClassSymbol(fqn).getTypeVariableSymbols(project, searchScope);
    }
    else if (SymbolUtil.getModuleTypes().contains(symbol.getType())) {
      typeVariables = new RbsModuleSymbol(fqn).getTypeVariableSymbols(project, searchScope);
    }
    else {
      typeVariables = MultiMap.empty();
    }

    // Returning null when no type variables exist leaves the symbol's type to other providers.
    if (typeVariables.isEmpty()) {
      return null;
    }

    List<Pair<RubyVariance, RType>> zippedArguments = new ArrayList<>();
    // Keys are zero-based positions, so keys {0, 1} give max 2 and two entries. The map is known
    // to be non-empty here, so orElseThrow does not fire.
    int max = typeVariables.keySet().stream().max(Comparator.naturalOrder()).map(it -> it + 1).orElseThrow();

    for (int i = 0; i < max; ++i) {
      // If several symbols share a position, only the first one is used.
      RbsContainerTypeVariableSymbol typeVariable = ContainerUtil.getFirstItem(typeVariables.get(i));
      RubyVariance variance = getVariance(typeVariable);

      // A default applies only past the supplied arguments. With two arguments given and a third
      // variable that has a default, positions 0 and 1 use the arguments and position 2 uses the
      // default.
      if (i >= typeArguments.size() && typeVariable.getDefaultType() != null) {
        RbsTypeSignature defaultTypeSignature = typeVariable.getDefaultType().apply(
          new RbsTypeSignatureResolver(project, searchScope)
        );
        // The arguments zipped so far act as container type variables, so a default can refer to
        // earlier parameters.
        List<RTypeWithNilability> containerTypeVariableTypes = ContainerUtil.map(
          zippedArguments, given -> new RTypeWithNilability(given.getSecond())
        );
        RTypeWithNilability typeWithNilability = RbsRubyTypeConverter.convert(
          project, searchScope, null, containerTypeVariableTypes, Collections.emptyList(), defaultTypeSignature, null
        );

        // A default that fails to convert falls back to the empty type, so the position still gets
        // an entry.
        zippedArguments.add(Pair.create(
          variance, ObjectUtils.coalesce(typeWithNilability, RTypeWithNilability.EMPTY).getType()
        ));
      }
      else {
        // A missing argument with no default becomes the empty type, keeping positions aligned
        // with the type variables.
        RType type = ContainerUtil.getOrElse(typeArguments, i, REmptyType.INSTANCE);
        zippedArguments.add(Pair.create(variance, type));
      }
    }

    return new RSymbolTypeImpl(symbol, zippedArguments);
  }

  @Override
  public @Nullable RType getBlockSelfType(@NotNull RBlockCall call) {
    Project project = call.getProject();
    SearchScope searchScope = call.getResolveScope();
    // A call with no command name is looked up under the empty string.
    Set<RbsMethodNamePropertiesIndex.Property> properties = RbsMethodNamePropertiesIndex.getMethodProperties(
      project, searchScope, ObjectUtils.coalesce(RubyPsiUtil.getCallCommand(call), "")
    );

    // The index check avoids the costlier signature search for methods whose blocks never declare
    // a self type.
    if (!properties.contains(RbsMethodNamePropertiesIndex.Property.HAS_BLOCK_TYPE_SIGNATURE_WITH_SELF_TYPE)) {
      return null;
    }

    // A null from the mapping lambda ends in a null result through orElse.
    return RbsRubyTypeSignatureUtil.findBlockCallTypeSignature(project, searchScope, call).map((context, signature) -> {
      RbsTypeSignature selfTypeSignature = signature.getSelfTypeSignature();

      if (selfTypeSignature == null) {
        return null;
      }

      // The receiver's type supplies the class-level type arguments that the self type signature
      // may mention.
      RType contextType = RTypeUtil.getTypeForReceiver(call);
      List<RTypeWithNilability> containerTypeVariableTypes = RbsRubyTypeVariableExtractor.getTypeArguments(
        new RTypeWithNilability(contextType)
      );
      // Method-level type variables are inferred from the call against the matching signature.
      List<RTypeWithNilability> methodTypeVariableTypes = RbsRubyTypeVariableExtractor.extractMethodTypeVariableTypes(
        call, context.getMatchingTypeSignature()
      );

      return RbsRubyTypeConverter.convert(
        project, searchScope, contextType, containerTypeVariableTypes, methodTypeVariableTypes, selfTypeSignature, call
      );
    }).map(RTypeWithNilability::getType).orElse(null);
  }

  /**
   * A missing type variable counts as invariant; otherwise each RBS variance maps to the Ruby
   * variance of the same name.
   */
  private static @NotNull RubyVariance getVariance(@Nullable RbsTypeVariableSymbol typeVariable) {
    if (typeVariable == null) {
      return RubyVariance.INVARIANT;
    }

    return switch (typeVariable.getVariance()) {
      case INVARIANT -> RubyVariance.INVARIANT;
      case COVARIANT -> RubyVariance.COVARIANT;
      case CONTRAVARIANT -> RubyVariance.CONTRAVARIANT;
    };
  }
}
