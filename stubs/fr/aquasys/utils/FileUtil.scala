// Stand-in for the outside library fr.aquasys.utils, which can't be had.
package fr.aquasys.utils

import java.io.File

object FileUtil {
  def createDir(path: String): Boolean = new File(path).mkdirs()
}
