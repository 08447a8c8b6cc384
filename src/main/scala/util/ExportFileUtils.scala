/*
 * Resolves file locations for document generation from environment variables and falls back to
 * directories under ./conf/testFiles when they are unset. Model templates are looked up by station
 * type under MODELS_DIRECTORY. Generated files go under EXPORT_DIRECTORY. getResultFile and
 * createTmpFile both go through getFile, which creates the file when it is absent and then checks
 * that it exists.
 */
package util

import java.io.File

import constants.StationTypeConstants._
import fr.aquasys.utils.FileUtil
import play.api.Environment

/**
 * Helper defining the paths to find the template and defining path to put generated file
 */
object ExportFileUtils {
  val urlPictures = "URL_UTILS"

  val dirPicturesEnv = "PICTURES_DIRECTORY"

  val mapSuffix = "_carte"

  val siteSuffix = "_site"

  val picturesExtensions = Seq(".jpg", ".JPG", ".jpeg", ".JPEG", ".png", ".PNG", ".gif", ".GIF", ".img", ".IMG",
    ".jpe", ".JPE", ".bmp", ".BMP", ".tif", ".TIF")

  def getModelFile(modelName : String, stationType : String )(implicit environment: Environment) : Option[File] = {
    val envDirectory : String = System.getenv("MODELS_DIRECTORY")
    // Without MODELS_DIRECTORY the station type is ignored and models are read from
    // conf/testFiles.
    val directoryName  = if(envDirectory == null){
      localResource("/testFiles/")
    } else {
      // Subdirectory names are appended with no separator, so MODELS_DIRECTORY must end with one.
      // Unknown station types use its root.
      stationType match {
        case STATION_TYPE_PIEZOMETER => envDirectory + "PIEZOMETRIE/"
        case STATION_TYPE_QUALITOMETER => envDirectory + "QUALITE/"
        case STATION_TYPE_PLUVIOMETER => envDirectory + "PLUVIOMETRIE/"
        case STATION_TYPE_HYDROMETER => envDirectory + "HYDROMETRIE/"
        case STATION_TYPE_QUALITOMETER_RESEARCH => envDirectory + "QUALITE/BILANS/"
        case _ => envDirectory
      }
    }
    // A model is only read: a missing one gives None and is not created.
    Some(new File(directoryName + "/" + modelName)).filter(_.exists())
  }

  def getExportDirectoryName : String = {
    if(System.getenv("EXPORT_DIRECTORY") == null){
      localResource("/testFiles/resultExport/")
    } else {
      System.getenv("EXPORT_DIRECTORY")
    }
  }

  def getTmpExportDirectoryName() : String = {
    if(System.getenv("EXPORT_DIRECTORY") == null){
      localResource("/testFiles/resultZip/")
    } else {
      // Makes sure EXPORT_DIRECTORY/tmp exists before returning it. The fallback directory is not
      // created.
      FileUtil.createDir(System.getenv("EXPORT_DIRECTORY") + "/tmp")
      System.getenv("EXPORT_DIRECTORY") + "/tmp"
    }
  }

  /**
   * Returns the canonical path of ./conf/name with a trailing slash. getCanonicalPath removes the
   * double slash left by names that begin with "/".
   */
  def localResource(name: String) = new File("./conf/" + name).getCanonicalPath + "/"

  def getResultFile(outputFileName : String, extension : String = ".docx") : Option[File] = {
    getFile(getExportDirectoryName, outputFileName + extension)
  }

  def createTmpFile(fileName : String, extension : String = ".docx"): File = {
    // Inserts ".tmp" before the extension, so "report" becomes report.tmp.docx. The get call
    // throws if the file still does not exist.
    getFile(getExportDirectoryName, fileName + ".tmp" + extension).get
  }

  def getFile(directoryName : String, fileName : String) : Option[File] = {
    val fileResult = new File(directoryName + "/" + fileName)

    // Creates the file when it is missing, so the result is Some if it already existed or was just
    // created. An existing file is left untouched.
    createFile(directoryName, fileName)

    if(fileResult.exists()){
      Some(fileResult)
    } else {
      None
    }
  }

  /**
   * Returns None for a file that already exists, without touching it, and Some after creating a
   * new empty file.
   */
  def createFile(directoryName : String, fileName : String): Option[File] = {
    val fileResult = new File(directoryName + "/" + fileName)
    if(fileResult.exists()){
      return None
    }

    fileResult.createNewFile()
    Option(fileResult)
  }
}
