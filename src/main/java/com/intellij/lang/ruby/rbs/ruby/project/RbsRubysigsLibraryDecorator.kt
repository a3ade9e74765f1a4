/*
 * Labels directories two levels below the rubysigs root in the project view with a localized
 * location string. Only directory nodes of a live, undisposed project are checked, and nothing
 * happens if the root cannot be found as a virtual file.
 */
package com.intellij.lang.ruby.rbs.ruby.project

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.ProjectViewNodeDecorator
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.ruby.rbs.common.RbsBundle
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil

private class RbsRubysigsLibraryDecorator : ProjectViewNodeDecorator {
  override fun decorate(node: ProjectViewNode<*>, data: PresentationData) {
    val project = node.project
    if (project == null || project.isDisposed ||
        node !is PsiDirectoryNode) return

    val rubysigsRoot = VirtualFileManager.getInstance().findFileByNioPath(RubySdkUtil.getRubysigsRoot()) ?: return
    val virtualFile = node.virtualFile
    // Only a grandchild of the root matches, such as root/a/b; the root itself or root/a gets no
    // label.
    if (rubysigsRoot == virtualFile?.parent?.parent) {
      data.locationString = RbsBundle.message("rbs.rubysigs.location")
    }
  }
}
