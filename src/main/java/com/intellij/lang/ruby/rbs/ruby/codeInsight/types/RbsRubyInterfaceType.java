/*
 * Models an RBS interface type, with its type arguments, as a Ruby duck type whose members come
 * from the interface's own RBS children rather than from a class. Each member query streams the
 * interface's children through `members()`, which wraps class variables, instance variables and
 * methods in Ruby symbol adapters and then applies the caller's filter. The invocation point is
 * accepted but not used. Equality and hashing use the project, the symbol and the type arguments;
 * names render those arguments in brackets.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.types;

import com.intellij.lang.ruby.rbs.model.impl.RbsClassVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInstanceVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.model.psi.RbsSearchScope;
import com.intellij.lang.ruby.rbs.ruby.codeInsight.symbols.RbsRubyClassVariableSymbol;
import com.intellij.lang.ruby.rbs.ruby.codeInsight.symbols.RbsRubyInstanceVariableSymbol;
import com.intellij.lang.ruby.rbs.ruby.codeInsight.symbols.RbsRubyMethodSymbol;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.ThreeState;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RDuckType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RTypeBase;

/**
 * A Ruby object type corresponding to an interface in RBS, such as {@code _Comparable[A]}.<br/>
 * 
 * Interfaces are a special kind of types since their members
 * are defined in their RBS definition rather than taken from an underlying class {@link Symbol}{@code #getSuperClass()}<br/>
 * This is closer to the RubyMine's notion of duck types ({@link RDuckType}) rather than object types ({@code RObjectType})
 */
public final class RbsRubyInterfaceType extends RTypeBase implements RDuckType {
  
  private final Project myProject;
  /**
   * Built from the project in the constructor, so it is left out of `equals` and `hashCode`.
   */
  private final SearchScope mySearchScope;
  private final RbsInterfaceSymbol mySymbol;
  /**
   * Kept in declaration order; the order affects both equality and the rendered name.
   */
  private final List<RTypeWithNilability> myTypeArguments;

  public RbsRubyInterfaceType(@NotNull Project project, @NotNull RbsInterfaceSymbol symbol, @NotNull List<RTypeWithNilability> typeArguments) {
    super();
    myProject = project;
    mySearchScope = RbsSearchScope.collectionScope(project);
    mySymbol = symbol;
    // `List.copyOf` stores an unmodifiable copy, so later changes to the caller's list have no
    // effect. It throws on null elements.
    myTypeArguments = List.copyOf(typeArguments);
  }

  @Override
  public boolean equals(@Nullable final Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    RbsRubyInterfaceType type = (RbsRubyInterfaceType)obj;
    return myProject.equals(type.myProject) &&
           mySymbol.equals(type.mySymbol) &&
           myTypeArguments.equals(type.myTypeArguments);
  }

  @Override
  public @NotNull Collection<? extends Symbol> getMembers(@NotNull Predicate<? super Symbol> filter, @Nullable PsiElement invocationPoint) {
    // A new list of fresh wrapper objects is built on each call; nothing is cached between
    // queries.
    return members().filter(filter).toList();
  }

  @Override
  public void processMembers(@NotNull Predicate<? super Symbol> filter, @Nullable PsiElement invocationPoint, @NotNull Consumer<? super Symbol> processor) {
    members().filter(filter).forEach(processor);
  }

  @Override
  public @Nullable Symbol getMemberForName(@NotNull String name, @NotNull Predicate<? super Symbol> filter, @Nullable PsiElement invocationPoint) {
    // The name test comes before the caller's filter, and only the three wrapper kinds can match.
    // If several children share a name, the first one in the order `allChildren` yields them wins.
    return members()
      .filter(member -> {
        if (member instanceof RbsRubyClassVariableSymbol classVariable && classVariable.getName().equals(name)) {
          return true;
        }
        if (member instanceof RbsRubyInstanceVariableSymbol instanceVariable && instanceVariable.getName().equals(name)) {
          return true;
        }
        if (member instanceof RbsRubyMethodSymbol method && method.getName().equals(name)) {
          return true;
        }
        return false;
      })
      .filter(filter)
      .findFirst()
      .orElse(null);
  }

  @Override
  public @NotNull String getName() {
    String baseName = mySymbol.getFqn().join();
    if (myTypeArguments.isEmpty()) {
      return baseName;
    }
    // Each argument is rendered by its own name. An empty type is shown as the bundle's nil text
    // if it can be nil, and as the untyped text otherwise. For example, arguments (empty, nil YES)
    // and a type named String give "Base[<nil text>, String]".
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
    return String.format("%s[%s]", baseName, typeArgumentsString);
  }

  @Override
  public @NotNull String getPresentableName() {
    String baseName = mySymbol.getFqn().join();
    if (myTypeArguments.isEmpty()) {
      return baseName;
    }
    // Renders the same way as `getName`, but each argument uses its presentable name instead.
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
    return String.format("%s[%s]", baseName, typeArgumentsString);
  }

  public @NotNull RbsInterfaceSymbol getSymbol() {
    return mySymbol;
  }

  public @NotNull List<RTypeWithNilability> getTypeArguments() {
    // Returns the unmodifiable copy made in the constructor, so callers cannot change it.
    return myTypeArguments;
  }

  @Override
  public int hashCode() {
    // Combines the same three fields `equals` compares, so equal types always get equal hash
    // codes.
    int result = myProject.hashCode();
    result = 31 * result + mySymbol.hashCode();
    result = 31 * result + myTypeArguments.hashCode();
    return result;
  }

  @Override
  public @NotNull String toString() {
    // Unlike `getName`, this leaves out the type arguments, so `Foo[A]` and `Foo[B]` print the
    // same.
    return mySymbol.getFqn().join();
  }

  /**
   * The stream is lazy, and each call makes new wrappers. Children of any other kind are dropped
   * silently, so they never appear as members.
   */
  private @NotNull Stream<Symbol> members() {
    return mySymbol.allChildren(myProject, mySearchScope).mapMulti((child, consumer) -> {
      if (child instanceof RbsClassVariableSymbol classVariable) {
        consumer.accept(new RbsRubyClassVariableSymbol(myProject, classVariable));
      }
      else if (child instanceof RbsInstanceVariableSymbol instanceVariable) {
        consumer.accept(new RbsRubyInstanceVariableSymbol(myProject, instanceVariable));
      }
      else if (child instanceof RbsMethodSymbol method) {
        consumer.accept(new RbsRubyMethodSymbol(myProject, method));
      }
    });
  }
}
