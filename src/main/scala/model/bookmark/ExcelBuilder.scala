/*
 * Fills spreadsheet model files with station data and returns the finished workbook as bytes.
 * buildDocument copies the model to a temporary file and reopens it. It then scans every sheet
 * column by column for string cells starting with "#". It replaces plain bookmarks from a
 * MapOfBookmarks and passes table bookmarks to manageTabBookmark, which writes measures through
 * setMeasures or analyses through setAnalysesInExcel. manageTabBookmark returns how many columns
 * it filled, so the scan can skip them. buildResearchDocument fills whole sheets chosen by sheet
 * name through a streaming workbook instead.
 */
package model.bookmark

import java.io._
import javax.inject.Inject

import constants.{ExtensionTypeConstants, StationTypeConstants}
import dao.itf.AnalysisExcelDao
import domain.modelExport.ModelResearchExportInput
import fr.aquasys.daeau.export.ExportedData
import fr.aquasys.daeau.hydrometry.chronic.HydroChronicDao
import fr.aquasys.daeau.piezometry.itf.PiezometerMeasureDao
import fr.aquasys.daeau.pluviometry.itf.PluvioChronicDao
import fr.aquasys.daeau.station.links.altimetrySystem.StationAltimetrySystemDao
import fr.aquasys.daeau.station.links.landmark.StationLandmarkDao
import fr.aquasys.rabbitmq.util.LogUtil
import fr.aquasys.utils._
import model.AnalysisExcel
import org.apache.poi.ss.usermodel.{Cell, CellStyle, Row, Workbook, WorkbookFactory}
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import util.ExcelBuilderUtil.fillWorksheet
import util.ExcelBuilderUtil.setDataBookmarkInExcel
import scala.util.{Failure, Success, Try}
import org.apache.poi.xssf.streaming.SXSSFWorkbook
import play.api.Environment
import util.ExcelBuilderUtil.makeCellValue
import util.ExportFileUtils
import scala.util.control.Breaks._
import scala.collection.Seq
import util.ExportUtil

/**
 * The injected DAOs are used only by the table writers: setMeasures reads landmarks and measures,
 * and the analysis branch of manageTabBookmark queries analyses.
 */
