// Stand-in for the Ruby plugin's RTypeFactory: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RCollectionTypeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RHashTypeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RModuleType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RSymbolTypeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RUnionTypeImpl;

public final class RTypeFactory {
  private static final TypeSet CONTAINERS = TypeSet.of(Type.CLASS, Type.MODULE);

  private RTypeFactory() {
  }

  /** The instances of the symbol (for a singleton class symbol: the class object itself). */
  public static @NotNull RType createTypeBySymbol(@NotNull Symbol symbol) {
    if (symbol instanceof SingletonClassSymbol) return new RModuleType(symbol);
    for (RubyTypeProvider provider : RubyTypeProvider.EP_NAME.getExtensionList()) {
      RType type = provider.createTypeBySymbol(symbol, List.of());
      if (type != null) return type;
    }
    return RSymbolTypeImpl.create(symbol);
  }

  /** The instances of the class named by the FQN with the type arguments (the type providers may add generics). */
  public static @NotNull RType createTypeByFQN(@NotNull Project project, @NotNull String fqn, @NotNull List<RType> typeArguments,
                                               @Nullable PsiElement invocationPoint) {
    Symbol symbol = symbol(project, fqn, invocationPoint);
    for (RubyTypeProvider provider : RubyTypeProvider.EP_NAME.getExtensionList()) {
      RType type = provider.createTypeBySymbol(symbol, typeArguments);
      if (type != null) return type;
    }
    if (fqn.equals("Array")) return new RCollectionTypeImpl(symbol, typeArguments.isEmpty() ? List.of() : List.of(typeArguments.get(0)));
    if (fqn.equals("Hash") && typeArguments.size() == 2) return new RHashTypeImpl(symbol, typeArguments.get(0), typeArguments.get(1));
    return new RSymbolTypeImpl(symbol, typeArguments.stream().map(t -> Pair.create(RubyVariance.INVARIANT, t)).toList());
  }

  /** The class object itself ({@code singleton(Foo)}). */
  public static @NotNull RType createSingletonTypeByFqn(@NotNull Project project, @NotNull String fqn, @Nullable PsiElement invocationPoint) {
    return new RModuleType(symbol(project, fqn, invocationPoint));
  }

  /** An array or tuple of the element types. */
  public static @NotNull RType createRCollectionType(@NotNull Project project, @NotNull List<RType> elementTypes, @NotNull String fqn) {
    return new RCollectionTypeImpl(symbol(project, fqn, null), elementTypes);
  }

  public static @NotNull RType createArrayType(@NotNull Project project, @NotNull RType elementType) {
    return new RCollectionTypeImpl(symbol(project, "Array", null), List.of(elementType));
  }

  public static @NotNull RType createHashType(@NotNull Project project, @NotNull RType keyType, @NotNull RType valueType) {
    return new RHashTypeImpl(symbol(project, "Hash", null), keyType, valueType);
  }

  public static @NotNull RType createIntType(@NotNull Project project) {
    return createTypeByFQN(project, "Integer", List.of(), null);
  }

  public static @NotNull RType createStringType(@NotNull Project project) {
    return createTypeByFQN(project, "String", List.of(), null);
  }

  public static @NotNull RType createSymbolType(@NotNull Project project) {
    return createTypeByFQN(project, "Symbol", List.of(), null);
  }

  public static @NotNull RType createTrueType(@NotNull Project project) {
    return createTypeByFQN(project, "TrueClass", List.of(), null);
  }

  public static @NotNull RType createFalseType(@NotNull Project project) {
    return createTypeByFQN(project, "FalseClass", List.of(), null);
  }

  public static @NotNull RType createBoolType(@NotNull Project project) {
    return RUnionTypeImpl.create(List.of(createTrueType(project), createFalseType(project)));
  }

  /** The class or module with the FQN; a plain class symbol when neither the sources nor the providers know it. */
  private static @NotNull Symbol symbol(@NotNull Project project, @NotNull String fqn, @Nullable PsiElement invocationPoint) {
    FQN name = FQN.of(fqn);
    Symbol symbol = SymbolUtil.findConstantByFQN(project, CONTAINERS, name, invocationPoint);
    return symbol != null ? symbol : new ClassModuleSymbol(project, name, Type.CLASS, null, null);
  }
}
