/*
 * Provides a visitor whose visit methods each fall back to a more general one by default. Specific
 * literals fall to visitLiteralSignature, method types to visitProcTypeSignature, and everything
 * ends at visitTypeSignature, which does nothing. An implementation can override a general method
 * to handle a whole group at once, or a specific one to treat a single kind apart.
 */
package com.intellij.ruby.rbs.common.psi.data;

import org.jetbrains.annotations.NotNull;

public interface RbsTypeSignatureVisitor {
  /**
   * Final fallback for every kind; it ignores the signature unless overridden.
   */
  default void visitTypeSignature(@NotNull RbsTypeSignature signature) {
  }

  /**
   * Shared fallback for the boolean, integer, string, symbol and nil literal visits.
   */
  default void visitLiteralSignature(@NotNull RbsLiteralSignature signature) {
    visitTypeSignature(signature);
  }

  default void visitBooleanLiteralSignature(@NotNull RbsBooleanLiteralSignature signature) {
    visitLiteralSignature(signature);
  }

  default void visitIntegerLiteralSignature(@NotNull RbsIntegerLiteralSignature signature) {
    visitLiteralSignature(signature);
  }

  default void visitStringLiteralSignature(@NotNull RbsStringLiteralSignature signature) {
    visitLiteralSignature(signature);
  }

  default void visitSymbolLiteralSignature(@NotNull RbsSymbolLiteralSignature signature) {
    visitLiteralSignature(signature);
  }

  default void visitNilLiteralSignature(@NotNull RbsNilLiteralSignature signature) {
    visitLiteralSignature(signature);
  }

  default void visitKeywordTypeSignature(@NotNull RbsKeywordTypeSignature signature) {
    visitTypeSignature(signature);
  }

  default void visitQualifiedNameTypeSignature(@NotNull RbsQualifiedNameTypeSignature signature) {
    visitTypeSignature(signature);
  }

  default void visitQualifiedNameReferenceSignature(@NotNull RbsQualifiedNameReferenceSignature signature) {
    visitTypeSignature(signature);
  }

  default void visitTypeVariableReferenceSignature(@NotNull RbsTypeVariableReferenceSignature signature) {
    visitTypeSignature(signature);
  }

  default void visitUnionTypeSignature(@NotNull RbsUnionTypeSignature signature) {
    visitTypeSignature(signature);
  }

  default void visitIntersectionTypeSignature(@NotNull RbsIntersectionTypeSignature signature) {
    visitTypeSignature(signature);
  }

  default void visitOptionalTypeSignature(@NotNull RbsOptionalTypeSignature signature) {
    visitTypeSignature(signature);
  }

  default void visitSingletonTypeSignature(@NotNull RbsSingletonTypeSignature signature) {
    visitTypeSignature(signature);
  }

  default void visitTupleTypeSignature(@NotNull RbsTupleTypeSignature signature) {
    visitTypeSignature(signature);
  }

  default void visitRecordTypeSignature(@NotNull RbsRecordTypeSignature signature) {
    visitTypeSignature(signature);
  }

  default void visitProcTypeSignature(@NotNull RbsProcTypeSignature signature) {
    visitTypeSignature(signature);
  }

  /**
   * A method type is treated as a proc by default, so overriding visitProcTypeSignature also
   * covers method types.
   */
  default void visitMethodTypeSignature(@NotNull RbsMethodTypeSignature signature) {
    visitProcTypeSignature(signature);
  }
}
