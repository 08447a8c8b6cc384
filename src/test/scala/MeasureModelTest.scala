/*
 * Tests the measure model export. Models writes a one-row workbook of tags in every other column,
 * exportStationModel fills it from seeded measures, and each test reads the decoded workbook back.
 * In these tests a tag's cell receives a date and the value goes in the next column, one row per
 * day, which is why the tags are written two columns apart.
 */
import java.io.{ByteArrayInputStream, File, FileOutputStream}
import java.util.Base64

import org.apache.poi.ss.usermodel.{Sheet, Workbook, WorkbookFactory}
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.joda.time.DateTime
import org.junit.Assert.{assertEquals, assertNull}
import org.junit.{Before, Test}
import play.api.libs.json.Json

/** Writes models (one row of cells, a column apart) under MODELS_DIRECTORY; reads an answer's workbook. */
object Models {
  /**
   * Creates the type folder under MODELS_DIRECTORY and EXPORT_DIRECTORY, then writes tag i of each
   * sheet at column 2 * i of row 0, so three tags land in columns 0, 2 and 4.
   */
  def write(folder: String, name: String, sheets: (String, Seq[String])*): File = {
    val dir = new File(sys.env("MODELS_DIRECTORY") + folder)
    dir.mkdirs()
    new File(sys.env("EXPORT_DIRECTORY")).mkdirs()
    val workbook = new XSSFWorkbook()
    for ((sheet, cells) <- sheets; row = workbook.createSheet(sheet).createRow(0); (c, i) <- cells.zipWithIndex)
      row.createCell(2 * i).setCellValue(c)
    val file = new File(dir, name)
    val out = new FileOutputStream(file)
    workbook.write(out)
    out.close()
    file
  }

  /**
   * Decodes the Base64 content under file and opens it as a workbook.
   */
  def read(answer: String): Workbook = WorkbookFactory.create(new ByteArrayInputStream(
    Base64.getDecoder.decode((Json.parse(answer) \ "file" \ "content").as[String])))
}

class MeasureModelTest {
  @Before def setUp(): Unit = TestSupport.resetDatabase()

  /**
   * Writes the model, exports station id with code S followed by the id, then deletes the model
   * before returning the first sheet.
   */
  private def export(stationType: String, folder: String, id: Int, cells: String*): Sheet = {
    val model = Models.write(folder, s"$stationType.xlsx", "Mesures" -> cells)
    val answer = TestSupport.call("exportStationModel", Json.obj("stationType" -> stationType,
      "model" -> model.getName, "station" -> Json.obj("id" -> id, "code" -> s"S$id", "name" -> "Station")))
    model.delete() // the models folders are listed by ExportModelFilesTest
    Models.read(answer).getSheetAt(0)
  }

  private def num(s: Sheet, row: Int, col: Int) = s.getRow(row).getCell(col).getNumericCellValue

  private def day(s: Sheet, row: Int, col: Int) = new DateTime(s.getRow(row).getCell(col).getDateCellValue)

  // Daily averages of 1 March over the years: 20, 40, 60.
  private val hydroMeasures = """insert into hydrometric_measures values (5, 4, '2001-03-01 08:00', 10, true),
    (5, 4, '2001-03-01 20:00', 30, true), (5, 4, '2001-03-02 12:00', 5, true), (5, 4, '2002-03-01 12:00', 40, true),
    (5, 4, '2003-03-01 12:00', 60, true), (5, 1, '2003-03-01', 99, true), (6, 4, '2003-03-01', 99, true)"""

