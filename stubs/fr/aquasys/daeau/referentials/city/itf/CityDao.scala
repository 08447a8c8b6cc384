// Stand-in for the outside library fr.aquasys.daeau (towns referential), which can't be had:
// reads the cities table of stubs/schema.sql.
package fr.aquasys.daeau.referentials.city.itf

import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import play.api.db.Database

case class City(code: String, name: Option[String])

@ImplementedBy(classOf[AnormCityDao])
trait CityDao {
  def get(code: String): Option[City]
}

class AnormCityDao @Inject()(database: Database) extends CityDao {
  override def get(code: String): Option[City] = database.withConnection { implicit c =>
    SQL"select code, name from cities where code = $code".as(Macro.namedParser[City].singleOpt)
  }
}
