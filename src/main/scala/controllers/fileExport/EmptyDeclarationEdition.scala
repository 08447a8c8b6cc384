/*
 * Assembles the pre-filled declaration form from a declaration id. It loads the declaration and
 * its exploitation, then builds one edition point per exploitation sampling point whose
 * installation exists, with sample data, owners, works, tanks and equipment. The user comes from
 * the exploitation's contributor and the legal user from its contact. The helpers are public, and
 * SyntheseEdition imports them from an injected instance. The DAOs are implicit so that edition
 * constructors taking an implicit SandreCodeDao receive it.
 */
package controllers.fileExport

import domain.edition.agri.declaration.samplingPoint._
import domain.edition.agri.declaration.{EditionDeclaration, EditionLegalUser, EditionSamplingPoint, EditionUser}
import fr.aquasys.daeau.agri_mobile.exploitation.domain.Exploitation
import fr.aquasys.daeau.agri_mobile.exploitation.itf.ExploitationDao
import fr.aquasys.daeau.agri_mobile.links.exploitation.samplingPoint.sample.InstallationSample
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
 * The empty (pre-filled) form of a declaration: the exploitation's user, legal representative and
 * sampling points as the exploitation knows them.
 */
class EmptyDeclarationEdition @Inject() (implicit declarationDao: DeclarationDao, exploitationDao: ExploitationDao,
                                         contributorsDao: ContributorsDao, contactDao: ContactDao,
                                         installationDao: InstallationDao, materielDao: MaterielDao,
                                         sandreCodeDao: SandreCodeDao, cityDao: CityDao,
                                         variousMaterielTypeDao: VariousMaterielTypeDao) {

  /** (edition, file name relative to UPLOAD_DIRECTORY, survey year). */
  def getEmptyDeclaration(id: Int): (EditionDeclaration, String, Int) = {
    // Throws when either the declaration or its exploitation is unknown.
    val (declaration, exploitation) = getDeclaration(id)
    // A point with no idInstallation, or whose installation is not found, yields None and is
    // dropped by the flatMap.
    val points = exploitationDao.getSamplingPoints(exploitation.id).flatMap { point =>
      point.idInstallation.flatMap(installationDao.get).map { installation =>
        val sample = exploitationDao.getSample(installation.id)
        // Equipment readings are taken for the declaration's survey year.
        val (equipments, countingEquipments) = getEquipments(installation.id, declaration.year)
        // The slot where the synthesis passes the declared uses is None on this form; getLisa runs
        // twice, once for the name and once for the reference.
        new EditionSamplingPoint(point, installation, sample, declaration, sample.flatMap(_.cadastre),
          sample.flatMap(_.watershed), sample.flatMap(_.resourceName), sample.flatMap(_.managementUnit),
          sample.flatMap(_.subManagementUnit), getLisa(sample).map(_.name), getLisa(sample).flatMap(_.reference),
          Some(getOwners(installation.id)), Some(getSamplingWorks(installation.id)), Some(getWaterStorages(installation.id)),
          None, Some(equipments), Some(countingEquipments))
      }
    }
    // The user is None when the exploitation has no contributor id or the contributor is not
    // found; a missing pacage becomes "".
    val user = exploitation.idContributor.flatMap(contributorsDao.getWithId)
      .map(new EditionUser(_, exploitation.pacage.getOrElse(""), exploitation.birthDate))
    // With no legal representative, or an unknown contact, the empty EditionLegalUser() is used.
    val legalUser = exploitation.idLegalRepresentative.flatMap(contactDao.get)
      .fold(EditionLegalUser())(new EditionLegalUser(_))
    (EditionDeclaration(declaration.idDeclaration, declaration.year, exploitation.code, user, legalUser, points),
      targetName("Declaration", exploitation, declaration.year), declaration.year)
  }

  def getDeclaration(id: Int): (DeclarationWithLinks, Exploitation) = {
    // A plain Exception with the missing id; in Main this becomes an error 500 reply.
    val declaration = declarationDao.get(id).getOrElse(throw new Exception(s"Unknown declaration $id"))
    (declaration, exploitationDao.get(declaration.idExploitation)
      .getOrElse(throw new Exception(s"Unknown exploitation ${declaration.idExploitation}")))
  }

  /**
   * The exploitation code is preferred over its id; for example, prefix "Declaration", code
   * Some("E12"), year 2020 gives "Declaration_E12_2020.pdf", and no code with id 7 gives
   * "Declaration_7_2020.pdf".
   */
  def targetName(prefix: String, exploitation: Exploitation, year: Int): String =
    s"${prefix}_${exploitation.code.getOrElse(exploitation.id.toString)}_$year.pdf"

  /**
   * None when there is no sample or no lisaDbCode; otherwise the code is looked up in the "BDLISA"
   * list.
   */
  def getLisa(sample: Option[InstallationSample]) =
    sample.flatMap(_.lisaDbCode).flatMap(sandreCodeDao.findByCode("BDLISA", _))

  /**
   * Owner ids whose contact is not found are skipped.
   */
  def getOwners(idInstallation: Long): Seq[EditionOwner] =
    exploitationDao.getOwnerIds(idInstallation).flatMap(contactDao.get(_)).map(new EditionOwner(_))

  def getSamplingWorks(idInstallation: Long): Seq[EditionSamplingWork] =
    exploitationDao.getSamplingWorks(idInstallation).map(new EditionSamplingWork(_))

  def getWaterStorages(idInstallation: Long): Seq[EditionWaterStorage] =
    exploitationDao.getTanks(idInstallation).map(new EditionWaterStorage(_))

  /** The installation's equipment, and those of them that have index readings as counting equipment. */
  def getEquipments(idInstallation: Long, year: Int): (Seq[EditionEquipment], Seq[EditionCountingEquipment]) = {
    // Chronicles are read once per materiel and reused by both results.
    val materiels = materielDao.getVariousMateriels(idInstallation).map(m => (m, materielDao.getChronicles(m.id)))
    (materiels.map { case (materiel, chronicles) =>
      // Four cases: with or without a pump, each with or without chronicles; only the cases with
      // chronicles pass the year.
      materielDao.getPump(materiel.id) match {
        case Some(pump) if chronicles.isEmpty => new EditionEquipment(materiel, pump)
        case Some(pump) => new EditionEquipment(materiel, pump, chronicles, year)
        case None if chronicles.isEmpty => new EditionEquipment(materiel)
        case None => new EditionEquipment(materiel, chronicles, year)
      }
    }, materiels.collect { case (materiel, chronicles) if chronicles.exists(_.measureType == 2) =>
      new EditionCountingEquipment(materiel, chronicles)
    })
  }
}
