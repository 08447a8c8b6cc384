/*
 * Tests the quality station model export end to end. A Fiche sheet of tags in column 0 and an
 * Analyses sheet are saved in the QUALITE models folder, the queue fills them from qualitometer
 * 7's rows and the station JSON, and the decoded workbook is read cell by cell. It also covers a
 * network link to no network, an absent model and a message without station.
 */
import java.io.{ByteArrayInputStream, File, FileOutputStream}
import java.util.Base64

import org.apache.poi.ss.usermodel.{Cell, Sheet, WorkbookFactory}
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.Json

class QualityStationModelTest {
  /**
   * Numeric cells come back through Double.toString, so 8 reads 8.0; any other cell is read as a
   * string.
   */
  private def text(sheet: Sheet, r: Int, c: Int): String = sheet.getRow(r).getCell(c) match {
    case cell if cell.getCellType == Cell.CELL_TYPE_NUMERIC => cell.getNumericCellValue.toString
    case cell => cell.getStringCellValue
  }

  @Test def fillsAQualityStationModel(): Unit = {
    TestSupport.resetDatabase()
    // Station 7 has three points and station 8 one; analyses are seeded for BSS001 and BSS002 with
    // two parameters.
    TestSupport.sql("""insert into qualitometers values (7);
      insert into cities values ('12345', 'Montagne');
      insert into qualitometres_points (codequalitometre, codepoint, datedebut, proffin, longeurtotale, largeurdebit,
        codesupport) values (7, 1, '2020-01-01', 12.5, 9, 9, '031'), (7, 2, '2010-01-01', 8, 100, 4, '031'),
        (7, 3, '2000-01-01', 3, 50, 2, '41'), (8, 4, '2000-01-01', 1, 1, 1, '031');
      insert into qualitometer_operations values (1, 7, '2010-01-01'), (2, 7, '2000-01-01');
      insert into station_contributors values (7, 'BSS001', 'EXPLOITANT', 'C-1', 'Régie', '111');
      insert into contributors (id, name, siret) values (1, 'Syndicat', '222');
      insert into qualitometres_intervenants values (7, 1, 2, 'REF-1');
      insert into sandre_codes values ('LIEN_PIEZO_INTERVENANTS.TYPEINTERVENANT', 2, 'Gestionnaire', null);
      insert into networks values (3, 'Réseau RCS', 'RCS');
      insert into qualitometer_networks values (7, 3, null);
      insert into analyses (codebss, startdate, parametercode, parameterlabel, result, qualification, status) values
        ('BSS001', '2021-03-01', '1340', 'Nitrates', 25.5, 1, 2), ('BSS001', '2022-03-01', '1340', 'Nitrates', 30, 1, 2),
        ('BSS001', '2022-03-01', '1301', 'Température', 12, 1, 2), ('BSS002', '2022-03-01', '1340', 'Nitrates', 99, 1, 2)""")
    new File(sys.env("EXPORT_DIRECTORY")).mkdirs()
    val folder = new File(sys.env("MODELS_DIRECTORY") + "QUALITE/")
    folder.mkdirs()
    val model = new XSSFWorkbook()
    val fiche = model.createSheet("Fiche")
    // One tag per row in column 0, so row i of the result holds tag i; #STOP is the last.
    Seq("#CODE_BSS", "#COMMUNE", "#COORDONNEE_X__26", "#PROF_FIN_EAU", "#EXPLOITANT_NOM", "#GESTIONNAIRE",
      "#L_RESEAUX", "#LARGEUR_EAU", "#LONGUEUR_EAU", "#LARGEUR_POI", "#LONGUEUR_POI", "#MODE_GISEMENT", "#OP_MIN", "#OP_MAX",
      "#STOP").zipWithIndex.foreach { case (b, i) => fiche.createRow(i).createCell(0).setCellValue(b) }
    // A tag outside column 0 is checked below to come back untouched.
    fiche.getRow(0).createCell(1).setCellValue("#NOM_STATION")
    model.createSheet("Analyses").createRow(0).createCell(0).setCellValue("#ANALYSE_1340")
    val out = new FileOutputStream(new File(folder, "fiche.xlsx"))
    model.write(out)
    out.close()

    // The projection 26 matches the __26 suffix of the X coordinate tag, which expects 1.5.
    val station = Json.obj("id" -> 7, "code" -> "BSS001", "name" -> "Source", "townCode" -> "12345",
      "xCoordinate" -> 1.5, "yCoordinate" -> 2.5, "projection" -> 26, "fieldMode" -> 9)
    val answer = Json.parse(TestSupport.call("exportStationModel",
      Json.obj("stationType" -> "quality", "model" -> "fiche.xlsx", "station" -> station))) \ "file"
    // The file name joins the model name and the station code.
    assertEquals("fiche_BSS001.xlsx", (answer \ "filename").as[String])
    assertEquals("xlsx", (answer \ "extension").as[String])
    val workbook = WorkbookFactory.create(new ByteArrayInputStream(Base64.getDecoder.decode((answer \ "content").as[String])))
    val sheet = workbook.getSheet("Fiche")
    // The water depth, width and length (8, 4, 100) match the 2010 point rather than the 2020 one,
    // the _POI values (2, 50) match the support 41 point, and network 3 gives Réseau RCS.
    assertEquals(Seq("BSS001", "Montagne", "1.5", "8.0", "Régie", "Syndicat", "Réseau RCS", "4.0", "100.0", "2.0", "50.0", ""),
      (0 to 11).map(text(sheet, _, 0)))
    // Only the first 24 characters are compared: operation 2 of 2000 under #OP_MIN, operation 1 of
    // 2010 under #OP_MAX, and #STOP left empty.
    assertEquals(Seq("QualitometerOperation(2,", "QualitometerOperation(1,", ""), (12 to 14).map(text(sheet, _, 0).take(24)))
    assertEquals("#NOM_STATION", text(sheet, 0, 1))
    val analyses = workbook.getSheet("Analyses")
    assertEquals(new DateTime(2021, 3, 1, 0, 0).toDate, analyses.getRow(0).getCell(0).getDateCellValue)
    // The first row is the 2021 nitrate analysis, with label, result, qualification and status in
    // columns 1, 3, 5 and 6; the 2022 result 30 follows on row 1.
    assertEquals(Seq("Nitrates", "25.5", "1", "2", "30.0"), Seq(1, 3, 5, 6).map(text(analyses, 0, _)) :+ text(analyses, 1, 3))
    // No third row, so BSS002's 99 and the other parameter are left out.
    assertNull(analyses.getRow(2))

    // A network link that resolves to no network, and a model that is not there
    TestSupport.sql("insert into qualitometers values (8); insert into qualitometer_networks values (8, 99, null)")
    val other = Json.parse(TestSupport.call("exportStationModel", Json.obj("stationType" -> "quality", "model" -> "fiche.xlsx",
      "station" -> Json.obj("id" -> 8, "code" -> "BSS002")))) \ "file"
    val otherSheet = WorkbookFactory.create(new ByteArrayInputStream(Base64.getDecoder.decode((other \ "content").as[String])))
      .getSheet("Fiche")
    assertEquals(Seq("BSS002", ""), Seq(0, 6).map(text(otherSheet, _, 0)))
    val absent = Json.parse(TestSupport.call("exportStationModel", Json.obj("stationType" -> "quality", "model" -> "absent.xlsx",
      "station" -> station))) \ "file"
    // An absent model gives empty content, and the queue doesn't create the file.
    assertEquals("", (absent \ "content").as[String])
    assertFalse(new File(folder, "absent.xlsx").exists)
  }

  @Test def answersAMalformedMessageWithAnError(): Unit =
    // A message without station gets the 400 error.
    assertEquals("""{"error":400}""", TestSupport.call("exportStationModel", Json.obj("stationType" -> "quality", "model" -> "fiche.xlsx")))
}
