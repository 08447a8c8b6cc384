/*
 * Reads the production unit and installation that a station is linked to.
 */
package dao

import anorm._
import dao.itf.{LinkedStation, LinkedStationDao}
import javax.inject.Inject
import play.api.db.Database

class AnormLinkedStationDao @Inject()()(implicit database: Database) extends LinkedStationDao {
  /** A station with no link gives a record with every field empty. */
  override def getLinkedStation(code: String): LinkedStation = {
    database.withConnection { implicit c =>
      // singleOpt throws if the code matches more than one row.
      SQL"""select codeunite, nomunite, codeinstallation, nominstallation from stations_liees
            where codestation = $code"""
        .as(Macro.parser[LinkedStation]("codeunite", "nomunite", "codeinstallation", "nominstallation").singleOpt)
        .getOrElse(LinkedStation(None, None, None, None))
    }
  }
}
