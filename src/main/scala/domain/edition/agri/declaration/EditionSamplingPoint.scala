/*
 * Builds the flattened, JSON-serialisable view of one sampling point for a declaration edition. It
 * combines an installation, its optional sample data and already-built link sections into a single
 * record. Three auxiliary constructors feed the same primary constructor. Along the way they
 * resolve codes into labels through the implicit SandreCodeDao and the city name through the
 * implicit CityDao. The first two constructors mark the point as "Utilisé" and the third as "Non
 * Utilisé". The companion's Jsonx format serialises the result.
 */
package domain.edition.agri.declaration

import ai.x.play.json.Jsonx
import domain.edition.agri.declaration.samplingPoint._
import fr.aquasys.daeau.agri_mobile.exploitation.domain.ExploitationSamplingPointWithLinks
import fr.aquasys.daeau.agri_mobile.links.exploitation.samplingPoint.sample.InstallationSample
import fr.aquasys.daeau.agri_mobile.survey.domain.{DeclarationInstallationWithLinks, DeclarationWithLinks}
import fr.aquasys.daeau.installation.domain.InstallationWithLinks
import fr.aquasys.daeau.referentials.city.itf.CityDao
import fr.aquasys.daeau.referentials.sandreCode.dao.SandreCodeDao
import util.EditionUtil

/**
 * The primary constructor takes every value already resolved, so it performs no lookups; only the
 * auxiliary constructors below call the DAOs. link_requested_uses defaults to None, which is what
 * the first auxiliary constructor leaves it as.
 */
