// Stand-in for the outside library fr.aquasys.daeau (agricultural declarations), which can't be had:
// reads the surveys' declarations tables of stubs/schema.sql.
package fr.aquasys.daeau.agri_mobile.survey.itf

import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.agri_mobile.links.declaration.installation.tank.DeclarationTankWithLinks
import fr.aquasys.daeau.agri_mobile.links.declaration.installation.tank.periodes.DeclarationSampleTankPeriode
import fr.aquasys.daeau.agri_mobile.links.declaration.updatedContributor.UpdatedContributorWithLinks
import fr.aquasys.daeau.agri_mobile.links.declaration.updatedPump.UpdatedPump
import fr.aquasys.daeau.agri_mobile.links.declaration.usage.DeclarationUsage
import fr.aquasys.daeau.agri_mobile.referencial.irrigations.model.TypeIrrigation
import fr.aquasys.daeau.agri_mobile.survey.domain.{DeclarationInstallationWithLinks, DeclarationWithLinks}
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormDeclarationDao])
trait DeclarationDao {
  /** The declaration with its survey's year. */
  def get(id: Long): Option[DeclarationWithLinks]

  def getInstallations(idDeclaration: Long): Seq[DeclarationInstallationWithLinks]

  /** The contributors that the declaration updates: type 1 its user, 2 its legal representative. */
  def getUpdatedContributors(idDeclaration: Long, contributorType: Int): Seq[UpdatedContributorWithLinks]

  def getUpdatedOwners(idDeclaration: Long, idInstallation: Long): Seq[UpdatedContributorWithLinks]

  def getTanks(idDeclaration: Long, idInstallation: Long): Seq[DeclarationTankWithLinks]

  def getPumps(idDeclaration: Long, idInstallation: Long): Seq[UpdatedPump]

  def getUsages(idDeclaration: Long, idInstallation: Long): Seq[DeclarationUsage]

  def getTypesIrrigation: Seq[TypeIrrigation]
}

class AnormDeclarationDao @Inject()(database: Database) extends DeclarationDao {
  private val contributor = Macro.namedParser[UpdatedContributorWithLinks]

  override def get(id: Long): Option[DeclarationWithLinks] = database.withConnection { implicit c =>
    SQL"""select d.iddeclaration, d.idexploitation, s.year from declarations d join surveys s on s.id = d.idsurvey
         where d.iddeclaration = $id"""
      .as(Macro.namedParser[DeclarationWithLinks].singleOpt)
  }

  override def getInstallations(idDeclaration: Long): Seq[DeclarationInstallationWithLinks] =
    database.withConnection { implicit c =>
      SQL"""select d.idexploitation, di.idinstallation from declaration_installations di
           join declarations d on d.iddeclaration = di.iddeclaration where di.iddeclaration = $idDeclaration
           order by di.idinstallation""".as(Macro.namedParser[DeclarationInstallationWithLinks].*)
    }

  override def getUpdatedContributors(idDeclaration: Long, contributorType: Int): Seq[UpdatedContributorWithLinks] =
    database.withConnection { implicit c =>
      SQL"""select * from declaration_contributors where iddeclaration = $idDeclaration
           and contributortype = $contributorType""".as(contributor.*)
    }

  override def getUpdatedOwners(idDeclaration: Long, idInstallation: Long): Seq[UpdatedContributorWithLinks] =
    database.withConnection { implicit c =>
      SQL"""select * from declaration_contributors where iddeclaration = $idDeclaration and contributortype = 3
           and idinstallation = $idInstallation order by name""".as(contributor.*)
    }

  override def getTanks(idDeclaration: Long, idInstallation: Long): Seq[DeclarationTankWithLinks] =
    database.withConnection { implicit c =>
      val tanks = SQL"""select * from declaration_tanks where iddeclaration = $idDeclaration
                       and idinstallation = $idInstallation order by idtank""".as((
        SqlParser.get[Long]("idtank") ~ SqlParser.get[Option[Double]]("capacity") ~
        SqlParser.get[Option[Double]]("recoveryflow") ~ SqlParser.get[Option[Int]]("fillingmode") ~
        SqlParser.get[Option[Int]]("fillingtype") ~ SqlParser.get[Option[Double]]("usedpercentage") ~
        SqlParser.get[Option[String]]("comment")).map { case id ~ capacity ~ flow ~ mode ~ fillingType ~ used ~ comment =>
        DeclarationTankWithLinks(Some(id), capacity, flow, mode, fillingType, None, used, comment)
      }.*)
      tanks.map(tank => tank.copy(link_periodes = Some(
        SQL"""select * from declaration_tanks_periodes where iddeclaration = $idDeclaration and idtank = ${tank.idTank}
             order by idperiode""".as(Macro.namedParser[DeclarationSampleTankPeriode].*))))
    }

  override def getPumps(idDeclaration: Long, idInstallation: Long): Seq[UpdatedPump] = database.withConnection { implicit c =>
    SQL"""select * from declaration_pumps where iddeclaration = $idDeclaration and idinstallation = $idInstallation
         order by id""".as(Macro.namedParser[UpdatedPump].*)
  }

  override def getUsages(idDeclaration: Long, idInstallation: Long): Seq[DeclarationUsage] =
    database.withConnection { implicit c =>
      SQL"""select * from declaration_usages where iddeclaration = $idDeclaration and idinstallation = $idInstallation
           order by id""".as(Macro.namedParser[DeclarationUsage].*)
    }

  override def getTypesIrrigation: Seq[TypeIrrigation] = database.withConnection { implicit c =>
    SQL"select * from irrigation_types".as(Macro.namedParser[TypeIrrigation].*)
  }
}
