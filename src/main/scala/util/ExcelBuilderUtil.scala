/*
 * Writes rows of exported string values into Apache POI sheets as numeric, date or text cells with
 * styles. setDataBookmarkInExcel writes a grid starting at a given cell and hands each value to
 * makeCellValue, which infers a type when none is given and reuses one style per workbook, type
 * and format through the shared weak map keyed by workbook. fillWorksheet writes from the sheet's
 * top-left corner, styles row 0 as a header and types later cells through setCellValue and
 * getCellType, then autosizes the header's columns. getCellStyle builds bordered, optionally
 * filled styles from a type and colour name.
 */
package util

import java.awt.Color
import java.text.SimpleDateFormat

import fr.aquasys.daeau.export.ExportedData
import fr.aquasys.rabbitmq.util.LogUtil
import org.apache.poi.ss.usermodel._
import org.apache.poi.xssf.streaming.SXSSFWorkbook
import org.apache.poi.xssf.usermodel.{XSSFCellStyle, XSSFColor}

import scala.collection.mutable
import scala.util.Try

/**
  * Excel builder utility
  */
object ExcelBuilderUtil {

  // The styles makeCellValue made, by workbook, then by cell type and format, as their indexes.
  private val cellStyles = new java.util.WeakHashMap[Workbook, mutable.Map[(String, Option[String]), Short]]()

  /**
    * Set Data Bookmark In Excel file and replace it with data
    *
    * @param currentCell current cell
    * @param data        data passed
    */
  def setDataBookmarkInExcel(currentCell: Cell, data: Seq[Seq[ExportedData]]) {
    // Each inner Seq becomes one row, starting at currentCell's row and column, so a 2x3 grid
    // given cell C5 fills C5:E6.
    val currentSheet = currentCell.getSheet
    val firstCellIndice = currentCell.getColumnIndex
    var rowIndex = currentCell.getRowIndex

    for (line <- data) {
      var row = currentSheet.getRow(rowIndex)
      // getRow returns null for a row the sheet has never created, so one is created; existing
      // rows are reused but their cells are replaced.
      if (row == null) {
        row = currentSheet.createRow(rowIndex)
      }

      var colIndex = firstCellIndice
      for (dataCell <- line) {
        // A missing value becomes "", which makeCellValue writes as an empty string with no style.
        makeCellValue(dataCell.value.getOrElse(""), row.createCell(colIndex),
          currentSheet.getWorkbook, dataCell.cellType,
          dataCell.format)
        colIndex = colIndex + 1
      }
      rowIndex = rowIndex + 1
    }
  }

  /**
   * Row 0 is treated as the header, and nbCols counts only its cells, so autosizing covers just as
   * many columns as the first row has.
   */
  def fillWorksheet(data: Seq[Seq[ExportedData]], worksheet: Sheet, workbook: SXSSFWorkbook, logUtil: LogUtil) {
    var nbCols: Int = 0
    var rowIndex: Int = 0
    logUtil.debug("Start filling rows and cells")
    for (dataRow <- data) {
      val row: Row = worksheet.createRow(rowIndex)
      var colIndex = 0
      for (dataCell <- dataRow) {
        val cell = row.createCell(colIndex)
        val value = dataCell.value.getOrElse("")
        val format = dataCell.format
        val cellType = dataCell.cellType.getOrElse("string")
        if (rowIndex == 0) {
          // getHeaderStyle is called per header cell, so each header cell gets its own new font
          // and style.
          cell.setCellStyle(getHeaderStyle(workbook))
          setCellValue(cellType, value, cell)
          // The type is forced after the value is set, so a header with a numeric cellType is
          // converted to string.
          cell.setCellType(getHeaderCellType())
          nbCols += 1
        } else {
          setCellValue(cellType, value, cell, format)
          // An empty value gives a blank cell whatever its declared type.
          cell.setCellType(getCellType(cellType, value))
        }
        colIndex = colIndex + 1
      }
      // progress logged at a few fixed row indices only
      if (rowIndex == 0 || rowIndex == 1000 || rowIndex == 5000 || rowIndex == 10000 || rowIndex == 15000) {
        logUtil.debug("Row Index: " + rowIndex)
      }
      rowIndex = rowIndex + 1
    }
    logUtil.debug("Autosizing Cols")
    for (j <- 0 until nbCols) {
      worksheet.autoSizeColumn(j);
    }
    logUtil.debug("End filling rows and cells")
  }

