// Stand-in for the outside library fr.aquasys.daeau (installations), which can't be had:
// reads the installations table of stubs/schema.sql.
package fr.aquasys.daeau.installation.itf

import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.installation.domain.InstallationWithLinks
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormInstallationDao])
trait InstallationDao {
  def get(id: Long): Option[InstallationWithLinks]
}

class AnormInstallationDao @Inject()(database: Database) extends InstallationDao {
  override def get(id: Long): Option[InstallationWithLinks] = database.withConnection { implicit c =>
    SQL"select * from installations where id = $id".as(Macro.namedParser[InstallationWithLinks].singleOpt)
  }
}
