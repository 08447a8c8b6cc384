// Stand-in for the outside library fr.aquasys.daeau (watersheds referential), which can't be had:
// reads the watersheds table of stubs/schema.sql.
package fr.aquasys.daeau.referentials.watershed.itf

import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import play.api.db.Database

case class Watershed(id: Int, name: Option[String])

@ImplementedBy(classOf[AnormWatershedDao])
trait WatershedDao {
  def get(id: Int): Option[Watershed]
}

class AnormWatershedDao @Inject()(database: Database) extends WatershedDao {
  override def get(id: Int): Option[Watershed] = database.withConnection { implicit c =>
    SQL"select * from watersheds where id = $id".as(Macro.namedParser[Watershed].singleOpt)
  }
}
