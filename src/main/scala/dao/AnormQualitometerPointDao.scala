package dao

import anorm._
import dao.itf.QualitometerPointDao
import javax.inject.Inject
import model.QualitometerPoint
import play.api.db.Database

class AnormQualitometerPointDao @Inject()()(implicit database: Database) extends QualitometerPointDao {
  /** The station's sampling points on the support (e.g. "031" water, "41" fish); None when no support is given. */
  override def find(stationId: Double, support: Option[String]): Option[Seq[QualitometerPoint]] = {
    database.withConnection { implicit c =>
      support.map(s =>
        SQL"""select * from qualitometres_points where codequalitometre = ${stationId.toInt} and codesupport = $s
              order by codepoint""".as(QualitometerPoint.parser.*))
    }
  }
}
