/*
 * Checks that the models of a station type are listed by file name from its folder with the
 * subfolder left out, compared as a set so order doesn't matter, and that a message without
 * stationType gets an empty list.
 */
import java.io.File

import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.Json

class ExportModelFilesTest {
  @Test def listsTheFilesOfTheStationTypeFolder(): Unit = {
    val folder = new File(sys.env("MODELS_DIRECTORY") + "PLUVIOMETRIE/")
    new File(folder, "sub").mkdirs()
    Seq("a.xlsx", "b.xlsx").foreach(new File(folder, _).createNewFile())
    val answer = Json.parse(TestSupport.call("getModelFilesByType", Json.obj("stationType" -> "pluviometry")))
    assertEquals(Set("a.xlsx", "b.xlsx"), answer.as[Seq[String]].toSet)
    assertEquals("[]", TestSupport.call("getModelFilesByType", Json.obj("type" -> "pluviometry")))
  }
}
