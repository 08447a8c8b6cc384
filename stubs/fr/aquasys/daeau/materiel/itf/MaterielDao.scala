// Stand-in for the outside library fr.aquasys.daeau (equipment), which can't be had:
// reads the various_materiels, pumps and materiel_chronicles tables of stubs/schema.sql.
package fr.aquasys.daeau.materiel.itf

import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.materiel.domain.model.MaterielChronicle
import fr.aquasys.daeau.materiel.domain.model.pump.Pump
import fr.aquasys.daeau.materiel.domain.model.variousMateriel.VariousMateriel
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormMaterielDao])
trait MaterielDao {
  /** The equipment set up on an installation. */
  def getVariousMateriels(idInstallation: Long): Seq[VariousMateriel]

  def getVariousMateriel(id: Int): Option[VariousMateriel]

  def getPump(id: Int): Option[Pump]

  def getChronicles(idMateriel: Int): Seq[MaterielChronicle]
}

class AnormMaterielDao @Inject()(database: Database) extends MaterielDao {
  private val materiel = Macro.namedParser[VariousMateriel]

  override def getVariousMateriels(idInstallation: Long): Seq[VariousMateriel] = database.withConnection { implicit c =>
    SQL"select * from various_materiels where idinstallation = $idInstallation order by id".as(materiel.*)
  }

  override def getVariousMateriel(id: Int): Option[VariousMateriel] = database.withConnection { implicit c =>
    SQL"select * from various_materiels where id = $id".as(materiel.singleOpt)
  }

  override def getPump(id: Int): Option[Pump] = database.withConnection { implicit c =>
    SQL"select * from pumps where id = $id".as(Macro.namedParser[Pump].singleOpt)
  }

  override def getChronicles(idMateriel: Int): Seq[MaterielChronicle] = database.withConnection { implicit c =>
    SQL"select * from materiel_chronicles where idmateriel = $idMateriel order by measuredate"
      .as(Macro.namedParser[MaterielChronicle].*)
  }
}
