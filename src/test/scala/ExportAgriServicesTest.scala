/*
 * Checks the services export: the accounting lines of the given exploitations in the year of date,
 * each with its code in the requested codification, answered as a Base64 CSV named after that
 * year.
 */
import java.util.Base64

import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.Json

class ExportAgriServicesTest {
  @Test def exportsTheServicesOfTheYearAsCsv(): Unit = {
    TestSupport.resetDatabase()
    TestSupport.sql("""
      insert into agri_exploitations values (1, 10), (2, 20), (3, 30);
      insert into agri_compta_services values (100, 'EAU'), (200, 'TAXE');
      insert into intervenants_codifications values ('PACAGE-10', 5, 10), ('PACAGE-20', 5, 20), ('OTHER-20', 6, 20);
      insert into agri_exploitations_compta values (2, 200, '2021-03-04', 12.5, 'bob'), (1, 100, '2021-05-06', 3, 'ann'),
        (1, 200, '2020-05-06', 7, 'ann'), (3, 100, '2021-01-01', 1, 'joe');
    """)
    // Year 2021 keeps exploitation 2's 200 line and exploitation 1's 100 line; exploitation 1's
    // 2020 line and unrequested exploitation 3 drop, and codification 5 gives PACAGE-20 rather
    // than OTHER-20.
    val answer = Json.parse(TestSupport.call("getExploitationsServices",
      Json.obj("ids" -> Seq(2, 1), "date" -> "2021-06-01", "codification" -> 5)))
    assertEquals("export_services_2021.csv", (answer \ "file" \ "filename").as[String])
    val csv = new String(Base64.getDecoder.decode((answer \ "file" \ "content").as[String]), "UTF-8")
    // The -1 limit keeps trailing empty fields, so every row has all its columns.
    val rows = csv.split("\n").map(_.split(";", -1).toSeq).toSeq
    assertEquals(Seq(
      Seq("Commande numéro : 1", "PACAGE-10", "06/05/2021", "EAU", "3.0", "ann"),
      Seq("Commande numéro : 2", "PACAGE-20", "04/03/2021", "TAXE", "12.5", "bob")),
      rows.map(r => r.take(2) ++ r.drop(3)))
    // The third column is only checked by prefix.
    assertTrue(rows.forall(_(2).startsWith("Commande Myliaq agri ")))
    // Without date and codification the answer is the 400 error.
    assertEquals("""{"error":400}""", TestSupport.call("getExploitationsServices", Json.obj("ids" -> Seq(1))))
  }
}
