/*
 * Validates a JSON request holding exploitation ids, a date and a codification, fetches those
 * exploitations' services from the agri DAO, and exports them as CSV. It returns the CSV
 * Base64-encoded inside a JSON file object, or an error code 400 if validation fails.
 */
package controllers

import java.util.Base64

import controllers.fileExport.XLSorCSVExportController
import dao.itf.AgriDao
import fr.aquasys.rabbitmq.util.LogUtil
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database
import play.api.libs.functional.syntax._
import play.api.libs.json._
import play.api.libs.json.JodaReads._

class ExportAgriController @Inject() (implicit database: Database, logUtil: LogUtil,
                                      xLSorCSVExportController: XLSorCSVExportController, agriDao: AgriDao){
  /**
   * All three keys are required; "date" is parsed as a Joda DateTime through the imported
   * JodaReads.
   */
  val idsAndYearReads: Reads[(Seq[Int], DateTime, Int)] = (
    (JsPath \ "ids").read[Seq[Int]] and
      (JsPath \ "date").read[DateTime] and
      (JsPath \ "codification").read[Int]
    ).tupled

  def getExploitationsServices (message: JsValue): String = {

    message.validate[(Seq[Int], DateTime, Int)](idsAndYearReads).fold(
      error => {
        logUtil.error(s"Error validate id : \u00b0$error")
        // A validation failure is answered with this JSON body instead of an exception.
        Json.obj("error"-> 400).toString()
      },
      parameters => {
        val (ids, date, codification) = parameters
        val servicesData = agriDao.getExploitationsServices(ids, date, codification)
        val data = xLSorCSVExportController.exportFile("csv", servicesData)
        // The file name keeps only the date's year, so a 2021 date gives export_services_2021.csv.
        Json.obj(
          "file" -> Json.obj(
            "filename"-> s"export_services_${date.getYear}.csv",
            "extension" -> "csv",
            "content" -> new String(Base64.getEncoder.encode(data))
          )
        ).toString
      }
    )
  }
}