case class EditionSamplingPoint( idDeclaration: Option[Long],
                                 idExploitation: Option[Long],
                                 idInstallation: Option[Long],
                                 codeInstallation: Option[String],
                                 nameInstallation: Option[String],
                                 cityInstallation: Option[String],
                                 inseeCityInstallation: Option[String],
                                 cadastreInstallation: Option[String],
                                 localityInstallation: Option[String],
                                 xcoordinateInstallation: Option[Double],
                                 ycoordinateInstallation: Option[Double],
                                 projectionInstallation: Option[Double],
                                 watershedInstallation: Option[String],
                                 statusUse: Option[String],
                                 sampleTypeNameInstallation: Option[String],
                                 OASISsampleTypeName: Option[String],
                                 sampleNatureNameInstallation: Option[String],
                                 resourceNameInstallation: Option[String],
                                 ugInstallation: Option[String],
                                 sugInstallation: Option[String],
                                 carthageIdInstallation: Option[Int],
                                 carthageNameInstallation: Option[String],
                                 carthageReferenceInstallation: Option[String],
                                 carthageSandreNameInstallation: Option[String],
                                 lisaIdInstallation: Option[Int],
                                 lisaNameInstallation: Option[String],
                                 lisaSandreCodeInstallation: Option[String],
                                 commentInstallation: Option[String],
                                 link_owners: Option[Seq[EditionOwner]],
                                 link_samplingWorks: Option[Seq[EditionSamplingWork]],
                                 link_waterStorages: Option[Seq[EditionWaterStorage]],
                                 link_uses: Option[Seq[EditionUse]],
                                 link_equipments: Option[Seq[EditionEquipment]],
                                 link_countingEquipments: Option[Seq[EditionCountingEquipment]],
                                 link_requested_uses: Option[Seq[EditionUse]] = None) {
  /**
   * Builds the record from an exploitation sampling point, with statusUse fixed to "Utilisé". With
   * a sample whose type and Carthage code are both present, it makes seven DAO calls: one city
   * lookup, two type lookups, one nature lookup and three BDCARTHAGE lookups.
   */
  def this( samplingPoint: ExploitationSamplingPointWithLinks, installation: InstallationWithLinks, sample: Option[InstallationSample],
            declarationWithLinks: DeclarationWithLinks, cadastre: Option[String], watershed: Option[String], resourceName: Option[String],
            ugInstallation: Option[String], sugInstallation: Option[String], dbLisa: Option[String], dbSandreCodeLisa: Option[String],
            link_owners: Option[Seq[EditionOwner]], link_samplingWorks: Option[Seq[EditionSamplingWork]], link_waterStorages: Option[Seq[EditionWaterStorage]],
            link_uses: Option[Seq[EditionUse]], link_equipments: Option[Seq[EditionEquipment]], link_countingEquipments: Option[Seq[EditionCountingEquipment]])
           ( implicit sandreCodeDao: SandreCodeDao, cityDao: CityDao)
  =
    // A missing townCode still triggers cityDao.get with "", and the city name is then whatever
    // that lookup yields. sampleTypeName and OASISsampleTypeName are None when the sample or its
    // type is absent. When the type code has no sandre entry, OASISsampleTypeName becomes
    // Some("Inconnu"); when it has one, it takes that entry's reference.
    this( Some( declarationWithLinks.idDeclaration), Some( samplingPoint.idExploitation), samplingPoint.idInstallation,
      installation.code, installation.name, cityDao.get( installation.townCode.getOrElse( "")).flatMap( _.name), installation.townCode, cadastre,
      installation.location, installation.x, installation.y, installation.projection, watershed, Some( "Utilisé"),

      sample.flatMap( _.sampleType)
        .map( sampleType => EditionUtil.getSandreLabel( sandreCodeDao.findByCode("PREL_AGRI.TYPE_PRELEVEMENT", sampleType))),

      sample.flatMap( sample => sample.sampleType)
        .flatMap( sampleType => sandreCodeDao.findByCode("PREL_AGRI.TYPE_PRELEVEMENT", sampleType)
          .fold( Some( "Inconnu"): Option[String]) { sandreCode => sandreCode.reference}),

      sample.flatMap { sample => sample.sampleType match {
        // The nature code list depends on the sample type: 1 selects the ESO list and 2 the ESU
        // list. A missing sampleNature is looked up as -1, and the result is still wrapped in
        // Some.
        case Some( 1) =>
          Some( EditionUtil.getSandreLabel( sandreCodeDao.findByCode("PREL_AGRI.NATURE_PRELEVEMENT_ESO", sample.sampleNature.getOrElse( -1))))
        case Some( 2) =>
          Some( EditionUtil.getSandreLabel( sandreCodeDao.findByCode("PREL_AGRI.NATURE_PRELEVEMENT_ESU", sample.sampleNature.getOrElse( -1))))
        // Any other present type code, for example 3, uses the generic
        // PREL_AGRI.NATURE_PRELEVEMENT list.
        case Some( _) =>
          Some( EditionUtil.getSandreLabel( sandreCodeDao.findByCode("PREL_AGRI.NATURE_PRELEVEMENT", sample.sampleNature.getOrElse( -1))))
        // With no sample type there is no nature label, even if sampleNature is set.
        case None => None
      }},

      resourceName, ugInstallation, sugInstallation,

      sample.flatMap( _.carthageDbCode),
      sample.flatMap( _.carthageDbCode).map( sampleCarthageDbCode => EditionUtil.getSandreLabelAndReference(
        sandreCodeDao.findByCode("BDCARTHAGE", sampleCarthageDbCode))),
      sample.flatMap( _.carthageDbCode).flatMap( sampleCarthageDbCode => EditionUtil.getSandreReference(
        sandreCodeDao.findByCode("BDCARTHAGE", sampleCarthageDbCode))),
      sample.flatMap( _.carthageDbCode).flatMap( sampleCarthageDbCode => EditionUtil.getSandreName(
        sandreCodeDao.findByCode("BDCARTHAGE", sampleCarthageDbCode))),

      sample.flatMap( _.lisaDbCode), dbLisa, dbSandreCodeLisa,
      installation.comments,

      link_owners, link_samplingWorks, link_waterStorages, link_uses, link_equipments, link_countingEquipments
    )

  /**
   * Builds the record from a declaration installation, again with statusUse "Utilisé". Unlike the
   * first constructor, it takes both ids from the declaration installation, wrapped in Some, and
   * it passes link_requested_uses through.
   */
  def this( declarationInstallation: DeclarationInstallationWithLinks, installation: InstallationWithLinks,
            sample: Option[InstallationSample], declarationWithLinks: DeclarationWithLinks, cadastre: Option[String],
            watershed: Option[String], resourceName: Option[String], ugInstallation: Option[String], sugInstallation: Option[String],
            dbLisa: Option[String], dbSandreCodeLisa: Option[String], link_owners: Option[Seq[EditionOwner]],
            link_samplingWorks: Option[Seq[EditionSamplingWork]], link_waterStorages: Option[Seq[EditionWaterStorage]],
            link_uses: Option[Seq[EditionUse]], link_equipments: Option[Seq[EditionEquipment]],
            link_countingEquipments: Option[Seq[EditionCountingEquipment]], link_requested_uses: Option[Seq[EditionUse]])
           ( implicit sandreCodeDao: SandreCodeDao, cityDao: CityDao)
  =
    // When the sample exists but its type is None, this constructor still looks it up. It uses -1
    // for the label and 0 for the OASIS reference, so both fields can be Some where the first
    // constructor would give None. For example, a missing type with no sandre entry for code 0
    // yields OASISsampleTypeName = Some("Inconnu").
    this( Some( declarationWithLinks.idDeclaration), Some( declarationInstallation.idExploitation),
      Some( declarationInstallation.idInstallation),
      installation.code, installation.name, cityDao.get( installation.townCode.getOrElse( "")).flatMap( _.name), installation.townCode, cadastre,
      installation.location, installation.x, installation.y, installation.projection, watershed, Some( "Utilisé"),

      sample.map { sample =>
        // Whatever getSandreLabel returns for a failed -1 lookup becomes the label here.
        EditionUtil.getSandreLabel( sandreCodeDao.findByCode( "PREL_AGRI.TYPE_PRELEVEMENT", sample.sampleType.getOrElse( -1)))},

      sample.flatMap( sample => sandreCodeDao.findByCode("PREL_AGRI.TYPE_PRELEVEMENT", sample.sampleType.getOrElse( 0))
        .fold( Some( "Inconnu"): Option[String]) { sandreCode => sandreCode.reference}),

      sample.flatMap { sample => sample.sampleType match {
        // The nature branching matches the first constructor, so a change to the code lists must
        // be made in all three constructors.
        case Some( 1) =>
          Some( EditionUtil.getSandreLabel( sandreCodeDao.findByCode("PREL_AGRI.NATURE_PRELEVEMENT_ESO",
            sample.sampleNature.getOrElse( -1))))
        case Some( 2) =>
          Some( EditionUtil.getSandreLabel( sandreCodeDao.findByCode("PREL_AGRI.NATURE_PRELEVEMENT_ESU",
            sample.sampleNature.getOrElse( -1))))
        case Some( _) =>
          Some( EditionUtil.getSandreLabel( sandreCodeDao.findByCode( "PREL_AGRI.NATURE_PRELEVEMENT",
            sample.sampleNature.getOrElse( -1))))
        // A sample with no type gets no nature label here, even though the type label above was
        // still computed from -1.
        case None => None
      }},

      resourceName, ugInstallation, sugInstallation,

      sample.flatMap( _.carthageDbCode),
      sample.flatMap( _.carthageDbCode).map( sampleCarthageDbCode => EditionUtil.getSandreLabelAndReference(
        sandreCodeDao.findByCode("BDCARTHAGE", sampleCarthageDbCode))),
      sample.flatMap( _.carthageDbCode).flatMap( sampleCarthageDbCode => EditionUtil.getSandreReference(
        sandreCodeDao.findByCode("BDCARTHAGE", sampleCarthageDbCode))),
      sample.flatMap( _.carthageDbCode).flatMap( sampleCarthageDbCode => EditionUtil.getSandreName(
        sandreCodeDao.findByCode("BDCARTHAGE", sampleCarthageDbCode))),

      sample.flatMap( _.lisaDbCode), dbLisa, dbSandreCodeLisa,
      installation.comments,

      link_owners, link_samplingWorks, link_waterStorages, link_uses, link_equipments, link_countingEquipments, link_requested_uses
    )

  /**
   * Builds the record for an installation given by explicit ids, marked "Non Utilisé". The callers
   * choose both ids, and either may be None.
   */
  def this( idExploitation: Option[Long], idInstallation: Option[Long], installation: InstallationWithLinks,
            sample: Option[InstallationSample], declarationWithLinks: DeclarationWithLinks, cadastre: Option[String],
            watershed: Option[String], resourceName: Option[String], ugInstallation: Option[String], sugInstallation: Option[String],
            dbLisa: Option[String], dbSandreCodeLisa: Option[String], link_owners: Option[Seq[EditionOwner]],
            link_samplingWorks: Option[Seq[EditionSamplingWork]], link_waterStorages: Option[Seq[EditionWaterStorage]],
            link_uses: Option[Seq[EditionUse]], link_equipments: Option[Seq[EditionEquipment]],
            link_countingEquipments: Option[Seq[EditionCountingEquipment]], link_requested_uses: Option[Seq[EditionUse]])
           ( implicit sandreCodeDao: SandreCodeDao, cityDao: CityDao)
  =
    // The fields are laid out in the same order as the primary constructor. Only the ids and the
    // status literal differ from the second constructor, which shares the same type and OASIS
    // fallbacks using -1 and 0.
    this( Some( declarationWithLinks.idDeclaration), idExploitation, idInstallation,
      installation.code, installation.name, cityDao.get( installation.townCode.getOrElse( "")).flatMap( _.name), installation.townCode, cadastre,
      installation.location, installation.x, installation.y, installation.projection, watershed, Some( "Non Utilisé"),

      sample.map { sample =>
        EditionUtil.getSandreLabel( sandreCodeDao.findByCode( "PREL_AGRI.TYPE_PRELEVEMENT", sample.sampleType.getOrElse( -1)))},

      sample.flatMap( sample => sandreCodeDao.findByCode("PREL_AGRI.TYPE_PRELEVEMENT", sample.sampleType.getOrElse( 0))
        .fold( Some( "Inconnu"): Option[String]) { sandreCode => sandreCode.reference}),

      sample.flatMap { sample => sample.sampleType match {
        // The same sample type code selects the nature list here as in the other constructors: 1
        // for ESO, 2 for ESU, and anything else for the generic list.
        case Some( 1) =>
          Some( EditionUtil.getSandreLabel( sandreCodeDao.findByCode("PREL_AGRI.NATURE_PRELEVEMENT_ESO",
            sample.sampleNature.getOrElse( -1))))
        case Some( 2) =>
          Some( EditionUtil.getSandreLabel( sandreCodeDao.findByCode("PREL_AGRI.NATURE_PRELEVEMENT_ESU",
            sample.sampleNature.getOrElse( -1))))
        case Some( _) =>
          Some( EditionUtil.getSandreLabel( sandreCodeDao.findByCode( "PREL_AGRI.NATURE_PRELEVEMENT",
            sample.sampleNature.getOrElse( -1))))
        // With no sample type, sampleNatureNameInstallation stays None.
        case None => None
      }},

      resourceName, ugInstallation, sugInstallation,

      sample.flatMap( _.carthageDbCode),
      sample.flatMap( _.carthageDbCode).map { sampleCarthageDbCode =>
        // carthageNameInstallation holds the combined label-and-reference text.
        // carthageReferenceInstallation and carthageSandreNameInstallation come from separate
        // BDCARTHAGE lookups of the same code, so one Carthage code costs three DAO calls.
        // carthageIdInstallation keeps the raw code.
        EditionUtil.getSandreLabelAndReference( sandreCodeDao.findByCode("BDCARTHAGE", sampleCarthageDbCode))
      },
      sample.flatMap( _.carthageDbCode).flatMap( sampleCarthageDbCode => EditionUtil.getSandreReference(
        sandreCodeDao.findByCode("BDCARTHAGE", sampleCarthageDbCode))),
      sample.flatMap( _.carthageDbCode).flatMap( sampleCarthageDbCode => EditionUtil.getSandreName(
        sandreCodeDao.findByCode("BDCARTHAGE", sampleCarthageDbCode))),

      sample.flatMap( _.lisaDbCode), dbLisa, dbSandreCodeLisa,
      installation.comments,

      link_owners, link_samplingWorks, link_waterStorages, link_uses, link_equipments, link_countingEquipments, link_requested_uses
    )
}

/**
 * formatCaseClass derives both the JSON reader and writer over all 35 constructor fields. The
 * element types of the link sequences must have their own formats in implicit scope for this to
 * compile.
 */
object EditionSamplingPoint { implicit val format = Jsonx.formatCaseClass[ EditionSamplingPoint] }
