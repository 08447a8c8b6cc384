// Stand-in for the outside library fr.aquasys.daeau (aquifers referential), which can't be had:
// reads the aquifers table of stubs/schema.sql.
package fr.aquasys.daeau.referentials.aquifer.itf

import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import play.api.db.Database

case class Aquifer(code: String, name: Option[String], margatCode: Option[String])

@ImplementedBy(classOf[AnormAquiferDao])
trait AquiferDao {
  def getAquifer(code: String): Option[Aquifer]
}

class AnormAquiferDao @Inject()(database: Database) extends AquiferDao {
  override def getAquifer(code: String): Option[Aquifer] = database.withConnection { implicit c =>
    SQL"select * from aquifers where code = $code".as(Macro.namedParser[Aquifer].singleOpt)
  }
}