class ExcelBuilder @Inject()(implicit logUtil: LogUtil, environment: Environment, stationAltimetrySystemDao: StationAltimetrySystemDao,
                             stationLandmarkDao: StationLandmarkDao, analysisExcelDao: AnalysisExcelDao, pluvioChronicDao: PluvioChronicDao,
                             hydroChronicDao: HydroChronicDao, piezometerMeasureDao: PiezometerMeasureDao) {

  private val formatter = DateTimeFormat.forPattern("dd/MM/YYYY")
  private val formatterWithHour = DateTimeFormat.forPattern("dd/MM/YYYY hh:mm:ss")

  /**
   * Prefixes matched with startsWith after a leading "#". A matching cell is not filled; only its
   * "#" is removed, so "#ANNEE_X" is left as the text "ANNEE_X". Prefix matching also catches
   * longer names, such as anything under "#DATA_ANNEE", which would otherwise reach the "#DATA_"
   * branch.
   */
  val notImplementedKeys = Seq(
    // Pluvio
    "PLUVIO_",
    // Module courbe
    "CHRONIQUE_ANNEE", "CHRONIQUE_ANNEE_NGF","BATTEMENT_NGF","CHRONIQUE_ANNEE_DATE_TEXTE","HISTORIQUE_ANNEE_NGF",
    "HISTORIQUE_ANNEE_MAX_NGF","HISTORIQUE_MOIS_NGF","ANNEE","MAX_CHRONIQUES","MIN_CHRONIQUES","DELTA_CHRONIQUES","DATA_ANNEE",
    "MAX_DATA_","MIN_DATA_","DELTA_DATA_","ETAT","LISTE_OP","RESULTAT","MAX_ANALYSES","MIN_ANALYSES","DELTA_ANALYSES",
    "NB_ANALYSES","ANNEE_DEBUT_ANALYSES","ANNEE_FIN_ANALYSES"
  )

  /**
   * Returns an empty array when no model file is found for the model and station type, or when no
   * result file resolves. Otherwise it returns the filled workbook serialized to bytes. stationId
   * is passed on as a Double and truncated to Int only when measures are fetched.
   */
  def buildDocument(stationId: Double, stationType: String, mapOfBookmarks: MapOfBookmarks, model: String,
                    outputFilename: String, extension: String): Array[Byte] = {

    val modelOpt = ExportFileUtils.getModelFile(model, stationType)

    modelOpt match {
      case Some(modelFile) =>
        // Declared as vars because both the stream and the workbook are replaced by ones opened on
        // the temporary copy.
        var excelFile: InputStream = new FileInputStream(modelFile)
        var workbook: Workbook = WorkbookFactory.create(excelFile)

        // Only the presence of this result is checked; the workbook itself is written to the
        // temporary file and then to memory.
        val outputFile = ExportFileUtils.getResultFile(outputFilename, "." + extension)
        if(outputFile.isDefined) {
          val outputTmp = ExportFileUtils.createTmpFile(outputFilename, s".$extension")

          logUtil.info("Temporary file created : " + outputFilename)

          // Copy the model into the temp file and reopen it from there
          val fos = new FileOutputStream(outputTmp)
          workbook.write(fos)
          fos.close()
          // The model stream is closed before the temporary copy is opened, so only one input
          // stream is held at a time and the model file is never written to.
          excelFile.close()
          excelFile = new FileInputStream(outputTmp)
          workbook = WorkbookFactory.create(excelFile)
          // One date style shared by all table writers in this document, so dates written by
          // setAnalysesInExcel show as "m/d/yy h:mm".
          val cellStyle = workbook.createCellStyle()
          val createHelper = workbook.getCreationHelper
          cellStyle.setDataFormat(
            createHelper.createDataFormat().getFormat("m/d/yy h:mm"))

          val sheetNumber = workbook.getNumberOfSheets
          for (s <- 0 until sheetNumber) {
            val currentSheet = workbook.getSheetAt(s)
            logUtil.debug("Current sheet : " + currentSheet.getSheetName)

            // Scan state for one sheet. colMax starts at 100 and only grows, to the widest row's
            // getLastCellNum, so columns past 100 are reached only if some row extends that far.
            var stopSheetTreatment = false
            var rowIndex = 0
            var colIndex = 0
            var colMax = 100 // We put a little threshold to optimize
            // The walk is column-major: every row of a column is visited before moving right.
            // Table bookmarks write into columns to their right, and the skip below relies on this
            // order so the scan does not revisit those columns.
            while (colIndex <= colMax && stopSheetTreatment == false) {
              // break leaves only the inner row loop. The rest of the current column is skipped,
              // then rowIndex resets and colIndex advances as usual.
              breakable {
                while (rowIndex <= currentSheet.getLastRowNum() && stopSheetTreatment == false) {
                  val currentRow: Row = currentSheet.getRow(rowIndex)
                  if (currentRow != null) {
                    // Extend the column limit to the widest row
                    colMax = if(colMax < currentRow.getLastCellNum) currentRow.getLastCellNum else colMax
                    val currentCell: Cell = currentRow.getCell(colIndex)
                    if (currentCell != null && currentCell.getCellType == Cell.CELL_TYPE_STRING) {
                      val cellContent: String = currentCell.getStringCellValue
                      if (cellContent.startsWith("#")) {
                        // "#STOP" is blanked and ends the sheet. Both loops test the flag, so no
                        // later row in this column and no later column is scanned, and bookmarks
                        // there are left as written.
                        if (cellContent == "#STOP") {
                          currentCell.setCellValue("")
                          stopSheetTreatment = true
                        }
                        // "#CHRONIQUE_ANNEE_NGF_DATE_TEXTE" is a measure table under a not implemented prefix.
                        else if (notImplementedKeys.exists(key => cellContent.startsWith("#" + key)) &&
                          cellContent != "#CHRONIQUE_ANNEE_NGF_DATE_TEXTE") {
                          // Not-implemented bookmarks keep their text without the "#" instead of
                          // being looked up.
                          currentCell.setCellValue(cellContent.drop(1))
                        }
                        else {
                          // Tableau de données
                          val tabCols = manageTabBookmark(currentCell, cellStyle, cellContent, stationType, stationId, mapOfBookmarks)
                          // A table consumed several columns. For "#CHRONIQUES" tabCols is 2:
                          // colIndex gains 1 here and 1 more after the break, so scanning resumes
                          // two columns to the right. An analysis table returns 21 and skips 21
                          // columns.
                          if(tabCols > 1){
                            colIndex += tabCols - 1
                            break
                          }
                          // Reached when manageTabBookmark matched no table and returned 0. The
                          // name after "#" is looked up in the bookmark map, and makeCellValue
                          // writes the looked-up value, possibly empty, into the cell.
                          val bookmark: String = cellContent.substring(1)
                          val value = mapOfBookmarks.get(bookmark)
                          makeCellValue(value, currentCell, workbook)
                        }
                      }
                    }
                  }
                  rowIndex += 1
                }
              }
              // Each new column is scanned again from the top row.
              rowIndex = 0
              colIndex +=1
            }
          }

          // The workbook is serialized to memory before the input stream on the temporary copy is
          // closed and the temporary file is deleted.
          val bos = new ByteArrayOutputStream()
          workbook.write(bos)
          bos.close()
          excelFile.close()
          logUtil.info("File deleting " + outputTmp)
          outputTmp.delete

          bos.toByteArray

        }
        else{
          excelFile.close()
          Array.empty[Byte]
        }

      case None => Array.empty[Byte]
    }
  }

  /**
   * Dispatches a "#" cell to a table writer and returns the number of columns it filled: 2 for
   * measure tables, 21 for analysis tables and 0 when no table name matches. The default data type
   * is -1 for piezometry and unknown types, 4 for hydrometry and 1 for pluviometry. The default
   * grouping is "SUM" for pluviometry and "MAX" for all other types.
   */
  def manageTabBookmark(currentCell: Cell, cellStyle: CellStyle, cellContent: String, stationType: String,
                        stationId: Double, mapOfBookmarks: MapOfBookmarks) : Int = {


    val defaultType = StationTypeUtil.StationType(stationType) match {
      case StationTypeUtil.PIEZOMETRY => -1
      case StationTypeUtil.HYDROMETRY => 4
      case StationTypeUtil.PLUVIOMETRY => 1
      case _ => -1
    }

    val defaultGroup = StationTypeUtil.StationType(stationType) match {
      case StationTypeUtil.PLUVIOMETRY => "SUM"
      case _ => "MAX"
    }

    cellContent match {
      // The "NGF" table names pass displayCote 1 and the other measure tables pass 2. The value
      // itself is only forwarded to the piezometry reader.
      case "#CHRONIQUES_NGF" | "#CHRONIQUE_ANNEE_NGF_DATE_TEXTE" =>
        setMeasures(currentCell, cellStyle,  stationId.toInt, stationType, defaultType, Some(defaultGroup), Some(1))
      case "#CHRONIQUES" | "#CHRONIQUES_DATE_TEXTE" | "#CHRONIQUES_NGF_DATE_TEXTE" | "#TAB_MESURES" =>
        setMeasures(currentCell, cellStyle,  stationId.toInt, stationType, defaultType, Some(defaultGroup), Some(2))
      // This case comes before the generic "#CHRONIQUE_STAT_" case, so "Moyenne" maps to "AVERAGE"
      // and never reaches the return-period table below.
      case "#CHRONIQUE_STAT_Moyenne" =>
        setMeasures(currentCell, cellStyle,  stationId.toInt, stationType, defaultType, Some("AVERAGE"), Some(2))
      case "#CHRONIQUE_ENVELOPPE_MINI" =>
        setMeasures(currentCell, cellStyle,  stationId.toInt, stationType, defaultType, Some("ENVELOPPE_MIN"), Some(2))
      case "#CHRONIQUE_ENVELOPPE_MAXI" =>
        setMeasures(currentCell, cellStyle,  stationId.toInt, stationType, defaultType, Some("ENVELOPPE_MAX"), Some(2))
      // The suffix is the data type: "#DATA_12" fetches type 12 grouped by "MAX". A non-numeric
      // suffix makes toInt throw a NumberFormatException.
      case data if data.startsWith("#DATA_") =>
        setMeasures(currentCell, cellStyle,  stationId.toInt, stationType, data.replace("#DATA_","").toInt, Some("MAX"), Some(2))
      case stat if stat.startsWith("#CHRONIQUE_STAT_") =>
        // The suffix is passed through StringUtil.normalizeString, and its spaces become
        // underscores. Each return-period name then maps to a "PERIOD_<years>_H" or
        // "PERIOD_<years>_S" group. Any other name throws, which ends buildDocument with that
        // exception.
        StringUtil.normalizeString(cellContent.replace("#CHRONIQUE_STAT_","")).replace(" ", "_") match{
          case "TRIENNALE_HUMIDE" => setMeasures(currentCell, cellStyle,  stationId.toInt, stationType, defaultType, Some("PERIOD_3_H"), Some(2))
          case "TRIENNALE_SECHE" => setMeasures(currentCell, cellStyle,  stationId.toInt, stationType, defaultType, Some("PERIOD_3_S"), Some(2))
          case "QUINQUENNALE_HUMIDE" => setMeasures(currentCell, cellStyle,  stationId.toInt, stationType, defaultType, Some("PERIOD_5_H"), Some(2))
          case "QUINQUENNALE_SECHE" => setMeasures(currentCell, cellStyle,  stationId.toInt, stationType, defaultType, Some("PERIOD_5_S"), Some(2))
          case "DECENNALE_HUMIDE" => setMeasures(currentCell, cellStyle,  stationId.toInt, stationType, defaultType, Some("PERIOD_10_H"), Some(2))
          case "DECENNALE_SECHE" => setMeasures(currentCell, cellStyle,  stationId.toInt, stationType, defaultType, Some("PERIOD_10_S"), Some(2))
          case "VICENNALE_HUMIDE" => setMeasures(currentCell, cellStyle,  stationId.toInt, stationType, defaultType, Some("PERIOD_20_H"), Some(2))
          case "VICENNALE_SECHE" => setMeasures(currentCell, cellStyle,  stationId.toInt, stationType, defaultType, Some("PERIOD_20_S"), Some(2))
          case "CINQUANTENNALE_HUMIDE" => setMeasures(currentCell, cellStyle,  stationId.toInt, stationType, defaultType, Some("PERIOD_50_H"), Some(2))
          case "CINQUANTENNALE_SECHE" => setMeasures(currentCell, cellStyle,  stationId.toInt, stationType, defaultType, Some("PERIOD_50_S"), Some(2))
          case "80ENNALE_HUMIDE" => setMeasures(currentCell, cellStyle,  stationId.toInt, stationType, defaultType, Some("PERIOD_80_H"), Some(2))
          case "80ENNALE_SECHE" => setMeasures(currentCell, cellStyle,  stationId.toInt, stationType, defaultType, Some("PERIOD_80_S"), Some(2))
          case "CENTENNALE_HUMIDE" => setMeasures(currentCell, cellStyle,  stationId.toInt, stationType, defaultType, Some("PERIOD_100_H"), Some(2))
          case "CENTENNALE_SECHE" => setMeasures(currentCell, cellStyle,  stationId.toInt, stationType, defaultType, Some("PERIOD_100_S"), Some(2))
          case undef => throw new Exception("Undefined periode de retour : " + StringUtil.normalizeString(cellContent.replace("#CHRONIQUE_STAT_","")))
        }
      // Analyses are looked up by the code BSS taken from the bookmark map. A cell such as
      // "#ANALYSE_P1,P2" has no year part, so segment 1 holds the parameter list. In
      // "#ANALYSE_5ANS_P1" segment 1 is the year span and segment 2 the parameter list.
      case analysis if analysis.startsWith("#ANALYSE") =>
        val codebss = mapOfBookmarks.get(BookmarksEnum.CODE_BSS.toString)
        if (!cellContent.contains("ANS_") && !cellContent.contains("AN_")){
          logUtil.debug("Analyses in cell without year spec: " + cellContent)
          val params = getValueAnalyses(currentCell.getStringCellValue, 1)
          // A failing query is logged and replaced by an empty list, so the document is still
          // produced and only a blank cell is written.
          val listeAnalyses = Try(analysisExcelDao.getAnalysisByParams(codebss,  params)) match {
            case Success(res) => res
            case Failure(err) =>
              logUtil.error("Error on getting analysis on station without date : " + codebss +
                ", error : " + err.getMessage)
              logUtil.printError(err)
              Seq[AnalysisExcel]()
          }

          setAnalysesInExcel(currentCell, listeAnalyses, cellStyle)

        }
        else{
          logUtil.debug("Analyses in cell with year spec : " + cellContent)
          val startDateAnalysis = getStartDateAnalysis(currentCell.getStringCellValue)
          val params = getValueAnalyses(currentCell.getStringCellValue, 2)
          val listeAnalyses = Try(analysisExcelDao.getAnalysisByParamsAndDate(codebss, params, startDateAnalysis)) match {
            case Success(res) => res
            case Failure(err) =>
              logUtil.error("Error on getting analysis on station : " + codebss + "with date " +
                startDateAnalysis.toDate.toString + ", error : " + err.getMessage)
              logUtil.printError(err)
              Seq[AnalysisExcel]()
          }

          setAnalysesInExcel(currentCell, listeAnalyses, cellStyle)
        }
        // Matches the 21 cells setAnalysesInExcel writes per row, so the scan in buildDocument
        // jumps past the whole analysis block.
        21
      case _ => 0
    }
  }

  /**
   * Fills a research export. Each sheet named "#RESULTATS", "#INDICES", "#STATIONS", "#SELECTION"
   * or "#SEUILS" after trimming is filled from its matching dataset, and all other sheets are left
   * unchanged. Returns an empty array when no model or result file is found.
   */
  def buildResearchDocument(exportData: ModelResearchExportInput,
                            searchAnalysisResult: Seq[Seq[ExportedData]],
                            stationsInfos: Seq[Seq[ExportedData]],
                            selection: Seq[Seq[ExportedData]],
                            threshold: Seq[Seq[ExportedData]])(implicit environment: Environment): Array[Byte] = {

    val modelOpt = ExportFileUtils.getModelFile(exportData.filenameModelExport,
      StationTypeConstants.STATION_TYPE_QUALITOMETER_RESEARCH)(environment)

    modelOpt match {
      case Some(modelFile) =>
        var excelFile: InputStream = new FileInputStream(modelFile)
        var xlsxWorkbook = new XSSFWorkbook(excelFile)

        val resultFileName: String = exportData.resultFileName match {
          case Some(filename) => filename
          case None => {
            // The regex splits only at the last dot, so "model.v2.xlsx" gives "model.v2" before
            // the postfix is appended.
            val splitFilename = exportData.filenameModelExport.split("\\.(?=[^\\.]+$)")(0)
            splitFilename + ExtensionTypeConstants.EXPORTED_POSTFIX
          }
        }

        val outputFile = ExportFileUtils.getResultFile(resultFileName, ".xlsx")
        if(outputFile.isDefined) {
          val outputTmp = ExportFileUtils.createTmpFile(resultFileName, ".xlsx")

          logUtil.info("Temporary file created : " + resultFileName)

          val fos = new FileOutputStream(outputTmp)
          xlsxWorkbook.write(fos)
          fos.close()
          excelFile.close()

          logUtil.debug("Starting bookmarks replacement")

          excelFile = new FileInputStream(outputTmp)
          xlsxWorkbook = new XSSFWorkbook(excelFile)
          // Sheets are read from the XSSF workbook but rows are written through this streaming
          // wrapper. fillWorksheet therefore receives both the template sheet and the streaming
          // workbook.
          val writeWorkbook = new SXSSFWorkbook(xlsxWorkbook)

          val cellStyle = writeWorkbook.createCellStyle()
          val createHelper = writeWorkbook.getCreationHelper
          cellStyle.setDataFormat(createHelper.createDataFormat().getFormat("m/d/yy h:mm"))

          val sheetIterator = xlsxWorkbook.iterator()
          while (sheetIterator.hasNext) {
            val currentSheet = sheetIterator.next
            val currentSheetName: String = currentSheet.getSheetName.trim()

            logUtil.debug("Current sheet : " + currentSheetName)

            currentSheetName match {
              case "#RESULTATS" =>
                fillWorksheet(searchAnalysisResult, currentSheet, writeWorkbook, logUtil)
                logUtil.debug("Ending result sheet creation")

              case "#INDICES" =>
                // The indices sheet is filled from the same search result data as the results
                // sheet.
                fillWorksheet(searchAnalysisResult, currentSheet, writeWorkbook, logUtil)
                logUtil.debug("Ending indice sheet creation")

              case "#STATIONS" =>
                fillWorksheet(stationsInfos, currentSheet, writeWorkbook, logUtil)
                logUtil.debug("Ending stations sheet creation")

              case "#SELECTION" =>
                fillWorksheet(selection, currentSheet, writeWorkbook, logUtil)
                logUtil.debug("Ending selection sheet creation")

              case "#SEUILS" =>
                fillWorksheet(threshold, currentSheet, writeWorkbook, logUtil)
                logUtil.debug("Ending threshold sheet creation")

              case _ =>
            }
          }

          logUtil.debug("Ending bookmarks replacement")

          val bos = new ByteArrayOutputStream()
          // The output must be written through the streaming wrapper, not through xlsxWorkbook, to
          // include the streamed rows.
          writeWorkbook.write(bos)
          // Deletes the streamed sheets' temporary files.
          writeWorkbook.dispose()
          bos.close()
          excelFile.close()

          logUtil.debug("Deleting temp file")

          logUtil.info("File deleting " + outputTmp)
          outputTmp.delete

          logUtil.debug("Deleting temp file")

          bos.toByteArray
        }
        else{
          excelFile.close()
          Array.empty[Byte]
        }

      case None => Array.empty[Byte]
    }
  }

  /**
   * Fetches measures for the station type with the given filters, converts them through ExportUtil
   * and writes them from the bookmark cell with setDataBookmarkInExcel. For piezometry the first
   * chart landmark supplies the last landmark and ground altitude, or (None, None) when there is
   * none. A station type other than the three listed fails the match with a MatchError. Always
   * returns 2, the column count the scan skips.
   */
  def setMeasures(currentCell: Cell, cellStyle: CellStyle,  stationId: Int, stationType: String, dataType: Int = -1,
                  group: Option[String] = None, displayCote: Option[Int] = None, startDate: Option[DateTime] = None,
                  endDate: Option[DateTime] = None, validOnly: Option[Boolean] = None) = {
    val data =
      StationTypeUtil.StationType(stationType) match {
        case StationTypeUtil.PIEZOMETRY =>
          val (landmark, groundAlti) = stationLandmarkDao.getChartLandmarks(Seq(stationId))
            .headOption.map(l => (l.lastlandmark, l.groundRefAlti)).getOrElse((None, None))

          PiezometryUtils.getPiezoMeasures(stationId, dataType, startDate, endDate, validOnly, group, displayCote,
            landmark, groundAlti, piezometerMeasureDao).map(m => ExportUtil.exportMeasurePiezo(m))

        case StationTypeUtil.HYDROMETRY =>
          HydrometryUtils.getHydroMeasures(stationId, dataType, startDate, endDate, validOnly, group,
            hydroChronicDao).map(m => ExportUtil.exportMeasureHydro(m))

        case StationTypeUtil.PLUVIOMETRY =>
          PluviometryUtils.getPluvioMeasures(stationId, dataType, startDate, endDate, validOnly, group,
            pluvioChronicDao).map(m => ExportUtil.exportMeasurePluvio(m))
      }

    setDataBookmarkInExcel(currentCell, data)
    2 // it takes two columns
  }

  /**
   * Splits the cell on "_" and returns segment `indice` split on commas. With "#ANALYSE_P1,P2" and
   * indice 1 the result is Seq("P1","P2"). When the cell has too few segments the result is empty.
   */
  def getValueAnalyses(analyses: String, indice: Int): Seq[String] = {
    var listAnalyses: Seq[String] = Seq()
    val splitCell = analyses.split("_")
    if(splitCell.length > indice){
      listAnalyses = splitCell(indice).split(",")
    }
    listAnalyses
  }

  /**
   * Computes the first date of the analysis window from the year span in segment 1 of the cell.
   */
  def getStartDateAnalysis(cellContent: String): DateTime = {
    val splitCell = cellContent.split("_")
    splitCell.foreach(s => logUtil.debug("Decoupage de la chaine : " + s))
    val yearCount = {
      if (splitCell.length > 0){
        logUtil.debug("Decoupage de la chaine : " + splitCell(1))
        logUtil.debug("Premier caractere de la chaine 1 : " + splitCell(1).substring(0,1))
        // The leading digits of the segment are used, plus one. "5ANS" gives 6, and "10ANS"
        // gives 11. A segment without leading digits throws NumberFormatException.
        splitCell(1).takeWhile(_.isDigit).toInt + 1
      }
      else 1
    }
    // The span is subtracted from the current time and only the year is kept. With a span of 6 in
    // year Y, the result is 1 January of Y−6, parsed from "Y-6-01-01" in the default time zone
    // with no time part.
    val now = new DateTime()
    val startDate = now.minusYears(yearCount)
    val dateStr = startDate.getYear.toString + "-01-01"
    logUtil.debug("Date de début des analyses : " + dateStr)
    DateTime.parse(dateStr)
  }

  /**
   * Writes one row per analysis, starting at the sheet's first existing row and first cell. These
   * positions come from the sheet, not from the bookmark cell, so rows are written from the
   * top-left of the sheet whatever the bookmark's position. With no analyses, a single empty cell
   * is written at that position.
   */
  def setAnalysesInExcel(currentCell: Cell, analyses:Seq[AnalysisExcel], cellStyle: CellStyle): Unit = {
    logUtil.debug("Set analysis in Excel")
    val currentSheet = currentCell.getSheet
    // The sheet holds at least the bookmark's row, so getFirstRowNum names an existing row and
    // getRow returns it.
    val firstCellIndice: Int = currentSheet.getRow(currentSheet.getFirstRowNum).getFirstCellNum
    var rownum = currentSheet.getFirstRowNum
    logUtil.debug("Nb Analyses : " + analyses.length)
    if(analyses.nonEmpty) {
      // map is used only for its side effects. rownum advances once per analysis, so analyses fill
      // consecutive rows in the order given.
      analyses.map { analyse =>
        var row: Row = currentSheet.createRow(rownum)
        // Res analyse
        var cellNum = firstCellIndice
        var cell = row.createCell(cellNum)
        // Only the date cell gets the shared date style; every other cell is written as text.
        cell.setCellValue( DateUtil.getDate(analyse.startDate))
        cell.setCellStyle(cellStyle)

        cellNum +=1
        cell = row.createCell(cellNum)
        cell.setCellValue(analyse.parameterLabel.getOrElse(""))
        cellNum +=1
        cell = row.createCell(cellNum)
        cell.setCellValue(analyse.unitLabel.getOrElse(""))
        cellNum +=1
        cell = row.createCell(cellNum)
        // Optional values such as result, qualification and status are stored as their toString
        // text, not as numbers. A missing value gives an empty string, so all 21 cells are always
        // created.
        val resultStr = analyse.result match{
          case Some(res) => res.toString
          case None => ""
        }
        cell.setCellValue(resultStr)
        cellNum +=1
        cell = row.createCell(cellNum)
        cell.setCellValue(analyse.remarkCode.getOrElse(""))
        cellNum +=1
        cell = row.createCell(cellNum)
        val qualStr = analyse.qualification match{
          case Some(res) => res.toString
          case None => ""
        }
        cell.setCellValue(qualStr)
        cellNum +=1
        cell = row.createCell(cellNum)
        val statusStr = analyse.status match{
          case Some(res) => res.toString
          case None => ""
        }
        cell.setCellValue(statusStr)
        cellNum +=1
        cell = row.createCell(cellNum)
        cell.setCellValue(analyse.remarkLabel.getOrElse(""))
        cellNum +=1
        cell = row.createCell(cellNum)
        cell.setCellValue(analyse.qualificationLabel.getOrElse(""))
        cellNum +=1
        cell = row.createCell(cellNum)
        cell.setCellValue(analyse.statusLabel.getOrElse(""))
        cellNum +=1
        cell = row.createCell(cellNum)
        cell.setCellValue(analyse.threshold1.getOrElse(""))
        cellNum +=1
        cell = row.createCell(cellNum)
        cell.setCellValue(analyse.threshold2.getOrElse(""))
        cellNum +=1
        cell = row.createCell(cellNum)
        cell.setCellValue(analyse.threshold3.getOrElse(""))
        cellNum +=1
        cell = row.createCell(cellNum)
        cell.setCellValue(analyse.threshold4.getOrElse(""))
        cellNum +=1
        cell = row.createCell(cellNum)
        cell.setCellValue(analyse.parameterCode.getOrElse(""))
        cellNum +=1
        cell = row.createCell(cellNum)
        cell.setCellValue(analyse.unitCode.getOrElse(""))
        cellNum +=1
        cell = row.createCell(cellNum)
        cell.setCellValue(analyse.symbolUnit.getOrElse(""))
        cellNum +=1
        cell = row.createCell(cellNum)
        cell.setCellValue(analyse.methodCode.getOrElse(""))
        cellNum +=1
        cell = row.createCell(cellNum)
        cell.setCellValue(analyse.parameterGroupLabel.getOrElse(""))
        cellNum +=1
        cell = row.createCell(cellNum)
        cell.setCellValue(analyse.parameterUnderGroupLabel.getOrElse(""))
        cellNum +=1
        cell = row.createCell(cellNum)
        cell.setCellValue(analyse.supportCode.getOrElse(""))
        rownum +=1
      }
    }
    else{
      // The empty case still creates a row, which replaces the bookmark text only when the
      // bookmark is the sheet's top-left cell.
      val row = currentSheet.createRow(rownum)
      val cellNum = firstCellIndice
      val cell = row.createCell(cellNum)
      cell.setCellValue("")
    }
  }
}
