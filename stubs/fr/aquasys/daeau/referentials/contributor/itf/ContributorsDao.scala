// Stand-in for the outside library fr.aquasys.daeau (contributors referential), which can't be had:
// reads the contributors table of stubs/schema.sql.
package fr.aquasys.daeau.referentials.contributor.itf

import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.referentials.contributor.model.ContributorWithLinks
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormContributorsDao])
trait ContributorsDao {
  def getWithId(id: Int): Option[ContributorWithLinks]
}

class AnormContributorsDao @Inject()(database: Database) extends ContributorsDao {
  override def getWithId(id: Int): Option[ContributorWithLinks] = database.withConnection { implicit c =>
    SQL"select * from contributors where id = $id".as(Macro.namedParser[ContributorWithLinks].singleOpt)
  }
}
