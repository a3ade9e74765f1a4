/*
 * Reports whether an RBS type signature should be skipped as an expected type: records, the listed
 * keyword types, and any union that contains one of these anywhere.
 */
package com.intellij.lang.ruby.rbs.ruby.inspections.probableBugs;

import com.intellij.ruby.rbs.common.psi.data.RbsKeywordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsRecordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsUnionTypeSignature;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class RbsRubyExpectedTypeUtil {
  private static final List<RbsTypeSignature> IGNORED_TYPE_SIGNATURES = List.of(
    RbsKeywordTypeSignature.BOT,
    RbsKeywordTypeSignature.TOP,
    RbsKeywordTypeSignature.UNTYPED,
    RbsKeywordTypeSignature.VOID,
    RbsKeywordTypeSignature.__TODO__
  );

  private RbsRubyExpectedTypeUtil() {
  }

  /**
   * A union is ignored as soon as one member is ignored, and members are checked recursively, so a
   * union of Integer with UNTYPED is skipped. Record signatures and the five keyword constants in
   * IGNORED_TYPE_SIGNATURES are ignored directly; every other signature is kept.
   */
  static boolean isIgnoredTypeSignature(@NotNull RbsTypeSignature signature) {
    if (signature instanceof RbsUnionTypeSignature) {
      return ContainerUtil.or(((RbsUnionTypeSignature)signature).getTypeSignatures(), RbsRubyExpectedTypeUtil::isIgnoredTypeSignature);
    }
    return signature instanceof RbsRecordTypeSignature || IGNORED_TYPE_SIGNATURES.contains(signature);
  }
}
