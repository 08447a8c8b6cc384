/*
 * Checks the research-model export from start to finish. It stores a template workbook, sends the
 * exportResearchModel route a message naming that template and four tables, then reads the answer
 * back as a workbook. Each marker sheet must begin with its table's bold header and a typed data
 * row, and the unmarked Notes sheet must keep its cell.
 */
import org.joda.time.DateTime
import org.junit.Assert.{assertEquals, assertTrue}
import org.junit.Test
import play.api.libs.json.Json

class ResearchModelTest {
  @Test def researchModel(): Unit = {
    // Pairs each marker sheet with the header of the table expected in it; #RESULTATS and #INDICES
    // both take the searchAnalysisResult table.
    val sheets = Seq("#RESULTATS" -> "Résultat", "#INDICES" -> "Résultat", "#STATIONS" -> "Station",
      "#SELECTION" -> "Sélection", "#SEUILS" -> "Seuil")
    Models.write("QUALITE/BILANS/", "bilan.xlsx", sheets.map(_._1 -> Seq("#X")) :+ ("Notes" -> Seq("garder")): _*)
    def cell(value: String, format: String, cellType: String) = Json.obj("value" -> value, "format" -> format, "cellType" -> cellType)
    def table(label: String) = Json.arr(
      Json.arr(Json.obj("value" -> label), Json.obj("value" -> "Date"), Json.obj("value" -> "Jour")),
      Json.arr(cell("12.5", "0.00", "number"), cell("03/02/2020", "dd/MM/yyyy", "date"),
        Json.obj("value" -> "04/02/2020", "cellType" -> "date")))
    val answer = TestSupport.call("exportResearchModel", Json.obj(
      "model" -> Json.obj("filenameModelExport" -> "bilan.xlsx", "resultFileName" -> "bilan_2020"),
      "searchAnalysisResult" -> table("Résultat"), "stationsInfos" -> table("Station"), "selection" -> table("Sélection"),
      "threshold" -> table("Seuil")))
    // The answer's filename is resultFileName with .xlsx added.
    assertEquals("bilan_2020.xlsx", (Json.parse(answer) \ "file" \ "filename").as[String])
    val workbook = Models.read(answer)
    for ((name, label) <- sheets; s = workbook.getSheet(name)) {
      val header = s.getRow(0).getCell(0)
      assertEquals(label, header.getStringCellValue)
      assertTrue(workbook.getFontAt(header.getCellStyle.getFontIndex).getBold)
      assertEquals(12.5, s.getRow(1).getCell(0).getNumericCellValue, 0)
      assertEquals(new DateTime(2020, 2, 3, 0, 0).toDate, s.getRow(1).getCell(1).getDateCellValue)
      // This cell has a date type but no format, yet must still read as 4 February 2020, so it is
      // expected to be parsed day first.
      assertEquals(new DateTime(2020, 2, 4, 0, 0).toDate, s.getRow(1).getCell(2).getDateCellValue)
    }
    assertEquals("garder", workbook.getSheet("Notes").getRow(0).getCell(0).getStringCellValue)
  }
}
