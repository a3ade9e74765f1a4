// Stand-in for the IntelliJ Platform's VirtualFileUrl and VirtualFileUrlManager: file URLs that need not exist.
package com.intellij.platform.workspace.storage.url

interface VirtualFileUrl {
  val url: String

  /** The URL of the file at the relative path ("a/b", ".." steps out) under this one. */
  fun append(relativePath: String): VirtualFileUrl
}

interface VirtualFileUrlManager {
  fun getOrCreateFromUrl(uri: String): VirtualFileUrl

  companion object {
    @JvmStatic
    fun create(): VirtualFileUrlManager = object : VirtualFileUrlManager {
      override fun getOrCreateFromUrl(uri: String): VirtualFileUrl = VirtualFileUrlImpl(uri.trimEnd('/'))
    }
  }
}

private data class VirtualFileUrlImpl(override val url: String) : VirtualFileUrl {
  override fun append(relativePath: String): VirtualFileUrl {
    val protocolEnd = url.indexOf("://").let { if (it < 0) 0 else it + 3 }
    val segments = url.substring(protocolEnd).split('/').toMutableList()
    for (segment in relativePath.split('/')) {
      when (segment) {
        "", "." -> {}
        ".." -> if (segments.size > 1) segments.removeLast()
        else -> segments.add(segment)
      }
    }
    return VirtualFileUrlImpl(url.substring(0, protocolEnd) + segments.joinToString("/"))
  }

  override fun toString(): String = url
}
