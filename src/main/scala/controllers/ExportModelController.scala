package controllers

import java.io._
import java.util.Base64
import javax.inject.Inject

import constants.ExtensionTypeConstants
import constants.StationTypeConstants._
import domain.modelExport.{ModelResearchExportInput, StationModelExport}
import fr.aquasys.daeau.export.ExportedData
import fr.aquasys.rabbitmq.util.LogUtil
import model.bookmark._
import play.api.Environment
import play.api.libs.functional.syntax._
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

  val stationModelReads: Reads[(String, String, StationModelExport)] = (
    (JsPath \ "stationType").read[String] and
      (JsPath \ "model").read[String] and
      (JsPath \ "station").read[StationModelExport]
    ).tupled

  val researchModelReads: Reads[(ModelResearchExportInput, Seq[Seq[ExportedData]], Seq[Seq[ExportedData]],
    Seq[Seq[ExportedData]], Seq[Seq[ExportedData]])] = (
    (JsPath \ "model").read[ModelResearchExportInput] and
      (JsPath \ "searchAnalysisResult").read[Seq[Seq[ExportedData]]] and
      (JsPath \ "stationsInfos").read[Seq[Seq[ExportedData]]] and
      (JsPath \ "selection").read[Seq[Seq[ExportedData]]] and
      (JsPath \ "threshold").read[Seq[Seq[ExportedData]]]
    ).tupled

  /** The file name without its last extension: "modele.v2.xlsx" gives "modele.v2". */
  private def baseName(filename: String): String = filename.split("\\.(?=[^\\.]+$)")(0)

  private def fileAnswer(filename: String, extension: String, data: Array[Byte]): String =
    Json.obj("file" -> Json.obj(
      "filename" -> filename,
      "extension" -> extension,
      "content" -> new String(Base64.getEncoder.encode(data))
    )).toString

  /**
    * Fills a station's model (in the station type's models folder) with the station's bookmarks and measures
    *
    * @param message json containing the station type, the model's file name and the station
    * @return the filled workbook, Base64-encoded, named after the model and the station code
    */
  def exportStationModel(message: JsValue): String = {
    message.validate(stationModelReads).fold(
      error => {
        logUtil.error("Can't parse json on exporting station model: " + error)
        Json.obj("error" -> 400).toString
      },
      { case (stationType, model, station) =>
        val bookmarks = new MapOfBookmarks
        bookmarks.init()
        // A piezometer has no builder: its model only holds measure tables.
        stationType match {
          case STATION_TYPE_QUALITOMETER => qualitoBookmarkBuilder.getMarkers(bookmarks, station)
          case STATION_TYPE_HYDROMETER => hydroBookmarkBuilder.getMarkers(bookmarks, station)
          case STATION_TYPE_PLUVIOMETER => pluvioBookmarkBuilder.getMarkers(bookmarks, station)
          case _ =>
        }
        val outputFilename = baseName(model) + "_" + station.code
        val extension = model.drop(baseName(model).length + 1)
        val data = excelBuilder.buildDocument(station.id, stationType, bookmarks, model, outputFilename, extension)
        fileAnswer(s"$outputFilename.$extension", extension, data)
      }
    )
  }

  /**
    * Fills a research model (in the QUALITE/BILANS/ models folder) with the four tables
    *
    * @param message json containing the model and the tables
    * @return the filled workbook, Base64-encoded, named after the result file name or the model
    */
  def exportResearchModel(message: JsValue): String = {
    message.validate(researchModelReads).fold(
      error => {
        logUtil.error("Can't parse json on exporting research model: " + error)
        Json.obj("error" -> 400).toString
      },
      { case (input, searchAnalysisResult, stationsInfos, selection, threshold) =>
        val data = excelBuilder.buildResearchDocument(input, searchAnalysisResult, stationsInfos, selection, threshold)
        val resultFileName = input.resultFileName.getOrElse(baseName(input.filenameModelExport) + ExtensionTypeConstants.EXPORTED_POSTFIX)
        fileAnswer(resultFileName + ".xlsx", "xlsx", data)
      }
    )
  }
}
