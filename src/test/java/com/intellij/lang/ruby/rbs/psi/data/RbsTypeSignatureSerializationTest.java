/*
 * Builds one sample of each type-signature kind and checks that each survives a round trip through
 * RbsTypeSignatureSerializer. Composite kinds are built from simpler ones, so nested values are
 * written and read inside their parents. Each signature is written to its own in-memory buffer and
 * read back from those same bytes. A failing assertion is labelled with the signature's toString,
 * which points to the kind that broke.
 */
package com.intellij.lang.ruby.rbs.psi.data;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.*;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature.Parameter;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature.ParameterType;
import com.intellij.ruby.rbs.common.psi.data.RbsRecordTypeSignature.Field;
import com.intellij.ruby.rbs.common.psi.data.RbsRecordTypeSignature.FieldType;
import com.intellij.ruby.rbs.common.util.Fqn;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.List;

import static com.intellij.ruby.rbs.common.psi.data.RbsTypeVariableReferenceSignature.ReferenceType.CONTAINER_VARIABLE;
import static org.junit.jupiter.api.Assertions.assertEquals;

// Every kind of type signature goes through the serializers that plugin.xml registers and reads back equal.
class RbsTypeSignatureSerializationTest {
  @Test
  void everyKindReadsBackEqual() throws IOException {
    // The type variable T is reused inside the array, tuple, union, record, reference, proc and
    // method signatures, so each of them round-trips a nested variable.
    var t = new RbsTypeVariableReferenceSignature(CONTAINER_VARIABLE, "T", 0);
    var array = new RbsQualifiedNameTypeSignature(Fqn.of("::Array"), List.of(t));
    // Passes null where the next proc passes a self keyword and a block, so both the null and the
    // filled forms of those arguments reach the serializer.
    var block = new RbsProcTypeSignature(List.of(), true, null, null, false, RbsKeywordTypeSignature.VOID);
    // One parameter has a null first string and the name "a", the other has the key "k" and a null
    // name, so each nullable string field is written once empty and once set.
    var proc = new RbsProcTypeSignature(List.of(new Parameter(ParameterType.POSITIONAL_REQUIRED, null, array, "a"),
                                                new Parameter(ParameterType.KEYWORD_OPTIONAL, "k", t, null)),
                                        false, RbsKeywordTypeSignature.SELF, block, true, new RbsOptionalTypeSignature(array));
    // Intersection comes from a factory that returns an Optional, and orElseThrow fails the test
    // if no value is built; the integer literal is negative (-42), so the sign must survive the
    // BigInteger encoding.
    List<RbsTypeSignature> signatures = List.of(
      new RbsBooleanLiteralSignature(false), new RbsIntegerLiteralSignature(BigInteger.valueOf(-42)),
      new RbsStringLiteralSignature("s"), new RbsSymbolLiteralSignature("sym"), RbsNilLiteralSignature.INSTANCE,
      RbsKeywordTypeSignature.UNTYPED, array, t, new RbsSingletonTypeSignature(array), new RbsTupleTypeSignature(List.of(t, array)),
      RbsUnionTypeSignature.of(array, t), RbsIntersectionTypeSignature.of(List.of(array, t)).orElseThrow(),
      new RbsRecordTypeSignature(List.of(new Field(FieldType.OPTIONAL, new RbsSymbolLiteralSignature("f"), t))),
      new RbsQualifiedNameReferenceSignature(List.of(new RbsUseClauseType.Wildcard(Fqn.of("A"))), Fqn.of("B"), "C", List.of(t)),
      proc, new RbsMethodTypeSignature(List.of(new RbsMethodTypeParameter("U", array)), proc));
    for (RbsTypeSignature signature : signatures) {
      var bytes = new ByteArrayOutputStream();
      // A fresh buffer per signature means no bytes from an earlier kind can be read into a later
      // one.
      RbsTypeSignatureSerializer.serializeT(signature, new StubOutputStream(bytes));
      var in = new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()));
      // Equality depends on the signature classes' equals, so a field that is lost or changed on
      // reading fails here.
      assertEquals(signature, RbsTypeSignatureSerializer.deserializeT(in), signature.toString());
    }
  }
}
