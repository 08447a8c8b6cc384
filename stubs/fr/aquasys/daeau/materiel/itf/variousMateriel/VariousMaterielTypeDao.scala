// Stand-in for the outside library fr.aquasys.daeau (equipment), which can't be had:
// reads the various_materiel_types table of stubs/schema.sql.
package fr.aquasys.daeau.materiel.itf.variousMateriel

import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.materiel.domain.model.variousMateriel.VariousMaterielType
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormVariousMaterielTypeDao])
trait VariousMaterielTypeDao {
  def getVariousMaterielType(id: Int): Option[VariousMaterielType]
}

class AnormVariousMaterielTypeDao @Inject()(database: Database) extends VariousMaterielTypeDao {
  override def getVariousMaterielType(id: Int): Option[VariousMaterielType] = database.withConnection { implicit c =>
    SQL"select name from various_materiel_types where id = $id".as(Macro.namedParser[VariousMaterielType].singleOpt)
  }
}
