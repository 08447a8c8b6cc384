package controllers.fileExport

import fr.aquasys.daeau.export.ExportedData

/** Writes exported rows as a file's bytes. */
class XLSorCSVExportController {
  val separator = ";"

  /** CSV: a line per row, the cell values joined by the separator, an absent value empty. */
  def exportFile(ext: String, data: Seq[Seq[ExportedData]]): Array[Byte] =
    data.map(_.map(_.value.getOrElse("")).mkString(separator)).mkString("\n").getBytes("UTF-8")
}
