package domain.modelExport

import play.api.libs.json.{Format, Json}

/** A research model's file name (in the QUALITE/BILANS/ models folder) and the name of the file to produce. */
case class ModelResearchExportInput(filenameModelExport: String, resultFileName: Option[String])

object ModelResearchExportInput {
  implicit val format: Format[ModelResearchExportInput] = Json.format[ModelResearchExportInput]
}
