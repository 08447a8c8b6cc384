/*
 * Holds one accounting service row, mapped by column name, and turns it into cells for export.
 */
package domain

import anorm.{Macro, RowParser}
import fr.aquasys.daeau.export.ExportedData
import org.joda.time.DateTime

/** One accounting service row of an exploitation, as selected by AgriDao.getExploitationsServices. */
case class ExportServiceData(numerocommande: String,
                             codification: Option[String],
                             titrecommande: String,
                             datedebut: Option[DateTime],
                             codeproduit: Option[String],
                             quantite: Option[Double],
                             loginmaj: Option[String]) {

  /**
   * Seven cells in a fixed column order, each with a display pattern and type; an absent field
   * gives an empty value, which the CSV writer prints as nothing. For example, quantite Some(12.5)
   * gives "12.5" with pattern "0.00".
   */
  def toExportData: Seq[ExportedData] = Seq(
    ExportedData(Some(numerocommande), None, Some("string")),
    ExportedData(codification, None, Some("string")),
    ExportedData(Some(titrecommande), None, Some("string")),
    ExportedData(datedebut.map(_.toString("dd/MM/yyyy")), Some("dd/MM/yyyy"), Some("date")),
    ExportedData(codeproduit, None, Some("string")),
    ExportedData(quantite.map(_.toString), Some("0.00"), Some("number")),
    ExportedData(loginmaj, None, Some("string"))
  )
}

object ExportServiceData {
  /**
   * namedParser matches columns to field names, so the query must select or alias columns with
   * these exact lower-case names.
   */
  val parser: RowParser[ExportServiceData] = Macro.namedParser[ExportServiceData]
}
