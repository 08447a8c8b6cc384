/*
 * Checks the agency export of a survey: one JSON object per point of each declaration in the
 * survey, giving exploitation code, declarant name, town code and the summed requested volume.
 */
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.Json

class ExportAgencySurveyTest {
  @Test def exportsThePointsDeclaredInTheSurvey(): Unit = {
    TestSupport.resetDatabase()
    TestSupport.sql("insert into contributors (id, name) values (1, 'Dupont'), (2, 'Martin');" +
      "insert into exploitations (id, code, idcontributor) values (1, 'E1', 1), (2, 'E2', 2);" +
      "insert into installations (id, code, towncode) values (1, 'P1', '01001'), (2, 'P2', '01002'), (3, 'P3', '01003');" +
      "insert into surveys values (1, 2026), (2, 2025);" +
      "insert into declarations values (10, 1, 1), (11, 2, 1), (12, 1, 2);" +
      "insert into declaration_installations values (10, 1), (10, 2), (11, 3), (12, 1);" +
      "insert into declaration_usages (iddeclaration, idinstallation, requested, category, volume) values " +
      "(10, 1, true, 1, 100), (10, 1, true, 2, 20), (10, 1, false, 1, 999), (10, 2, true, 1, 50), (11, 3, true, 3, 7)," +
      "(12, 1, true, 1, 555);")
    // Survey 1 covers declarations 10 and 11 only, so declaration 12 of survey 2 and its 555 must
    // not appear.
    val answer = Json.parse(TestSupport.call("getExportAgencySurvey", Json.obj("id" -> 1)))
    // P1's 120 is 100 + 20 from its two requested rows; the unrequested 999 is left out.
    assertEquals(Json.arr(
      Json.obj("codeExploitation" -> "E1", "declarantName" -> "Dupont", "idDeclaration" -> 10, "codeInstallation" -> "P1",
        "townCode" -> "01001", "requestedVolume" -> 120),
      Json.obj("codeExploitation" -> "E1", "declarantName" -> "Dupont", "idDeclaration" -> 10, "codeInstallation" -> "P2",
        "townCode" -> "01002", "requestedVolume" -> 50),
      Json.obj("codeExploitation" -> "E2", "declarantName" -> "Martin", "idDeclaration" -> 11, "codeInstallation" -> "P3",
        "townCode" -> "01003", "requestedVolume" -> 7)), answer)
  }

  @Test def aMessageWithoutIdGetsTheErrorAnswer(): Unit =
    // Only the presence of an error key is checked here, not its code.
    assertTrue((Json.parse(TestSupport.call("getExportAgencySurvey", Json.obj("idx" -> 1))) \ "error").isDefined)
}
