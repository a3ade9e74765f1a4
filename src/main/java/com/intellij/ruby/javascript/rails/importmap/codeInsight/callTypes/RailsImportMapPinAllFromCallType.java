/*
 * Recognizes pin_all_from calls in files named importmap.rb and stores their evaluated directory
 * plus optional under: option as call data. processAllDynamicModuleNames reads that data back
 * through call.getData and lists the directory's files as module names. Each name is passed to a
 * processor, and the walk stops once the processor returns false.
 */
package com.intellij.ruby.javascript.rails.importmap.codeInsight.callTypes;

import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;

public final class RailsImportMapPinAllFromCallType extends RubyCallTypeBase<List<String>> {
  static final RailsImportMapPinAllFromCallType INSTANCE = new RailsImportMapPinAllFromCallType();

  RailsImportMapPinAllFromCallType() {
    super("pin_all_from");
  }

  @Override
  public @NotNull List<String> getCallData(@NotNull RPossibleCall call) {
    var arguments = call.getArguments();
    var directoryValue = RubyInterpretUtil.evaluateStringOrSymbolElement(ContainerUtil.getFirstItem(arguments));
    if (directoryValue == null) return Collections.emptyList();
    var under = RubyInterpretUtil.evaluateOptionValue(call, "under");
    // For pin_all_from "app/javascript/controllers", under: "controllers" this yields
    // ["app/javascript/controllers", "controllers"]; without under it yields only the directory.
    return under == null ? Collections.singletonList(directoryValue) : List.of(directoryValue, under);
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall call) {
    if (call.getArguments().isEmpty()) {
      return false;
    }
    VirtualFile file = PsiUtilCore.getVirtualFile(call);
    return file != null && file.getName().equals("importmap.rb");
  }

  @Override
  public boolean isPersistent() {
    return true;
  }

  public static boolean processAllDynamicModuleNames(@NotNull Project project,
                                                     @NotNull RPossibleCall call,
                                                     @NotNull Processor<? super String> processor) {
    // Calls of other types produce no names, and true tells the caller to continue.
    if (!(call.getCallType() instanceof RailsImportMapPinAllFromCallType callType)) {
      return true;
    }
    var data = call.getData(callType);
    // the directory argument could not be evaluated
    if (data.isEmpty()) {
      return true;
    }
    var directoryValue = data.get(0);
    var underValue = ContainerUtil.getOrElse(data, 1, null);

    var virtualFile = PsiUtilCore.getVirtualFile(call);
    // The directory path is resolved against the content root that holds the importmap file, not
    // against the file's own folder.
    var module = virtualFile == null ? null : ProjectFileIndex.getInstance(project).getContentRootForFile(virtualFile);
    if (module == null) {
      return true;
    }
    var directory = module.findFileByRelativePath(directoryValue);
    if (directory == null) {
      return true;
    }
    // Only direct children are read; subdirectories are skipped, not walked.
    for (var file : directory.getChildren()) {
      ProgressManager.checkCanceled();
      if (file.isDirectory()) continue;
      var fileName = file.getNameWithoutExtension();
      if (fileName.isBlank()) continue;
      // With under "controllers", hello_controller.js gives "controllers/hello_controller";
      // without under it gives "hello_controller".
      var moduleName = (underValue == null ? "" : (underValue + "/")) + fileName;
      // A false from the processor ends the walk and is passed on to the caller.
      if (!processor.process(moduleName)) {
        return false;
      }
    }
    return true;
  }
}
