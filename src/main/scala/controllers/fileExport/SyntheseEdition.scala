/*
 * Builds the declaration synthesis, reusing the EmptyDeclarationEdition helpers through the
 * import. The declared points take owners, tanks, uses and pumps as the declaration records them.
 * The exploitation's points that the declaration leaves out are built as on the empty form. The
 * user and the legal user prefer the contributors updated in the declaration over the
 * exploitation's own. The used points come first in the result, followed by the unused ones.
 */
package controllers.fileExport

import domain.edition.agri.declaration.samplingPoint._
import domain.edition.agri.declaration.samplingPoint.useFull.{EditionIrrigatedUse, EditionOtherUse, EditionVariousUse}
import domain.edition.agri.declaration.{EditionDeclaration, EditionLegalUser, EditionSamplingPoint, EditionUser}
import fr.aquasys.daeau.agri_mobile.exploitation.itf.ExploitationDao
import fr.aquasys.daeau.agri_mobile.links.declaration.usage.DeclarationUsage
import fr.aquasys.daeau.agri_mobile.referencial.irrigations.model.TypeIrrigation
import fr.aquasys.daeau.agri_mobile.survey.domain.DeclarationWithLinks
import fr.aquasys.daeau.agri_mobile.survey.itf.DeclarationDao
import fr.aquasys.daeau.installation.itf.InstallationDao
import fr.aquasys.daeau.materiel.itf.MaterielDao
import fr.aquasys.daeau.materiel.itf.variousMateriel.VariousMaterielTypeDao
import fr.aquasys.daeau.referentials.city.itf.CityDao
import fr.aquasys.daeau.referentials.contact.ContactDao
import fr.aquasys.daeau.referentials.contributor.itf.ContributorsDao
import fr.aquasys.daeau.referentials.sandreCode.dao.SandreCodeDao
import javax.inject.Inject

/**
 * The synthesis of a declaration: the exploitation's data as the declaration updates them, its
 * declared points ("Utilisé") and the exploitation's points it leaves out ("Non Utilisé").
 */
