/*
 * Integration tests for the agricultural declaration editions, each seeding declaration 5 of
 * exploitation E1 for survey year 2025 and calling a queue with that id. The empty form is checked
 * against the exploitation's reference data, while the synthesis is checked against what the
 * declaration records for contributors, tanks, pumps and uses. The PDF queues are checked by
 * reading the produced file from the upload directory, which setUp fills with the models.
 */
import java.nio.file.{Files, Paths, StandardCopyOption}

import org.junit.Assert._
import org.junit.{Before, Test}
import play.api.libs.json.{JsLookupResult, JsValue, Json}

import scala.collection.JavaConverters._

class DeclarationEditionTest {
  /**
   * sys.env throws when UPLOAD_DIRECTORY is unset, so the class fails on construction before any
   * test runs.
   */
  private val upload = Paths.get(sys.env("UPLOAD_DIRECTORY"))

  @Before def setUp(): Unit = {
    // Resets first so that the fixed ids inserted below don't meet rows left by another test.
    TestSupport.resetDatabase()
    // Exploitation 1 has points 1 (P1) and 2 (P2), but declaration 5 lists only installation 1,
    // which is what makes P2 unused in the synthesis; pump 100 gets five chronicle rows with two
    // type 2 indexes, two type 1 volumes and a null.
    TestSupport.sql("insert into cities values ('44109', 'Nantes');" +
      "insert into sandre_codes values ('CONTACTS.CIVILITE', 1, 'M.', null), ('BDLISA', 5, 'Sables', '123AB')," +
      "('PREL_AGRI.TYPE_PRELEVEMENT', 1, 'Souterrain', 'SOUT'), ('PREL_AGRI.NATURE_PRELEVEMENT_ESO', 2, 'Nappe', null)," +
      "('PREL_AGRI.PERIODE_REMPLISSAGE', 1, 'Hiver', null), ('USAGES.PERIODES_DETAILS', 3, 'Mars', null)," +
      "('POMPES.TYPE', 1, 'Immergée', null), ('MAT.MOBILITE', 1, 'Fixe', null), ('USAGES.TYPES', 4, 'Abreuvement', null)," +
      "('PREL_AGRI.TYPE_OUVRAGE', 1, 'Forage', null);" +
      "insert into contributors (id, name, road, citycode, siret, sandre) values (1, 'GAEC Dupont', '1 rue', '44109', " +
      "'12345678900011', 'S1');" +
      "insert into contacts (id, civility, name, birthdate) values (10, 1, 'Jean Dupont', '1970-05-01');" +
      "insert into contacts (id, name, citycode) values (11, 'Alice', '44109'), (12, 'Bob', null);" +
      "insert into exploitations values (1, 'E1', 1, 'PAC1', '1970-05-01', 10);" +
      "insert into installations (id, code, name, towncode) values (1, 'P1', 'Forage nord', '44109'), (2, 'P2', 'Puits', null);" +
      "insert into exploitation_sampling_points values (1, 1), (1, 2);" +
      "insert into sampling_point_owners values (1, 11), (1, 12);" +
      "insert into installation_samples (idinstallation, sampletype, samplenature, lisadbcode, watershed) " +
      "values (1, 1, 2, 5, 'Erdre');" +
      "insert into sampling_works values (1, 1, 45);" +
      "insert into sample_tanks (idtank, idinstallation, capacity) values (1, 1, 1500);" +
      "insert into sample_tanks_periodes values (1, 1, null), (1, 2, 3);" +
      "insert into various_materiel_types values (1, 'Pompe');" +
      "insert into various_materiels values (100, 1, 'PMP-1', 1, 1, false, true, null);" +
      "insert into pumps values (100, 1, 50, 40);" +
      "insert into materiel_chronicles values (100, 2, '2024-03-01', 1000), (100, 2, '2025-03-01', 1800)," +
      "(100, 1, '2024-06-01', 300), (100, 1, '2023-06-01', 99), (100, 2, '2024-01-01', null);" +
      "insert into surveys values (1, 2025); insert into declarations values (5, 1, 1);" +
      "insert into declaration_installations values (5, 1);" +
      "insert into irrigation_types values (1, 'Goutte à goutte');" +
      "insert into declaration_usages (iddeclaration, idinstallation, requested, category, idusage, culture, irrigationmode, " +
      "volume) values (5, 1, false, 1, null, 'Maïs', 1, 1200), (5, 1, true, 1, null, 'Maïs', 1, 2000), " +
      "(5, 1, true, 2, 4, null, null, 300);" +
      "insert into declaration_contributors (iddeclaration, contributortype, idinstallation, idcontributor, " +
      "idcontributortemp, name) values (5, 1, null, 1, null, 'GAEC Dupont Fils'), (5, 3, 1, 11, null, 'Alice'), " +
      "(5, 3, 1, null, 7, 'Carl');" +
      "insert into declaration_tanks (iddeclaration, idinstallation, idtank, capacity) values (5, 1, 1, 2000);" +
      "insert into declaration_tanks_periodes values (5, 1, 1, null);" +
      "insert into declaration_pumps (iddeclaration, idinstallation, id, pumptype, materieltype, mobilitycode, rent, " +
      "isshared, assignmentrate) values (5, 1, 100, 1, 1, 1, true, true, 50);")
    // Copies the model tree into the upload directory under the same relative path; Files.walk
    // yields each folder before its content, so directories exist before their files are copied,
    // and REPLACE_EXISTING lets every setUp copy again.
    Files.walk(Paths.get("conf/upload/MODELES")).iterator.asScala.foreach { p =>
      val target = upload.resolve(Paths.get("conf/upload").relativize(p).toString)
      if (Files.isDirectory(p)) Files.createDirectories(target) else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING)
    }
  }

  /**
   * Reads the array at js and returns the string under key for each element in array order; as
   * fails the test on a missing or non-string key.
   */
  private def strings(js: JsLookupResult, key: String) = js.as[Seq[JsValue]].map(o => (o \ key).as[String])

  /**
   * Checks the relative file name the queue answers, then that the file under the upload directory
   * begins with the PDF signature.
   */
  private def assertPdf(queue: String, name: String): Unit = {
    val file = (Json.parse(TestSupport.call(queue, Json.obj("id" -> 5))) \ "file").as[String]
    assertEquals(name, file)
    assertEquals("%PDF", new String(Files.readAllBytes(upload.resolve(file)).take(4), "US-ASCII"))
  }

  @Test def emptyFormHoldsTheExploitationsPoints(): Unit = {
    val json = Json.parse(TestSupport.call("getEmptyDeclarationEditionJson", Json.obj("id" -> 5)))
    // Contact 10, named by the exploitation, supplies the legal user, with civility code 1
    // resolved to M.; dates are written day/month/year.
    assertEquals(Seq(2025, "E1", "GAEC Dupont", "PAC1", "01/05/1970", "Nantes", "Jean Dupont", "M."), Seq((json \ "year").as[Int],
      (json \ "codeExploitation").as[String]) ++ Seq("nameUser", "pacageUser", "birthDateUser", "cityUser")
      .map(k => (json \ "user" \ k).as[String]) ++ Seq("nameLegalUser", "civilityLegalUser").map(k => (json \ "legalUser" \ k).as[String]))
    assertEquals(Seq("P1", "P2"), strings(json \ "link_samplingPoints", "codeInstallation"))
    val p1 = json \ "link_samplingPoints" \ 0
    // Each label is resolved from a sandre code: lisa 5 gives Sables and its code 123AB, type 1
    // Souterrain, nature 2 Nappe.
    assertEquals(Seq("Utilisé", "Nantes", "Erdre", "Sables", "123AB", "Souterrain", "Nappe"), Seq("statusUse",
      "cityInstallation", "watershedInstallation", "lisaNameInstallation", "lisaSandreCodeInstallation",
      "sampleTypeNameInstallation", "sampleNatureNameInstallation").map(k => (p1 \ k).as[String]))
    // The empty form takes both owners from sampling_point_owners, including contact 12 who has no
    // city.
    assertEquals(Seq("Alice", "Bob"), strings(p1 \ "link_owners", "nameOwner"))
    assertEquals(Seq("Forage"), strings(p1 \ "link_samplingWorks", "typeWork"))
    // Capacity 1500 is written 1,500; the two period rows give Hiver (period code 1) and Mars
    // (detail code 3) joined by a space, and unset fields are empty strings.
    assertEquals(Json.obj("idWaterStorage" -> 1, "capacity" -> "1,500", "recoveryFlow" -> "", "fillingMode" -> "",
      "fillingType" -> "", "fillingPeriod" -> "Hiver Mars"), (p1 \ "link_waterStorages" \ 0).as[JsValue])
    val pump = p1 \ "link_equipments" \ 0
    // The total volume 800 matches the gap between the two type 2 indexes, 1800 − 1000.
    assertEquals(Seq("PMP-1", "Immergée", "Pompe", "Fixe", "NON", "OUI", "800"), Seq("numberEquipment", "typeEquipment",
      "natureEquipment", "categoryEquipment", "isRented", "isShared", "totalVolume").map(k => (pump \ k).as[String]))
    // The estimate 300 matches the type 1 volume of 2024 rather than the 99 of 2023, while all
    // five chronicle rows stay listed.
    assertEquals(300.0, (pump \ "totalVolumeEstimatedDb").as[Double], 0)
    assertEquals(5, (pump \ "link_count_volume").as[Seq[JsValue]].size)
    // The last index matches the type 2 reading with the latest date, 1800 on 2025-03-01, not the
    // null of 2024.
    assertEquals(Json.obj("idCountingEquipment" -> 100, "numberCountingEquipment" -> "PMP-1", "lastIndex" -> 1800,
      "lastIndexDate" -> "01/03/2025"), (p1 \ "link_countingEquipments" \ 0).as[JsValue])
    // The file name joins the exploitation code and the survey year.
    assertPdf("createEmptyDeclaration", "Declaration_E1_2025.pdf")
  }

  @Test def synthesisHoldsTheDeclarationsUpdatesAndTheLeftOutPoint(): Unit = {
    val json = Json.parse(TestSupport.call("getFullDeclarationEditionJson", Json.obj("id" -> 5)))
    // The name comes from the declaration's type 1 contributor row, while the sandre code stays
    // that of contributor 1.
    assertEquals("GAEC Dupont Fils", (json \ "user" \ "nameUser").as[String])
    assertEquals("S1", (json \ "user" \ "sandreUser").as[String])
    // P2 belongs to the exploitation but not to the declaration, hence Non Utilisé.
    assertEquals(Seq("Utilisé", "Non Utilisé"), strings(json \ "link_samplingPoints", "statusUse"))
    val p1 = json \ "link_samplingPoints" \ 0
    assertEquals(Seq("Alice", "Carl"), strings(p1 \ "link_owners", "nameOwner"))
    // Owners come from the declaration's type 3 rows; the second has no idcontributor, so its
    // idOwner 7 is the idcontributortemp.
    assertEquals(Seq(11, 7), (p1 \ "link_owners").as[Seq[JsValue]].map(o => (o \ "idOwner").as[Int]))
    assertEquals(Seq("2,000"), strings(p1 \ "link_waterStorages", "capacity"))
    assertEquals(Seq("Hiver"), strings(p1 \ "link_waterStorages", "fillingPeriod"))
    // The declared pump is shared with assignment rate 50, written after OUI as a double.
    assertEquals(Seq("OUI 50.0"), strings(p1 \ "link_equipments", "isShared"))
    assertEquals(Seq("800"), strings(p1 \ "link_equipments", "totalVolume"))
    val used = p1 \ "link_uses" \ 0
    // Used uses hold only the non-requested row: 1200 of irrigation, no other-use volume (so an
    // empty string) and a total of 1,200.
    assertEquals(Seq("1,200", "", "1,200"), Seq("totalRequestedIrrigation", "totalRequestedOther", "totalRequested")
      .map(k => (used \ k).as[String]))
    assertEquals(Seq("Goutte à goutte"), strings(used \ "link_irrigated_uses", "irrigationMode"))
    val requested = p1 \ "link_requested_uses" \ 0
    // Requested uses add the irrigation 2000 and the other use 300 into 2,300.
    assertEquals(Seq("2,000", "300", "2,300"), Seq("totalRequestedIrrigation", "totalRequestedOther", "totalRequested")
      .map(k => (requested \ k).as[String]))
    assertEquals(Seq("Abreuvement"), strings(requested \ "link_other_uses", "usage"))
    val p2 = json \ "link_samplingPoints" \ 1
    assertEquals("P2", (p2 \ "codeInstallation").as[String])
    // A point outside the declaration gets no link_uses key at all.
    assertTrue((p2 \ "link_uses").toOption.isEmpty)
    assertPdf("createSynthese", "Synthese_E1_2025.pdf")
  }

  /**
   * Each queue answers {"error":400} when the message has idx instead of id.
   */
  @Test def aMalformedMessageIsABadRequest(): Unit =
    Seq("getEmptyDeclarationEditionJson", "getFullDeclarationEditionJson", "createSynthese").foreach(queue =>
      assertEquals(Json.obj("error" -> 400), Json.parse(TestSupport.call(queue, Json.obj("idx" -> 5)))))
}