  /**
   * Creates a fresh bold font and a centred, thin-bordered style on every call.
   */
  def getHeaderStyle(workbook: SXSSFWorkbook): CellStyle = {
    val defaultFont = workbook.createFont()
    defaultFont.setBoldweight(Font.BOLDWEIGHT_BOLD)
    val cellStyle = workbook.createCellStyle()
    cellStyle.setAlignment(CellStyle.ALIGN_CENTER)
    cellStyle.setBorderBottom(BorderStyle.THIN)
    cellStyle.setBorderTop(BorderStyle.THIN)
    cellStyle.setBorderRight(BorderStyle.THIN)
    cellStyle.setBorderLeft(BorderStyle.THIN)
    cellStyle.setFont(defaultFont)
    cellStyle
  }

  def getDefaultStyle(workbook: SXSSFWorkbook): CellStyle = {
    val cellStyle = workbook.createCellStyle()
    cellStyle.setAlignment(CellStyle.ALIGN_LEFT)
    cellStyle.setBorderBottom(BorderStyle.THIN)
    cellStyle.setBorderTop(BorderStyle.THIN)
    cellStyle.setBorderRight(BorderStyle.THIN)
    cellStyle.setBorderLeft(BorderStyle.THIN)
    cellStyle
  }

  def getCellStyle(cellType: String, color: String, workbook: SXSSFWorkbook,
                   default: CellStyle, cellFormat: Option[String] = None): CellStyle = {
    // Only a white string cell gets the given default; any other pair creates a new style on each
    // call. For example ("date", "white") gets the "dd/MM/yyyy" format and no fill.
    if (color != "white" || cellType != "string") {
      val cellStyle: XSSFCellStyle = workbook.createCellStyle().asInstanceOf[XSSFCellStyle]
      if (cellType == "right") {
        cellStyle.setAlignment(CellStyle.ALIGN_RIGHT)
      } else if (cellType == "number") {
        val format: String = cellFormat.getOrElse("0.000")
        cellStyle.setDataFormat(workbook.createDataFormat().getFormat(format))
        cellStyle.setAlignment(CellStyle.ALIGN_RIGHT)
      } else if (cellType == "date") {
        val format: String = cellFormat.getOrElse("dd/MM/yyyy")
        cellStyle.setDataFormat(workbook.createDataFormat().getFormat(format))
      } else {
        cellStyle.setAlignment(CellStyle.ALIGN_LEFT)
      }
      cellStyle.setBorderBottom(BorderStyle.THIN)
      cellStyle.setBorderTop(BorderStyle.THIN)
      cellStyle.setBorderRight(BorderStyle.THIN)
      cellStyle.setBorderLeft(BorderStyle.THIN)
      val finalColor: XSSFColor = if (color == "red") {
        new XSSFColor(new Color(254, 0, 2));
      } else if (color == "blue") {
        new XSSFColor(new Color(0, 255, 255));
      } else if (color == "green") {
        new XSSFColor(new Color(0, 254, 0));
      } else if (color == "yellow") {
        new XSSFColor(new Color(255, 254, 0));
      } else if (color == "orange") {
        new XSSFColor(new Color(255, 153, 0));
      } else if (color == "gray") {
        new XSSFColor(new Color(128, 128, 128));
      } else {
        val color2 = new XSSFColor(new Color(128, 128, 128))
        color2.setAuto(true)
        color2
      }
      if (!finalColor.isAuto) {
        cellStyle.setFillForegroundColor(finalColor)
        cellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND)
      }
      cellStyle
    }
    else {
      default
    }
  }

  def getHeaderCellType(): Int = {
    Cell.CELL_TYPE_STRING
  }

  def getCellType(cType: String, value: String): Int = {
    // The empty check comes first, so an empty "number" value still gives a blank cell; dates map
    // to numeric because Excel stores them as serial numbers.
    if (value == "") {
      Cell.CELL_TYPE_BLANK
    } else if (cType == "number") {
      Cell.CELL_TYPE_NUMERIC
    } else if (cType == "date") {
      Cell.CELL_TYPE_NUMERIC
    } else {
      Cell.CELL_TYPE_STRING
    }
  }

  def setCellValue(cellType: String, value: String, cell: Cell, format: Option[String] = None) = {
    // "[object Object]" is handled like an empty value. A non-numeric "number" value throws
    // NumberFormatException and an unparsable date throws ParseException, neither caught here.
    if (value != "" && value != "[object Object]") {
      if (cellType == "number") {
        cell.setCellValue(value.toDouble)
      } else if (cellType == "date") {
        val formatDate: String = format.getOrElse("dd/MM/yyyy")
        // The format is used as the parse pattern, so the incoming text must match it, not only
        // its display.
        val dateParser: SimpleDateFormat = new SimpleDateFormat(formatDate)
        val cellValue = dateParser.parse(value)
        cell.setCellValue(cellValue)
      } else {
        cell.setCellValue(value)
      }
    } else {
      cell.setCellValue("")
    }
  }

  def calculateCellType(value: String): String = {
    // Integer is tried first, so "42" gives "integer", "4.2", "1e3" or "NaN" give "number",
    // "01/02/2020 10:00:00" gives "datehour", "01/02/2020" gives "date", and anything else
    // "string".
    Try(value.toInt).toOption.map { _ =>
      "integer"
    }.getOrElse(
      Try(value.toDouble).toOption.map { _ =>
        "number"
      }.getOrElse {
        if (value.matches("\\d\\d\\/\\d\\d\\/\\d\\d\\d\\d\\ \\d\\d:\\d\\d:\\d\\d"))
          "datehour"
        else if (value.matches("\\d\\d\\/\\d\\d\\/\\d\\d\\d\\d"))
          "date"
        else
          "string"
      }
    )
  }

  def makeCellValue(value: String, cell: Cell, workbook: Workbook, cellType: Option[String] =
  None, cellFormat: Option[String] = None) = {
    if (value != "" && value != "[object Object]") {
      // One style per workbook, cell type and format, as a workbook holds at most 64000 styles; only the
      // matched case applies it to the cell.
      val calculatedType = cellType.getOrElse(calculateCellType(value))
      // computeIfAbsent adds a map the first time a workbook is seen; getOrElseUpdate creates a
      // style only for a new (type, format) pair and stores its index. As the style is shared, the
      // alignment and format set below are written again to the same style for every cell of that
      // pair.
      val cellStyle = workbook.getCellStyleAt(cellStyles.computeIfAbsent(workbook, _ => mutable.Map())
        .getOrElseUpdate((calculatedType, cellFormat), workbook.createCellStyle().getIndex))
      calculatedType match {
        case "integer" => {
          cellStyle.setAlignment(CellStyle.ALIGN_RIGHT)
          cell.setCellStyle(cellStyle)
          // POI numeric cells hold doubles; no data format is set here, so integers show in the
          // workbook's default format.
          cell.setCellValue(value.toDouble)
          cell.setCellType(Cell.CELL_TYPE_NUMERIC)
        }
        case "number" => {
          cellStyle.setAlignment(CellStyle.ALIGN_RIGHT)
          // getFormat returns the existing index when the format string is already registered, so
          // repeated calls add no new format.
          cellStyle.setDataFormat(workbook.createDataFormat().getFormat(cellFormat.getOrElse("0.000")))
          cell.setCellStyle(cellStyle)
          cell.setCellValue(value.toDouble)
          cell.setCellType(Cell.CELL_TYPE_NUMERIC)
        }
        case "datehour" => {
          cellStyle.setDataFormat(workbook.createDataFormat().getFormat(cellFormat.
            getOrElse("dd/MM/yyyy HH:mm:ss")))
          cell.setCellStyle(cellStyle)
          // cellFormat serves both as the Excel display format and as the SimpleDateFormat parse
          // pattern, so it must be valid for both; the default works for both.
          val dateParser: SimpleDateFormat = new SimpleDateFormat(cellFormat.getOrElse("dd/MM/yyyy HH:mm:ss"))
          val cellValue = dateParser.parse(value)
          cell.setCellValue(cellValue)
          cell.setCellType(Cell.CELL_TYPE_NUMERIC)
        }
        case "date" => {
          cellStyle.setDataFormat(workbook.createDataFormat().getFormat(cellFormat.getOrElse("dd/MM/yyyy")))
          cell.setCellStyle(cellStyle)
          val dateParser: SimpleDateFormat = new SimpleDateFormat(cellFormat.getOrElse("dd/MM/yyyy"))
          val cellValue = dateParser.parse(value)
          cell.setCellValue(cellValue)
          cell.setCellType(Cell.CELL_TYPE_NUMERIC)
        }
        case _ => {
          // Any type not matched above, including an explicit "string", is written as text with no
          // style.
          cell.setCellValue(value)
          cell.setCellType(Cell.CELL_TYPE_STRING)
        }
      }
    } else {
      // Empty and "[object Object]" values become an empty string cell, leaving the cell's style
      // unchanged.
      cell.setCellValue("")
    }
  }
}