  @Test def piezometerChronicles(): Unit = {
    TestSupport.sql("""insert into piezometer_measures values (7, -1, '2020-01-01 06:00', 12.5, true),
      (7, -1, '2020-01-01 18:00', 13, true), (7, -1, '2020-01-02 12:00', 11, true), (7, 3, '2020-01-05', 4.2, true),
      (8, -1, '2020-01-01', 1, true);
      insert into station_landmarks values (7, '2010-01-01', 100, 98), (7, '2015-01-01', 102, 99)""")
    val s = export("piezometry", "PIEZOMETRIE/", 7, "#CHRONIQUES", "#CHRONIQUES_NGF", "#DATA_3",
      "#CHRONIQUE_ANNEE_NGF_DATE_TEXTE")
    assertEquals(Seq(new DateTime(2020, 1, 1, 0, 0), new DateTime(2020, 1, 2, 0, 0)), Seq(day(s, 0, 0), day(s, 1, 0)))
    // Day one shows 13, its 18:00 reading, not 12.5; #DATA_3 takes the type 3 value 4.2, and
    // station 8's row never appears.
    assertEquals(Seq(13.0, 11.0, 89.5, 91.0, 4.2, 89.5),
      Seq(num(s, 0, 1), num(s, 1, 1), num(s, 0, 3), num(s, 1, 3), num(s, 0, 5), num(s, 0, 7)))
    // Two days only, so the last row index is 1.
    assertEquals(1, s.getLastRowNum)
  }

  @Test def hydrometricStatistics(): Unit = {
    TestSupport.sql(hydroMeasures)
    val s = export("hydrometry", "HYDROMETRIE/", 5, "#NOM_STATION", "#CHRONIQUE_STAT_Décennale humide")
    // #NOM_STATION takes the name sent in the message.
    assertEquals("Station", s.getRow(0).getCell(0).getStringCellValue)
    assertEquals(new DateTime(2000, 3, 1, 0, 0), day(s, 0, 2))
    // 56 matches the 90th percentile of the yearly values 20, 40 and 60 by linear interpolation,
    // 40 + 0.8 × 20.
    assertEquals(56.0, num(s, 0, 3), 1e-9)
  }

  @Test def measureGroups(): Unit = {
    TestSupport.sql(hydroMeasures + """; insert into pluviometer_measures values (3, 1, '2020-05-01 06:00', 2, true),
      (3, 1, '2020-05-01 18:00', 3.5, true)""")
    val s = export("hydrometry", "HYDROMETRIE/", 5, "#CHRONIQUES", "#CHRONIQUE_STAT_Moyenne", "#CHRONIQUE_ENVELOPPE_MINI",
      "#CHRONIQUE_ENVELOPPE_MAXI", "#CHRONIQUE_STAT_Décennale sèche")
    // The envelope maximum of 60 shows that the two 99 rows of another type and another station
    // are left out; the dry decile 24 matches 20 + 0.2 × 20.
    assertEquals(Seq(30.0, 20.0, 10.0, 60.0, 24.0), (0 to 4).map(i => num(s, 0, 2 * i + 1)))
    assertEquals(Seq(5.0, 40.0, 60.0), (1 to 3).map(num(s, _, 3)))
    assertEquals(5.0, num(s, 1, 5), 0)
    assertNull(s.getRow(2).getCell(5))
    // 5.5 is 2 + 3.5, the day's two rainfall readings added.
    assertEquals(5.5, num(export("pluviometry", "PLUVIOMETRIE/", 3, "#CHRONIQUES"), 0, 1), 1e-9)
  }

  @Test def aLongChronicle(): Unit = {
    TestSupport.sql("""insert into hydrometric_measures select 5, 4, d, 1, true
      from generate_series('1900-01-01'::timestamp, '1990-12-31', '1 day') d""")
    // 1900-01-01 to 1990-12-31 is 33237 days (91 × 365 plus 22 leap days), so the last row index
    // is 33236.
    assertEquals(33236, export("hydrometry", "HYDROMETRIE/", 5, "#CHRONIQUES").getLastRowNum)
  }

  @Test def analysesOfTheYearCount(): Unit = {
    val year = new DateTime().getYear
    TestSupport.sql(s"""insert into qualitometers values (9); insert into analyses (codebss, startdate, parametercode, result)
      values ('S9', '${year - 11}-01-01', '1340', 1), ('S9', '${year - 12}-12-31', '1340', 2), ('S9', '$year-01-01', '1301', 3)""")
    val s = export("quality", "QUALITE/", 9, "#ANALYSE_10ANS_1340")
    assertEquals("1.0", s.getRow(0).getCell(3).getStringCellValue)
    // One value, so the sheet keeps a single row.
    assertEquals(0, s.getLastRowNum)
  }
}
