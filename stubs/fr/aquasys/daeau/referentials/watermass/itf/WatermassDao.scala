// Stand-in for the outside library fr.aquasys.daeau (water bodies referential), which can't be had:
// reads the watermasses table of stubs/schema.sql.
package fr.aquasys.daeau.referentials.watermass.itf

import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import play.api.db.Database

case class Watermass(code: String, label: Option[String], europeanCode: Option[String])

@ImplementedBy(classOf[AnormWatermassDao])
trait WatermassDao {
  def get(code: String): Option[Watermass]
}

class AnormWatermassDao @Inject()(database: Database) extends WatermassDao {
  override def get(code: String): Option[Watermass] = database.withConnection { implicit c =>
    SQL"select * from watermasses where code = $code".as(Macro.namedParser[Watermass].singleOpt)
  }
}
