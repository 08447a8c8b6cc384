package controllers

import java.io._
import javax.inject.Inject

import constants.StationTypeConstants._
import fr.aquasys.rabbitmq.util.LogUtil
import model.bookmark.{ExcelBuilder, HydroBookmarkBuilder, PluvioBookmarkBuilder, QualitoBookmarkBuilder}
import play.api.Environment
import play.api.libs.json._

/** Rest controller for functionnality around export */
class ExportModelController @Inject() (implicit logUtil: LogUtil, excelBuilder: ExcelBuilder,
                                       qualitoBookmarkBuilder: QualitoBookmarkBuilder,
                                       hydroBookmarkBuilder: HydroBookmarkBuilder,
                                       pluvioBookmarkBuilder: PluvioBookmarkBuilder, environment: Environment) {

  val stationTypeReads : Reads[String] = (JsPath \ "stationType").read[String]

  /**
    * Get all models file name from a given station type
    *
    * @param message json containing the station type
    * @return all models file name
    */
  def getModelFilesByType(message: JsValue): String = {
    message.validate[String](stationTypeReads).fold(
      error => {
        logUtil.error("Can't parse json on getting Model Files by type: " + error)
        Json.toJson(Seq[String]()).toString
      },
      stationType => {
        // If MODELS_DIRECTORY is not set, an empty list is returned, the same as on a parse error.
        sys.env.get("MODELS_DIRECTORY") match {
          case Some(directory) =>
            // Subfolder names are appended as-is, so MODELS_DIRECTORY must end with a path
            // separator. An unknown station type lists the base directory itself.
            val modelsDirectory =
              if (STATION_TYPE_PIEZOMETER == stationType)
                directory + "PIEZOMETRIE/"
              else if (STATION_TYPE_QUALITOMETER == stationType)
                directory + "QUALITE/"
              else if (STATION_TYPE_HYDROMETER == stationType)
                directory + "HYDROMETRIE/"
              else if (STATION_TYPE_PLUVIOMETER == stationType)
                directory + "PLUVIOMETRIE/"
              else if (STATION_TYPE_QUALITOMETER_RESEARCH == stationType) {
                directory + "QUALITE/BILANS/"
              } else
                directory
            val file = new File(modelsDirectory)
            if (file.exists && file.isDirectory) {
              // Only plain files are listed, not subdirectories. A missing path gives an empty
              // list.
              Json.toJson(file.listFiles.filter(_.isFile).map(_.getName).toList).toString
            } else {
              Json.toJson(Seq[String]()).toString
            }
          case None =>
            Json.toJson(Seq[String]()).toString
        }
      }
    )
  }

  def exportStationModel(message: JsValue): String = ???

  def exportResearchModel(message: JsValue): String = ???
}
