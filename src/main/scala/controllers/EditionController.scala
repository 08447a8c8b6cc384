/*
 * Builds PDF reports with JasperReports from domain data serialized to JSON, and returns JSON
 * views of the same data for incoming messages. Each create method resolves its compiled template
 * and output path under the UPLOAD_DIRECTORY environment variable and gets the data and a target
 * file name from an injected edition service. It then fills the template from an in-memory
 * JsonDataSource and streams the result as PDF to that file. The JSON methods validate an id with
 * idReads and return either the serialized data or an error object.
 */
package controllers

import java.io._
import java.util

import controllers.fileExport.{EmptyDeclarationEdition, InstallationEdition, SyntheseEdition}
import domain.edition.installation.EditionInstallation
import javax.inject.Inject
import net.sf.jasperreports.engine.data.JsonDataSource
import net.sf.jasperreports.engine.{JasperExportManager, JasperFillManager}
import play.api.libs.functional.syntax._
import play.api.libs.json._
import fr.aquasys.rabbitmq.util.LogUtil
import fr.aquasys.utils.CommonReadUtil._

class EditionController @Inject() (implicit emptyDeclarationEdition: EmptyDeclarationEdition,
                                   syntheseEdition: SyntheseEdition, installationEdition: InstallationEdition,
                                   logUtil: LogUtil) {
  /**
   * Every path lookup throws if this variable is unset, and paths are built by plain
   * concatenation, so its value must end with a separator: "/data/" gives "/data/MODELES/...".
   */
  val directoryEnv = "UPLOAD_DIRECTORY"

  /**
   * Yields the tuple in field order, so {"installationType":2,"id":7} reads as (2, 7).
   */
  val idAndTypeReads: Reads[(Int, Int)] = (
    (JsPath \ "installationType").read[Int] and
      (JsPath \ "id").read[Int]
    ).tupled

  val installationVisitCampaignReads: Reads[(Long, Int, String)] = (
    (JsPath \ "campaignCode").read[Long] and
      (JsPath \ "idInstallation").read[Int] and
      (JsPath \ "user").read[String]
    ).tupled

  /**
   * Returns only the relative target name, not the full path the PDF was written to.
   */
  def createEmptyDeclaration(id: Int): String = {
    val fileNameJasper = sys.env.getOrElse(directoryEnv, throw new Exception("UPLOAD_DIRECTORY is not in .env")) +
      "MODELES/Declaration/AGRI/main.jasper"
    val (declaration, targetName, year) = emptyDeclarationEdition.getEmptyDeclaration(id)
    val outFile = sys.env.getOrElse(directoryEnv, throw new Exception("UPLOAD_DIRECTORY is not in .env")) + targetName
    val declarationJsonString = Json.toJson(declaration).toString()
    // The JSON is encoded as UTF-8 bytes so JsonDataSource can read it from memory without a
    // temporary file.
    val targetStream = new ByteArrayInputStream(declarationJsonString.getBytes("UTF-8"))
    val jsonDataSource = new JsonDataSource(targetStream)

    // fillReport takes a Map[String, Object], so the Int year is boxed.
    val params = new util.HashMap[String, Object]()
    // The year from the edition service reaches the template as the YEAR parameter.
    params.put("YEAR", Int.box(year))

    val jasperPrint = JasperFillManager.fillReport(fileNameJasper, params, jsonDataSource)
    val file = new File(outFile)
    val outputStream = new FileOutputStream(file)
    // The finally closes the file stream even when export throws, though a partly written file may
    // stay on disk.
    try JasperExportManager.exportReportToPdfStream(jasperPrint, outputStream)
    finally outputStream.close()

    targetName
  }

  def createSynthese(id: Int): String = {
    val fileNameJasper = sys.env.getOrElse(directoryEnv, throw new Exception("UPLOAD_DIRECTORY is not in .env")) +
      "MODELES/Synthèse/AGRI/main.jasper"
    // The fourth element of the synthesis result is not needed for the PDF.
    val (synthese, targetName, year, _) = syntheseEdition.getSynthese(id)
    val outFile = sys.env.getOrElse(directoryEnv, throw new Exception("UPLOAD_DIRECTORY is not in .env")) + targetName
    val declarationJsonString = Json.toJson(synthese).toString()
    val targetStream = new ByteArrayInputStream(declarationJsonString.getBytes("UTF-8"))
    val jsonDataSource = new JsonDataSource(targetStream)

    val params = new util.HashMap[String, Object]()
    params.put("YEAR", Int.box(year))

    val jasperPrint = JasperFillManager.fillReport(fileNameJasper, params, jsonDataSource)
    val file = new File(outFile)
    val outputStream = new FileOutputStream(file)
    try JasperExportManager.exportReportToPdfStream(jasperPrint, outputStream)
    finally outputStream.close()

    targetName
  }

  def getEmptyDeclarationEditionJson(message: JsValue): String = {
    // On failure the validation errors are logged and {"error":400} is returned; exceptions raised
    // by the edition service are not caught and propagate to the caller.
    message.validate(idReads).fold(
      error => {
        logUtil.error(s"Error validate id : °$error")
        Json.obj("error" -> 400).toString()
      },
      id => {
        val (declaration, _, _) = emptyDeclarationEdition.getEmptyDeclaration(id)
        Json.toJson(declaration).toString()
      }
    )
  }

  def getFullDeclarationEditionJson(message: JsValue): String = {
    message.validate(idReads).fold(
      error => {
        logUtil.error(s"Error validate id : °$error")
        Json.obj("error" -> 400).toString()
      },
      id => {
        // The full declaration JSON is the synthesis data, not a separate model.
        val (synthese, _, _, _) = syntheseEdition.getSynthese(id)
        Json.toJson(synthese).toString()
      }
    )
  }

  def createInstallationEdition(campaignCode: Long, idInstallation: Int,
                                user : String): (EditionInstallation, String) = {
    val fileNameJasper = sys.env.getOrElse(directoryEnv, throw new Exception("UPLOAD_DIRECTORY is not in .env")) +
      "MODELES/installations/mainVisiteForage.jasper"
    val (installation, targetName) = installationEdition.getExportInstallationVisit(campaignCode, idInstallation,
      user)

    // The EDITION folder must exist before the PDF is written; mkdir creates only the last level,
    // so its parent must already exist.
    createDir(sys.env.getOrElse(directoryEnv, throw new Exception("UPLOAD_DIRECTORY is not in .env")) + "EDITION")

    val outFile = sys.env.getOrElse(directoryEnv, throw new Exception("UPLOAD_DIRECTORY is not in .env")) + targetName
    val installationJsonString = Json.toJson(installation).toString()
    val targetStream = new ByteArrayInputStream(installationJsonString.getBytes("UTF-8"))
    val jsonDataSource = new JsonDataSource(targetStream)

    // No parameter map is passed, so unlike the other reports this template gets no YEAR.
    val jasperPrint = JasperFillManager.fillReport(fileNameJasper, null,  jsonDataSource)
    val file = new File(outFile)
    val outputStream = new FileOutputStream(file)
    try JasperExportManager.exportReportToPdfStream(jasperPrint, outputStream)
    finally outputStream.close()

    (installation, targetName)
  }

  def createDir(dirPathWithName : String): Unit = {
    val file = new File(dirPathWithName)

    // An existing path is accepted without checking that it is a directory; only a failed mkdir
    // raises the exception.
    if(!file.exists() && !file.mkdir())
      throw new Exception("Unable to create directory : " + dirPathWithName)
  }
}
