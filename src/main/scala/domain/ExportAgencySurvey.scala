package domain

import anorm.{Macro, RowParser}
import play.api.libs.json.{Format, Json}

/** One sampling point declared in a survey's declaration, with the volume that the declaration requests for it. */
case class ExportAgencySurvey(codeExploitation: Option[String], declarantName: Option[String], idDeclaration: Long,
                              codeInstallation: Option[String], townCode: Option[String], requestedVolume: Option[Double])

object ExportAgencySurvey {
  val parser: RowParser[ExportAgencySurvey] = Macro.namedParser[ExportAgencySurvey]
  implicit val format: Format[ExportAgencySurvey] = Json.format[ExportAgencySurvey]
}
