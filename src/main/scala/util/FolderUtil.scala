package util

import java.io.File

object FolderUtil {
  /** The files of dir whose name ends with one of the extensions; none when dir is not a folder. */
  def getListOfFilesWithExtensions(dir: File, extensions: Seq[String]): Seq[File] =
    Option(dir.listFiles).toSeq.flatten.filter(f => f.isFile && extensions.exists(f.getName.endsWith)).sortBy(_.getName)

  /** The files whose name contains the expression. */
  def getListOfFilesWithExpression(files: Seq[File], expression: String): Seq[File] =
    files.filter(_.getName.contains(expression))
}
