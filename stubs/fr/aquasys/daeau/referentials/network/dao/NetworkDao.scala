// Stand-in for the outside library fr.aquasys.daeau (networks referential), which can't be had:
// reads the networks table of stubs/schema.sql.
package fr.aquasys.daeau.referentials.network.dao

import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import play.api.db.Database

case class Network(code: Int, name: Option[String], mnemonic: Option[String])

@ImplementedBy(classOf[AnormNetworkDao])
trait NetworkDao {
  def getByIds(ids: Seq[Int]): Seq[Network]
}

class AnormNetworkDao @Inject()(database: Database) extends NetworkDao {
  override def getByIds(ids: Seq[Int]): Seq[Network] = database.withConnection { implicit c =>
    SQL"select * from networks where code in ($ids) order by code".as(Macro.namedParser[Network].*)
  }
}