class SyntheseEdition @Inject() (implicit emptyDeclarationEdition: EmptyDeclarationEdition,
                                 declarationDao: DeclarationDao, exploitationDao: ExploitationDao,
                                 contributorsDao: ContributorsDao, contactDao: ContactDao,
                                 installationDao: InstallationDao, materielDao: MaterielDao,
                                 sandreCodeDao: SandreCodeDao, cityDao: CityDao,
                                 variousMaterielTypeDao: VariousMaterielTypeDao) {
  import emptyDeclarationEdition._

  /** (edition, file name relative to UPLOAD_DIRECTORY, survey year, the declaration). */
  def getSynthese(id: Int): (EditionDeclaration, String, Int, DeclarationWithLinks) = {
    val (declaration, exploitation) = getDeclaration(id)
    val idDeclaration = declaration.idDeclaration
    // Loaded once and shared by every irrigated use of every point.
    val irrigationModes = declarationDao.getTypesIrrigation
    val declared = declarationDao.getInstallations(idDeclaration)
    // Declared installations that are not found are dropped.
    val usedPoints = declared.flatMap { point =>
      installationDao.get(point.idInstallation).map { installation =>
        val sample = exploitationDao.getSample(installation.id)
        val usages = declarationDao.getUsages(idDeclaration, installation.id)
        // A declared pump whose materiel is not found is dropped; the pump id is narrowed to Int
        // for the lookup.
        val pumps = declarationDao.getPumps(idDeclaration, installation.id).flatMap { pump =>
          materielDao.getVariousMateriel(pump.id.toInt)
            .map(materiel => new EditionEquipment(pump, materiel, materielDao.getChronicles(materiel.id), declaration.year))
        }
        // Owners and tanks come from the declaration and works from the exploitation. Uses not
        // marked requested fill the use slot and requested ones fill the last slot. Counting
        // equipment is the installation's own (getEquipments._2), while the equipment list is the
        // declared pumps.
        new EditionSamplingPoint(point, installation, sample, declaration, sample.flatMap(_.cadastre),
          sample.flatMap(_.watershed), sample.flatMap(_.resourceName), sample.flatMap(_.managementUnit),
          sample.flatMap(_.subManagementUnit), getLisa(sample).map(_.name), getLisa(sample).flatMap(_.reference),
          Some(declarationDao.getUpdatedOwners(idDeclaration, installation.id).map(new EditionOwner(_))),
          Some(getSamplingWorks(installation.id)),
          Some(declarationDao.getTanks(idDeclaration, installation.id).map(new EditionWaterStorage(_))),
          Some(Seq(getUse(usages.filterNot(_.requested), irrigationModes))), Some(pumps),
          Some(getEquipments(installation.id, declaration.year)._2),
          Some(Seq(getUse(usages.filter(_.requested), irrigationModes))))
      }
    }
    // Exploitation points whose installation is declared are filtered out; a point with no
    // idInstallation passes the filter but is then dropped by the flatMap.
    val unusedPoints = exploitationDao.getSamplingPoints(exploitation.id)
      .filterNot(point => declared.exists(d => point.idInstallation.contains(d.idInstallation))).flatMap { point =>
        point.idInstallation.flatMap(installationDao.get).map { installation =>
          val sample = exploitationDao.getSample(installation.id)
          val (equipments, countingEquipments) = getEquipments(installation.id, declaration.year)
          // This constructor takes the exploitation and installation ids explicitly and leaves the
          // requested-use slot None.
          new EditionSamplingPoint(Some(point.idExploitation), point.idInstallation, installation, sample, declaration,
            sample.flatMap(_.cadastre), sample.flatMap(_.watershed), sample.flatMap(_.resourceName),
            sample.flatMap(_.managementUnit), sample.flatMap(_.subManagementUnit), getLisa(sample).map(_.name),
            getLisa(sample).flatMap(_.reference), Some(getOwners(installation.id)), Some(getSamplingWorks(installation.id)),
            Some(getWaterStorages(installation.id)), None, Some(equipments), Some(countingEquipments), None)
        }
      }

    val pacage = exploitation.pacage.getOrElse("")
    val contributor = exploitation.idContributor.flatMap(contributorsDao.getWithId)
    // The updated contributor of type 1 is preferred, carrying the exploitation contributor's
    // sandre; otherwise the exploitation's contributor is used, and with neither the user is None.
    val user = declarationDao.getUpdatedContributors(idDeclaration, 1).headOption
      .map(new EditionUser(_, pacage, exploitation.birthDate, contributor.flatMap(_.sandre)))
      .orElse(contributor.map(new EditionUser(_, pacage, exploitation.birthDate)))
    val contact = exploitation.idLegalRepresentative.flatMap(contactDao.get)
    // Type 2 is the updated legal user. When both it and the contact exist they are merged, with
    // civility defaulting to -1. When only one exists it is used alone, and the empty legal user
    // is the fallback.
    val legalUser = (declarationDao.getUpdatedContributors(idDeclaration, 2).headOption, contact) match {
      case (Some(updated), Some(c)) =>
        EditionLegalUser.toEditionLegalUser(updated, c.civility.fold(-1L)(_.toLong), c.birthdate)
      case (Some(updated), None) => new EditionLegalUser(updated)
      case (None, Some(c)) => new EditionLegalUser(c)
      case _ => EditionLegalUser()
    }
    (EditionDeclaration(idDeclaration, declaration.year, exploitation.code, user, legalUser, usedPoints ++ unusedPoints),
      targetName("Synthese", exploitation, declaration.year), declaration.year, declaration)
  }

  /** The uses by category (1 irrigation, 2 other, 3 various) with their total volumes. */
  def getUse(usages: Seq[DeclarationUsage], irrigationModes: Seq[TypeIrrigation]): EditionUse = {
    // Volumes are summed, skipping absent ones, and then truncated; for example, Some(100.0), None
    // and Some(50.5) give 150. The last total covers all usages, including categories other than 1
    // to 3.
    def of(category: Int) = usages.filter(_.category == category)
    def total(uses: Seq[DeclarationUsage]) = uses.flatMap(_.volume).sum.toInt
    new EditionUse(of(1).map(new EditionIrrigatedUse(_, irrigationModes)), total(of(1)),
      of(2).map(new EditionOtherUse(_)), total(of(2)), of(3).map(new EditionVariousUse(_)), total(of(3)), total(usages))
  }
}
