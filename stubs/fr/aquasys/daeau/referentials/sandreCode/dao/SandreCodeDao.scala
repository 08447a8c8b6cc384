// Stand-in for the outside library fr.aquasys.daeau (sandre codes referential), which can't be had:
// reads the sandre_codes table of stubs/schema.sql.
package fr.aquasys.daeau.referentials.sandreCode.dao

import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.referentials.sandreCode.model.SandreCode
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormSandreCodeDao])
trait SandreCodeDao {
  def findByCode(field: String, code: Int): Option[SandreCode]

  def getAll(): Seq[SandreCode]
}

class AnormSandreCodeDao @Inject()(database: Database) extends SandreCodeDao {
  private val parser = Macro.namedParser[SandreCode]

  override def findByCode(field: String, code: Int): Option[SandreCode] = database.withConnection { implicit c =>
    SQL"select * from sandre_codes where field = $field and code = $code".as(parser.singleOpt)
  }

  override def getAll(): Seq[SandreCode] = database.withConnection { implicit c =>
    SQL"select * from sandre_codes".as(parser.*)
  }
}
