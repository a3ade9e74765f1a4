// Stand-in helper (not in the Ruby plugin's API): Ruby stub trees hold the calls of persistent call types with their call
// data; the registered call type indexers index them.
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.ObjectStubSerializer;
import com.intellij.psi.stubs.PsiFileStub;
import com.intellij.psi.stubs.PsiFileStubImpl;
import com.intellij.psi.stubs.Stub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.stubs.StubRegistry;
import com.intellij.psi.stubs.StubRegistryExtension;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RubyCallData;
import standin.ExtensionEntry;
import standin.Extensions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class RubyStubRegistryExtension implements StubRegistryExtension {
  @Override
  public void register(@NotNull StubRegistry registry) {
    registry.registerStubSerializer(RubyElementTypes.FILE, new FileSerializer());
    registry.registerStubSerializer(RubyElementTypes.CALL, new CallSerializer());
    registry.registerStubFactory(RubyElementTypes.CALL, new CallFactory());
  }

  private static final class FileSerializer implements ObjectStubSerializer<PsiFileStub<?>, Stub> {
    @Override
    public @NotNull String getExternalId() {
      return "ruby.FILE";
    }

    @Override
    public void serialize(@NotNull PsiFileStub<?> stub, @NotNull StubOutputStream dataStream) {
    }

    @Override
    public @NotNull PsiFileStub<?> deserialize(@NotNull StubInputStream dataStream, @Nullable Stub parentStub) {
      return new PsiFileStubImpl<>(null);
    }

    @Override
    public void indexStub(@NotNull PsiFileStub<?> stub, @NotNull IndexSink sink) {
    }
  }

  /** Calls whose call type is persistent; their data (lists of strings) goes into the stub. */
  private static final class CallFactory implements StubElementFactory<RPossibleCallStub<RPossibleCall>, RPossibleCall> {
    @Override
    public boolean shouldCreateStub(@Nullable ASTNode node) {
      return node != null && node.getPsi() instanceof RPossibleCall call && call.getCallType() instanceof RubyCallType<?> type &&
             type.isPersistent();
    }

    @Override
    public @NotNull RPossibleCallStub<RPossibleCall> createStub(@NotNull RPossibleCall call, @Nullable StubElement<? extends PsiElement> parent) {
      RubyCallType<?> type = call.getCallType();
      Map<String, Object> data = new LinkedHashMap<>();
      if (type != null) data.put(type.getName(), call.getData(type));
      return new RPossibleCallStub<>(parent, RubyElementTypes.CALL, String.valueOf(call.getCommand()), new RubyCallData(data));
    }

    /** Ruby PSI is made from the tree: loading the file's tree binds the stub to its element. */
    @Override
    public @NotNull RPossibleCall createPsi(@NotNull RPossibleCallStub<RPossibleCall> stub) {
      StubElement<?> root = stub;
      while (root.getParentStub() != null) root = root.getParentStub();
      ((PsiFile)root.getPsi()).getNode();
      return Objects.requireNonNull(stub.getCachedPsi());
    }
  }

  private static final class CallSerializer implements ObjectStubSerializer<RPossibleCallStub<?>, StubElement<?>> {
    @Override
    public @NotNull String getExternalId() {
      return "ruby.CALL";
    }

    @Override
    public void serialize(@NotNull RPossibleCallStub<?> stub, @NotNull StubOutputStream out) throws IOException {
      out.writeName(stub.getCommand());
      Map<String, Object> data = stub.getCallData().asMap();
      out.writeVarInt(data.size());
      for (Map.Entry<String, Object> entry : data.entrySet()) {
        out.writeName(entry.getKey());
        List<?> values = (List<?>)entry.getValue();
        out.writeVarInt(values.size());
        for (Object value : values) out.writeName(value.toString());
      }
    }

    @Override
    public @NotNull RPossibleCallStub<?> deserialize(@NotNull StubInputStream in, @Nullable StubElement<?> parent) throws IOException {
      String command = in.readNameString();
      Map<String, Object> data = new LinkedHashMap<>();
      for (int i = in.readVarInt(); i > 0; i--) {
        String name = in.readNameString();
        List<String> values = new ArrayList<>();
        for (int j = in.readVarInt(); j > 0; j--) values.add(in.readNameString());
        data.put(name, values);
      }
      return new RPossibleCallStub<>(parent, RubyElementTypes.CALL, String.valueOf(command), new RubyCallData(data));
    }

    /** Each indexer registered for one of the stub's call types (attribute {@code callType}: the call type class) indexes it. */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void indexStub(@NotNull RPossibleCallStub<?> stub, @NotNull IndexSink sink) {
      for (RubyCallType<?> type : RubyCallTypes.getAll()) {
        if (!stub.getCallData().asMap().containsKey(type.getName())) continue;
        for (ExtensionEntry entry : Extensions.entries(RubyCallTypeIndexer.EP_NAME.getName())) {
          if (type.getClass().getName().equals(entry.attribute("callType"))) {
            ((RubyCallTypeIndexer)entry.instance()).indexStub(type, stub, sink);
          }
        }
      }
    }
  }
}
