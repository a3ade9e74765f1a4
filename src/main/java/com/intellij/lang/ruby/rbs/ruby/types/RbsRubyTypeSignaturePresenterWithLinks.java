/*
 * Renders an RBS type signature as text in which qualified type names become links, resolved
 * against a Ruby method's project and PSI element. Each call builds an anonymous presentation
 * visitor. The visitor turns each joined fully qualified name into a link and sends nested
 * signatures and proc parameters back through this entry point, so links appear at every depth.
 */
package com.intellij.lang.ruby.rbs.ruby.types;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsQualifiedNameTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;

import java.util.Collections;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyHelpUtil;

public final class RbsRubyTypeSignaturePresenterWithLinks {
  private RbsRubyTypeSignaturePresenterWithLinks() {
  }

  public static @NlsSafe @NotNull String getPresentableText(@NotNull RbsTypeSignature signature,
                                                            @NotNull RMethodSymbol method) {
    // A fresh visitor per call, because the result accumulates in its myText field.
    RbsRubyTypeSignaturePresentationVisitor visitor = new RbsRubyTypeSignaturePresentationVisitor(Collections.emptyList(),
                                                                                                  Collections.emptyList()) {
      @Override
      public void visitQualifiedNameTypeSignature(@NotNull RbsQualifiedNameTypeSignature signature) {
        final String qualifiedName = RubyHelpUtil
          .linkinize(method.getProject(), signature.getFqn().join(), method.getPsiElement());

        // A name with two type arguments yields the linked name, then "[", the two arguments
        // rendered and linked recursively and joined by ", ", then "]".
        if (!signature.getTypeArgumentSignatures().isEmpty()) {
          String typeArgumentsText = StringUtil
            .join(signature.getTypeArgumentSignatures(),
                  item -> getPresentableText(item),
                  ", ");
          myText = String.format("%s[%s]", qualifiedName, typeArgumentsText);
        }
        else {
          myText = qualifiedName;
        }
      }

      @Override
      protected @NotNull String getPresentableText(@NotNull RbsTypeSignature signature) {
        // Recursing through the static method builds a new visitor for each nested signature and
        // keeps the same method context.
        return RbsRubyTypeSignaturePresenterWithLinks.getPresentableText(signature, method);
      }

      @Override
      protected @NotNull String getPresentableText(RbsProcTypeSignature.@NotNull Parameter parameter) {
        String name = parameter.getName();
        String type = getPresentableText(parameter.getTypeSignature());
        // Parameter layout comes from the plain presenter, so only the type text differs by
        // carrying links.
        return RbsRubyTypeSignaturePresenter.getParameterPresentableText(parameter.getParameterType(), name, type);
      }
    };
    signature.accept(visitor);
    // This throws a NullPointerException if visiting the signature left no result.
    return Objects.requireNonNull(visitor.getResult());
  }
}
