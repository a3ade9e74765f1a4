package com.intellij.lang.ruby.rbs.ruby.codeInsight.types;

import com.intellij.util.ThreeState;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDelegatedType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;

/**
 * Represents a type which is described via alias type in RBS signature:
 * <pre>{@code
 *   class Foo[T, U]
 *   end
 *   
 *   type fooString = Foo[String]         <- fooString is an alias for Foo type with String param
 *   type fooSymbol = Foo[Symbol]         <- fooSymbol is an alias for Foo type with Symbol param
 *   type foo2 = Foo[String, String]      <- foo2 is an alias for Foo type with 2 String params
 * }</pre>
 */
public final class RbsRubyAliasType extends RDelegatedType {
  private final String myName;
  private final List<RTypeWithNilability> myTypeArguments;

  public RbsRubyAliasType(@NotNull RType delegate, @NotNull String name, @NotNull List<RTypeWithNilability> typeArguments) {
    super(delegate);
    myName = name;
    myTypeArguments = List.copyOf(typeArguments);
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) return true;
    if (!super.equals(obj)) return false;
    RbsRubyAliasType type = (RbsRubyAliasType)obj;
    return myName.equals(type.myName) && myTypeArguments.equals(type.myTypeArguments);
  }

  @Override
  public @NotNull String getName() {
    if (myTypeArguments.isEmpty()) {
      return myName;
    }
    String typeArgumentsString = myTypeArguments.stream()
      .map(type -> {
        if (type.getType() == REmptyType.INSTANCE) {
          return type.getCanBeNil() == ThreeState.YES
                 ? RBundle.message("nil")
                 : RBundle.message("editor.expressionTypeProvider.untypedType");
        }
        return type.getType().getName();
      })
      .collect(Collectors.joining(", "));
    return String.format("%s[%s]", myName, typeArgumentsString);
  }

  @Override
  public @NotNull String getPresentableName() {
    if (myTypeArguments.isEmpty()) {
      return myName;
    }
    String typeArgumentsString = myTypeArguments.stream()
      .map(type -> {
        if (type.getType() == REmptyType.INSTANCE) {
          return type.getCanBeNil() == ThreeState.YES
                 ? RBundle.message("nil")
                 : RBundle.message("editor.expressionTypeProvider.untypedType");
        }
        return type.getType().getPresentableName();
      })
      .collect(Collectors.joining(", "));
    return String.format("%s[%s]", myName, typeArgumentsString);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + myName.hashCode();
    result = 31 * result + myTypeArguments.hashCode();
    return result;
  }

  @Override
  public @NotNull String toString() {
    return myName;
  }
}
