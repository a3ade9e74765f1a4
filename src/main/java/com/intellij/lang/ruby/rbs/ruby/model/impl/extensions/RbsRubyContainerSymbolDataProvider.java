/*
 * Answers Ruby model queries about a container's ancestors and constants using RBS declarations.
 * Each public method first converts the Ruby container symbol into its RBS counterpart with
 * getRbsContainerSymbol. It then asks that RBS symbol for its data and maps each RBS result back
 * to a Ruby model symbol by joining its Fqn into an FQN. No state is kept between calls; every
 * call builds its own local holders.
 */
package com.intellij.lang.ruby.rbs.ruby.model.impl.extensions;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsConstantSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsSingletonSymbol;
import com.intellij.lang.ruby.rbs.psi.index.RbsDeclarationByParentFqnIndex;
import com.intellij.lang.ruby.rbs.util.RbsSymbols;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbol;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbolAncestor;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbolDataProvider;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyQualifiedNameSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyConstantSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubySingletonSymbol;

public final class RbsRubyContainerSymbolDataProvider implements RubyContainerSymbolDataProvider {

  @Override
  public @NotNull List<RubyContainerSymbolAncestor> ancestors(@NotNull Project project,
                                                              @NotNull SearchScope searchScope,
                                                              @NotNull RubyContainerSymbol symbol) {
    // This call throws UnsupportedOperationException for any container that is not a class, a
    // module or a singleton of those.
    var rbsSymbol = getRbsContainerSymbol(symbol);
    // The lambda reads and changes this group across elements. It starts as PREPEND and flips to
    // INCLUDE when the symbol itself is first met in the ancestor stream.
    var processingGroupRef = new Ref<>(RubyContainerSymbolAncestor.ProcessingGroup.PREPEND);
    // Order numbers run across both groups and are spent only on emitted modules. For example, if
    // class C has ancestors [M1, C, M2], M1 gets PREPEND 1, C is dropped and M2 gets INCLUDE 2.
    var orderCounter = new AtomicInteger();

    return rbsSymbol.ancestors(project, searchScope)
      .<RubyContainerSymbolAncestor>mapMulti((ancestor, sink) -> {
        // ancestors listed before the symbol itself are prepended, the ones after it are included
        if (processingGroupRef.get() == RubyContainerSymbolAncestor.ProcessingGroup.PREPEND && ancestor.equals(rbsSymbol)) {
          // The symbol itself is consumed here and is not emitted as its own ancestor.
          processingGroupRef.set(RubyContainerSymbolAncestor.ProcessingGroup.INCLUDE);
        }
        else {
          switch (ancestor) {
            case RbsModuleSymbol moduleSymbol -> {
              sink.accept(new RubyContainerSymbolAncestor(
                processingGroupRef.get(),
                orderCounter.incrementAndGet(),
                new RubyModuleSymbol(FQN.of(moduleSymbol.getFqn().join()))
              ));
            }
            // Class ancestors and any other non-module ancestors produce nothing and use up no
            // order number.
            default -> { // ignore
            }
          }
        }
      })
      .toList();
  }

  @Override
  public @NotNull List<? extends @NotNull RubyQualifiedNameSymbol> constants(@NotNull Project project,
                                                                             @NotNull SearchScope searchScope,
                                                                             @NotNull RubyContainerSymbol parent) {
    // Anonymous classes, anonymous modules and all singletons get an empty list, so neither the
    // index nor the RBS symbol is queried for them.
    if (parent instanceof RubyClassSymbol classSymbol && classSymbol.isAnonymous()) {
      return Collections.emptyList();
    }
    if (parent instanceof RubyModuleSymbol moduleSymbol && moduleSymbol.isAnonymous()) {
      return Collections.emptyList();
    }
    if (parent instanceof RubySingletonSymbol) {
      return Collections.emptyList();
    }
    var rbsSymbol = getRbsContainerSymbol(parent);
    // For the Object container, the alias lookup uses Fqn.INVALID as the parent key instead of
    // Object's own Fqn.
    var parentFqn = rbsSymbol.equals(RbsSymbols.OBJECT_SYMBOL) ? Fqn.INVALID : rbsSymbol.getFqn();

    // class and module aliases are reported as plain constants
    var aliasSymbolNames = new HashSet<String>();
    // Collects the simple names of class and module aliases declared under the parent. The
    // callback returns true so that every value is processed.
    RbsDeclarationByParentFqnIndex.processAllValues(project, searchScope, parentFqn,
                                                    EnumSet.of(RbsDeclarationByParentFqnIndex.Type.CLASS_ALIAS,
                                                               RbsDeclarationByParentFqnIndex.Type.MODULE_ALIAS),
                                                    symbol -> {
                                                      aliasSymbolNames.add(symbol);
                                                      return true;
                                                    });

    return rbsSymbol.constants(project, searchScope)
      .<RubyQualifiedNameSymbol>mapMulti((symbol, sink) -> {
        if (symbol instanceof RbsClassSymbol rbsClass) {
          var fqn = FQN.of(rbsClass.getFqn().join());

          // Aliases are matched by simple name only. A class whose name matches an alias under
          // this parent is reported as a RubyConstantSymbol rather than a RubyClassSymbol.
          if (!aliasSymbolNames.contains(rbsClass.getName())) {
            sink.accept(new RubyClassSymbol(fqn));
          }
          else {
            sink.accept(new RubyConstantSymbol(fqn));
          }
        }
        if (symbol instanceof RbsModuleSymbol rbsModule) {
          var fqn = FQN.of(rbsModule.getFqn().join());

          // Modules follow the same alias rule as classes.
          if (!aliasSymbolNames.contains(rbsModule.getName())) {
            sink.accept(new RubyModuleSymbol(fqn));
          }
          else {
            sink.accept(new RubyConstantSymbol(fqn));
          }
        }
        // Plain RBS constants always become RubyConstantSymbol. The distinct step below then drops
        // repeated equal symbols before the list is built.
        if (symbol instanceof RbsConstantSymbol rbsConstant) {
          sink.accept(new RubyConstantSymbol(FQN.of(rbsConstant.getFqn().join())));
        }
      })
      .distinct()
      .toList();
  }

  /**
   * Converts a Ruby container symbol by turning its FQN into an Fqn. A singleton is unwrapped
   * recursively through its original symbol and rewrapped as an RbsSingletonSymbol.
   */
  private static @NotNull RbsContainerSymbol getRbsContainerSymbol(@NotNull RubyContainerSymbol symbol) {
    return switch (symbol) {
      case RubyClassSymbol _ -> new RbsClassSymbol(Fqn.of(symbol.getFqn()));
      case RubyModuleSymbol _ -> new RbsModuleSymbol(Fqn.of(symbol.getFqn()));
      case RubySingletonSymbol singletonSymbol -> new RbsSingletonSymbol(getRbsContainerSymbol(singletonSymbol.getOriginalSymbol()));
      // Any other RubyContainerSymbol implementation is rejected with an exception that names its
      // class.
      default -> throw new UnsupportedOperationException("Unknown symbol class: " + symbol.getClass().getName());
    };
  }

}
