/*
 * Builds an installation's visit report for one campaign. The installation comes from its DAO; the
 * campaign name, visit date, visitor and observations come from one joined query; the town name
 * comes from the city DAO. The result is returned with a file path under EDITION/.
 */
package controllers.fileExport

import anorm.SqlParser._
import anorm._
import domain.edition.installation.EditionInstallation
import fr.aquasys.daeau.installation.itf.InstallationDao
import fr.aquasys.daeau.referentials.city.itf.CityDao
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database

class InstallationEdition @Inject()(implicit database: Database, installationDao: InstallationDao, cityDao: CityDao) {

  /**
   * The installation, the campaign and its visit of that installation, and the user who asks. The target name is
   * relative to UPLOAD_DIRECTORY, under EDITION/.
   */
  def getExportInstallationVisit(campaignCode: Long, idInstallation: Int, user: String): (EditionInstallation, String) = {
    // Throws NoSuchElementException when the installation id is unknown.
    val installation = installationDao.get(idInstallation).get
    val (campaignName, visitDate, visitor, observations) = database.withConnection { implicit c =>
      // single throws unless exactly one visit of this installation exists in that campaign.
      SQL"""select c.name, v.visitdate, v.visitor, v.observations from installation_campaigns c
            inner join installation_visits v on v.idcampaign = c.id
            where c.id = $campaignCode and v.idinstallation = $idInstallation"""
        .as((get[Option[String]]("name") ~ get[Option[DateTime]]("visitdate") ~ get[Option[String]]("visitor") ~
          get[Option[String]]("observations")).map(flatten).single)
    }
    // With no townCode the city lookup uses ""; the path prefers the installation code, for
    // example code Some("I1") and campaign 3 give "EDITION/visite_I1_campagne_3.pdf", while no
    // code gives the id.
    val edition = EditionInstallation(Some(installation.id), installation.code, installation.name,
      cityDao.get(installation.townCode.getOrElse("")).flatMap(_.name), installation.townCode, installation.x,
      installation.y, installation.projection, installation.comments, Some(campaignCode), campaignName,
      visitDate.map(_.toString("dd/MM/YYYY")), visitor, observations, Some(user))
    (edition, s"EDITION/visite_${installation.code.getOrElse(idInstallation)}_campagne_$campaignCode.pdf")
  }
}
