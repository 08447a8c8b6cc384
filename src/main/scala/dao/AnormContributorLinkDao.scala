/*
 * Reads the contributors linked to a quality station in one query.
 */
package dao

import anorm._
import dao.itf.{ContributorLink, ContributorLinkDao}
import javax.inject.Inject
import play.api.db.Database

class AnormContributorLinkDao @Inject()()(implicit database: Database) extends ContributorLinkDao {
  /** The station's contributors by code, each with the contributor's name when it is known. */
  override def getByStationQualito(id: Int): Seq[ContributorLink] = {
    // The left join keeps links whose contributor row is missing, giving a name of None; the
    // parser maps the four columns in order onto the case class fields.
    database.withConnection { implicit c =>
      SQL"""select qi.codeintervenant, qi.typeintervenant, qi.referenceinterne, c.name
            from qualitometres_intervenants qi left join contributors c on c.id = qi.codeintervenant
            where qi.codequalitometre = $id order by qi.codeintervenant"""
        .as(Macro.parser[ContributorLink]("codeintervenant", "typeintervenant", "referenceinterne", "name").*)
    }
  }
}
