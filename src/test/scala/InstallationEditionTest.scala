/*
 * Checks the installation edition: for one installation of a campaign the queue writes a PDF under
 * EDITION/ in the upload directory and returns the edition JSON with installation, city, visit and
 * requesting user.
 */
import java.nio.file.{Files, Paths, StandardCopyOption}

import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.Json

import scala.collection.JavaConverters._

class InstallationEditionTest {
  @Test def writesTheVisitOfOneInstallationOfTheCampaign(): Unit = {
    TestSupport.resetDatabase()
    TestSupport.sql("insert into cities values ('01001', 'Ville A');" +
      "insert into installations (id, code, name, towncode, x, y, comments) values " +
      "(1, 'F-1', 'Forage 1', '01001', 1.5, 2.5, 'Puits'), (2, 'F-2', 'Forage 2', null, 3, 4, null);" +
      "insert into installation_campaigns values (7, 'Campagne 2026');" +
      "insert into installation_visits values (7, 1, '2026-03-02', 'Alice', 'RAS'), (7, 2, '2026-03-05', 'Bob', 'Fuite');")
    val upload = Paths.get(sys.env("UPLOAD_DIRECTORY"))
    // This class has no setup, so the test copies the models into the upload directory itself,
    // folders before their files.
    Files.walk(Paths.get("conf/upload/MODELES")).iterator.asScala.foreach { p =>
      val target = upload.resolve(Paths.get("conf/upload").relativize(p).toString)
      if (Files.isDirectory(p)) Files.createDirectories(target) else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING)
    }
    // The second installation's visit in the same campaign is seeded so that picking the wrong
    // visit shows up in visitor and observations.
    val answer = Json.parse(TestSupport.call("createInstallationEdition",
      Json.obj("campaignCode" -> 7, "idInstallation" -> 1, "user" -> "carol")))
    val file = (answer \ "file").as[String]
    assertTrue(file.startsWith("EDITION/"))
    assertEquals("%PDF", new String(Files.readAllBytes(upload.resolve(file)).take(4), "US-ASCII"))
    val edition = answer \ "edition"
    // City code 01001 resolves to Ville A, the visit date 2026-03-02 is written 02/03/2026, and
    // user echoes the message.
    assertEquals(Seq("F-1", "Forage 1", "Ville A", "Puits", "Campagne 2026", "02/03/2026", "Alice", "RAS", "carol"),
      Seq("codeInstallation", "nameInstallation", "cityInstallation", "commentInstallation", "nameCampaign", "visitDate",
        "visitor", "visitObservations", "user").map(k => (edition \ k).as[String]))
    assertEquals(1.5, (edition \ "xcoordinateInstallation").as[Double], 0)
  }

  /**
   * A message without user gets the 400 error.
   */
  @Test def aMessageWithoutUserIsABadRequest(): Unit =
    assertEquals(Json.obj("error" -> 400),
      Json.parse(TestSupport.call("createInstallationEdition", Json.obj("campaignCode" -> 7, "idInstallation" -> 1))))
}
