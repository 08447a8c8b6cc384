// Stand-in for the outside library fr.aquasys.daeau (contacts referential), which can't be had:
// reads the contacts table of stubs/schema.sql.
package fr.aquasys.daeau.referentials.contact

import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormContactDao])
trait ContactDao {
  def get(id: Int): Option[Contact]
}

class AnormContactDao @Inject()(database: Database) extends ContactDao {
  override def get(id: Int): Option[Contact] = database.withConnection { implicit c =>
    SQL"select * from contacts where id = $id".as(Macro.namedParser[Contact].singleOpt)
  }
}
