// Stand-in for the outside library fr.aquasys.daeau, which can't be had: one exported cell.
package fr.aquasys.daeau.export

import play.api.libs.json.{Format, Json}

case class ExportedData(value: Option[String], format: Option[String], cellType: Option[String])

object ExportedData {
  implicit val format: Format[ExportedData] = Json.format[ExportedData]
}
