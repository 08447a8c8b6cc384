/*
 * Fills a bookmark map with the values a document template needs for one qualitometer station.
 * getMarkers first reads the exported station, the qualitometer with its links and the related
 * watershed, contributor, event, operation, point and network records through the injected DAOs.
 * It then writes each value under a BookmarksEnum key with add, or with concat where several
 * values build up one entry. getStationType turns the numeric station type into a labelled string.
 * getPicturesUrl finds a map or site picture in a directory named by environment variables and
 * returns its URL.
 */
package model.bookmark

import java.io.File
import javax.inject.Inject

import dao.itf.{ContributorLinkDao, LinkedStationDao, QualitometerPointDao}
import domain.modelExport.StationModelExport
import fr.aquasys.daeau.quality.itf.{QualitometerDao, QualitometerEventDao, QualitometerOperationDao}
import fr.aquasys.daeau.referentials.aquifer.itf.AquiferDao
import fr.aquasys.daeau.referentials.city.itf.CityDao
import fr.aquasys.daeau.referentials.contact.ContactDao
import fr.aquasys.daeau.referentials.contributor.itf.ContributorsDao
import fr.aquasys.daeau.referentials.network.dao.NetworkDao
import fr.aquasys.daeau.referentials.sandreCode.dao.SandreCodeDao
import fr.aquasys.daeau.referentials.watermass.itf.WatermassDao
import fr.aquasys.daeau.referentials.watershed.itf.WatershedDao
import fr.aquasys.daeau.station.links.contributor.StationContributorDao
import fr.aquasys.rabbitmq.util.LogUtil
import fr.aquasys.utils.{DateUtil, ReferentialUtil}
import model.bookmark.BookmarksEnum._
import org.joda.time.DateTime
import org.joda.time.format.{DateTimeFormat, DateTimeFormatter}
import util.{ExportFileUtils, FolderUtil}

/**
  * Build the data for insertion into the document
  */
class QualitoBookmarkBuilder @Inject()(implicit logUtil: LogUtil,
                              cityDao: CityDao,
                              aquiferDao: AquiferDao,
                              contactDao: ContactDao,
                              qualitometerPointDao: QualitometerPointDao,
                              qualitometerDao: QualitometerDao,
                              watershedDao: WatershedDao,
                              sandreCodeDao: SandreCodeDao,
                              contributorsDao: ContributorsDao,
                              linkedStationDao: LinkedStationDao,
                              networkDao: NetworkDao,
                              contributorLinkDao: ContributorLinkDao,
                              stationContributorDao: StationContributorDao,
                              watermassDao: WatermassDao,
                              qualitometerEventDao: QualitometerEventDao,
                              qualitometerOperationDao: QualitometerOperationDao) {

  /**
   * Fills mapOfBookmarks in place and returns nothing. The qualitometer lookup throws when the id
   * is unknown, and it runs before the first add, so a missing station leaves the map unchanged.
   * Every DAO read up to the first add is a read only.
   */
  def getMarkers(mapOfBookmarks: MapOfBookmarks, s: StationModelExport): Unit = {
    // One pattern serves the edition, creation and closing dates: 5 March 2021 prints as
    // "05/03/2021".
    val formatter: DateTimeFormatter = DateTimeFormat.forPattern("dd/MM/yyyy")
    // Loaded once and passed to every getSandreLabel call below, so each label lookup searches
    // this list rather than querying again.
    val sandreCodes = sandreCodeDao.getAll()

    //get Qualito
    val qualito = qualitometerDao.getWithLinks(s.id.toInt).getOrElse(throw new Exception(s"Can't find qualito with id ${s.id}"))

    // Each label is None when the station has no watershed id. It is Some("") when the id is set
    // but the watershed is not found or has no name, so the L_BASSIN_VERSANT keys below can still
    // receive an empty string.
    val lbv = s.watershed.map(id => watershedDao.get(id).flatMap(_.name).getOrElse(""))
    val lbv2 = s.watershed2.map(id => watershedDao.get(id).flatMap(_.name).getOrElse(""))
    val lbv3 = s.watershed3.map(id => watershedDao.get(id).flatMap(_.name).getOrElse(""))
    val lbv4 = s.watershed4.map(id => watershedDao.get(id).flatMap(_.name).getOrElse(""))
    logUtil.debug("Watershed loading completed")
    logUtil.debug("Qualitometer point on Fish Support (41) loading completed")
    // The result is used as a record, not an Option: its production unit and installation fields
    // are tested near the end of the method.
    val linkedStation = linkedStationDao.getLinkedStation(s.code)
    logUtil.debug("Qualitometer Linked station loading completed")
    // The contact type strings are matched against stored values and must be written exactly,
    // including the accent in "PROPRIÉTAIRE".
    val linkedContributorOperator = stationContributorDao.getQualitoContributorByStationIdAndContactType(s.id, "EXPLOITANT")
    val linkedContributorAuthority = stationContributorDao.getQualitoContributorByStationIdAndContactType(s.id, "MAITRE D")
    val linkedContributorOwner = stationContributorDao.getQualitoContributorByStationIdAndContactType(s.id, "PROPRIÉTAIRE")
    val linkedContributorProducers = stationContributorDao.getQualitoContributorProducersByStationIdAndBSS(s.id, s.code)
    val qualitoContributorLink = contributorLinkDao.getByStationQualito(s.id.toInt)
    // The events are read here and written much later, one concat per event under EVENEMENTS.
    val eventList = qualitometerEventDao.find(s.id.toInt)

    // DATE_EDITION is the date the document is built, not a date taken from the station.
    mapOfBookmarks.add(DATE_EDITION, formatter.print(new DateTime()))
    // Each picture key gets an empty string when no matching file or no picture configuration
    // exists.
    mapOfBookmarks.add(PHOTO_CARTE, getPicturesUrl(PHOTO_CARTE, s.code))
    mapOfBookmarks.add(PHOTO_SITE, getPicturesUrl(PHOTO_SITE, s.code))
    logUtil.debug("Qualitometer pictures loading completed")
    // CODE_BSS and CODE_STATION both receive the station code, and NOM_QUALITO and NOM_STATION
    // both receive its name, so templates using either key show the same value.
    mapOfBookmarks.add(CODE_INTER, s.internQualitoCode)
    mapOfBookmarks.add(CODE_QUALITO, s.id.toInt)
    mapOfBookmarks.add(CODE_BSS, s.code)
    mapOfBookmarks.add(CODE_STATION, s.code)
    mapOfBookmarks.add(DESIGNATION, s.designation)
    mapOfBookmarks.add(NOM_QUALITO, s.name)
    mapOfBookmarks.add(NOM_STATION, s.name)
    logUtil.debug("Qualitometer station codes, name, id loading completed")
    // NATURE_OUVRAGE is written whatever label comes back, even an empty one. The projection,
    // field mode, state and Strahler blocks below write their label only when it is non-empty.
    if (s.nature.isDefined){
      mapOfBookmarks.add(C_NATURE, s.nature.get)
      mapOfBookmarks.add(NATURE_OUVRAGE, ReferentialUtil.getSandreLabel("PIEZOMETRES.CODENATURE", s.nature.get.toLong, sandreCodes))
    }
    logUtil.debug("Qualitometer nature loading completed")
    mapOfBookmarks.add(DATE_CREATION, s.creation.map(c => formatter.print(c)))
    mapOfBookmarks.add(DATE_FERMETURE, s.close.map(c => formatter.print(c)))
    logUtil.debug("Qualitometer dates loading completed")
    mapOfBookmarks.add(COORDONNEE_X, s.xCoordinate)
    mapOfBookmarks.add(COORDONNEE_Y, s.yCoordinate)
    logUtil.debug("Qualitometer coordinates loading completed")
    // The key is the enum name, "_" and the projection code (COORDONNEE_X__26); an absent projection
    // leaves the suffix empty.
    mapOfBookmarks.add(COORDONNEE_X_ + "_" + s.projection.getOrElse(""), s.xCoordinate)
    mapOfBookmarks.add(COORDONNEE_Y_ + "_" + s.projection.getOrElse(""), s.yCoordinate)
    // COORDONNEE_REPERE carries the station altitude. COORDONNEE_Z may later hold a different
    // altitude taken from the altimetry links.
    mapOfBookmarks.add(COORDONNEE_REPERE, s.altitude)
    logUtil.debug("Qualitometer coordinates with projection loading completed")
    // C_PROJECTION keeps the raw code. TYPE_PROJECTION is set only when the code has a label under
    // PIEZOMETRES.TYPEPROJECTION.
    if (s.projection.isDefined){
      mapOfBookmarks.add(C_PROJECTION, s.projection.get)
      val sandreTypeProjection = ReferentialUtil.getSandreLabel("PIEZOMETRES.TYPEPROJECTION", s.projection.get.toLong, sandreCodes)
      if(sandreTypeProjection != ""){
        mapOfBookmarks.add(TYPE_PROJECTION, sandreTypeProjection)
      }
    }
    logUtil.debug("Qualitometer projection loading completed")
    if (s.fieldMode.isDefined) {
      mapOfBookmarks.add(C_MODE_GIST, s.fieldMode.get)
      // An empty label means the code was not found, and then MODE_GISEMENT is not set.
      ReferentialUtil.getSandreLabel("PIEZOMETRES.MODEGISEMENT", s.fieldMode.get.toLong, sandreCodes) match{
        case "" =>
        case sandreFieldMode => mapOfBookmarks.add(MODE_GISEMENT, sandreFieldMode)
      }
    }
    logUtil.debug("Qualitometer gisement mode loading completed")
    // Each event is appended as "[type] - date - comment". For example, type 3 with comment "pump
    // changed" gives "[3] - <date and hour from DateUtil> - pump changed".
    if (eventList.nonEmpty){
      eventList.foreach(c => {
        val eventDate = DateUtil.getFullDate(c.date, c.eventHour)
        val eventInfos ="[" + c.eventType + "] - "+ eventDate + " - " + c.comment
        mapOfBookmarks.concat(EVENEMENTS, eventInfos)
      })
    }
    logUtil.debug("Qualitometer events loading completed")
    // COMMENTAIRE uses concat, so the comment is appended to anything already under that key.
    // COMMENTAIRE_QUALITO uses add.
    mapOfBookmarks.concat(COMMENTAIRE, s.comment)
    mapOfBookmarks.add(COMMENTAIRE_QUALITO, s.comment)
    logUtil.debug("Qualitometer comments loading completed")
    mapOfBookmarks.add(C_COMMUNE, s.townCode)
    mapOfBookmarks.add(ADRESSE, s.address)
    mapOfBookmarks.add(LOCALISATION, s.location)
    logUtil.debug("Qualitometer localisation loading completed")
    mapOfBookmarks.add(C_PAYS, s.countryCode)
    logUtil.debug("Qualitometer country code loading completed")
    // The watershed codes are written whether or not they are set. Their labels are written only
    // when both the id and the looked-up label are defined.
    mapOfBookmarks.add(C_BASSIN_VERSANT, s.watershed)
    mapOfBookmarks.add(C_BASSIN_VERSANT2, s.watershed2)
    mapOfBookmarks.add(C_BASSIN_VERSANT3, s.watershed3)
    mapOfBookmarks.add(C_BASSIN_VERSANT4, s.watershed4)
    logUtil.debug("Qualitometer watershed code loading completed")
    if (s.watershed.isDefined && lbv.isDefined) {
      mapOfBookmarks.add(L_BASSIN_VERSANT,lbv)
    }
    if (s.watershed2.isDefined && lbv2.isDefined) {
      mapOfBookmarks.add(L_BASSIN_VERSANT2,lbv2)
    }
    if (s.watershed3.isDefined && lbv3.isDefined) {
      mapOfBookmarks.add(L_BASSIN_VERSANT3,lbv3)
    }
    if (s.watershed4.isDefined && lbv4.isDefined) {
      mapOfBookmarks.add(L_BASSIN_VERSANT4,lbv4)
    }
    mapOfBookmarks.add(SUP_BASSIN, s.watershedSurfaceArea)
    logUtil.debug("Qualitometer watershed label loading completed")
    // CODE_ETAT receives the Option itself, while C_NATURE above receives the unwrapped value.
    if (s.stateCode.isDefined) {
      mapOfBookmarks.add(CODE_ETAT, s.stateCode)
      ReferentialUtil.getSandreLabel("QUALITOMETRES.CODEETAT", s.stateCode.get.toLong, sandreCodes) match {
        case "" =>
        case sandreEtat => mapOfBookmarks.add(ETAT, sandreEtat)
      }
    }
    logUtil.debug("Qualitometer state loading completed")
    mapOfBookmarks.add(PROF_DEBUT, s.startDepth)
    mapOfBookmarks.add(PROF_FIN, s.endDepth)
    mapOfBookmarks.add(PROF_RECOMMANDEE, s.recommendDepth)
    logUtil.debug("Qualitometer depth loading completed")
    mapOfBookmarks.add(RIVIERE, s.river)
    mapOfBookmarks.add(FINALITE, s.finality)
    // The C_HER and HER keys receive the same raw values; no label lookup is made for them.
    mapOfBookmarks.add(C_HER_NIVEAU1, s.her1)
    mapOfBookmarks.add(C_HER_NIVEAU2, s.her2)
    mapOfBookmarks.add(HER_NIVEAU1, s.her1)
    mapOfBookmarks.add(HER_NIVEAU2, s.her2)
    logUtil.debug("Qualitometer HER and Finality loading completed")
    mapOfBookmarks.add(PK, s.pk)
    // VALEUR_STRAHLER is written only when a Strahler rank exists, even if the value itself is
    // set.
    if (s.strahlerRank.isDefined) {
      mapOfBookmarks.add(C_RANG_STRAHLER, s.strahlerRank)
      mapOfBookmarks.add(VALEUR_STRAHLER, s.strahlerValue)
      ReferentialUtil.getSandreLabel("QUALITOMETRES.RANG_STRAHLER", s.strahlerRank.get.toLong, sandreCodes) match {
        case "" =>
        case sandreStrahler => mapOfBookmarks.add(RANG_STRAHLER, sandreStrahler)
      }
    }
    logUtil.debug("Qualitometer Strahler loading completed")
    mapOfBookmarks.add(PENTE, s.slope)
    mapOfBookmarks.add(C_TYPE_FR, s.frType)
    if (s.qualitometerType.isDefined){
      mapOfBookmarks.add(TYPE_QUALITO, s.qualitometerType.get)
    }
    mapOfBookmarks.add(NIV_TYPOLOGIQUE_THEO, s.niveautypologiquetheo)
    mapOfBookmarks.add(C_CALCIUM, s.calciumClass)
    mapOfBookmarks.add(C_CTX_PISCICOLE, s.fishCode)
    // The contact fields are filled only when the contact code resolves. VILLE_CONTACT also needs
    // a city code that resolves to a city.
    if (s.contactCode.isDefined){
      mapOfBookmarks.add(C_CONTACT, s.contactCode.get)
      contactDao.get(s.contactCode.get) match {
        case Some(c) =>
          mapOfBookmarks.add(NOM_CONTACT, c.name)
          mapOfBookmarks.add(COMMENT_CONTACT, c.comment)
          mapOfBookmarks.add(ADRESSE_CONTACT, c.address)
          mapOfBookmarks.add(TEL_CONTACT, c.phoneTel)
          mapOfBookmarks.add(BUREAU_CONTACT, c.desktopTel)
          mapOfBookmarks.add(PORTABLE_CONTACT, c.mobile)
          mapOfBookmarks.add(EMAIL_CONTACT, c.email)
          // This brace-less if governs only the city match that follows it.
          if (c.cityCode.isDefined)
          cityDao.get(c.cityCode.get) match {
            case Some(city) => mapOfBookmarks.add(VILLE_CONTACT, city.name)
            case None =>
          }
        case None =>
      }
    }
    logUtil.debug("Qualitometer contact loading completed")
    //Get city and departement
    s.townCode match {
      case Some(t) =>
        val dep = t.substring(0, 2)
        mapOfBookmarks.add(DEPARTEMENT, dep)
        cityDao.get(s.townCode.get) match {
          case Some(c) => mapOfBookmarks.add(COMMUNE, c.name)
          case None =>
        }
      case None =>
    }
    logUtil.debug("Qualitometer city loading completed")
    val linkedWaterMass = qualito.link_watermasses.getOrElse(Seq())
    // The lists are sorted by start date, oldest first. An entry without a start date counts as 0
    // ms, so undated entries come first.
    val altimetryList = qualito.link_altimetrySystems.getOrElse(Seq()).sortBy(_.startDate.map(_.getMillis).getOrElse(0L))
    val linkedNetworks = qualito.link_networks.getOrElse(Seq()).sortBy(_.startDate.map(_.getMillis).getOrElse(0L))
    val hydroEntity = qualito.link_hydroEntity.getOrElse(Seq())
    // Only the first linked aquifer is used.
    val aquifer = qualito.link_aquifers.getOrElse(Seq()).headOption
    // Sorted the same way, so OP_MIN is the earliest operation and OP_MAX the latest. Undated
    // operations sort as 0 ms and count as earliest.
    val operations = qualitometerOperationDao.find(s.id).sortBy(_.dateStart.map(_.getMillis).getOrElse(0L))
    // The points on support "031" (water) and "41" (fish) are read separately, and for each only
    // the earliest point by start date is kept.
    val qPoint_water = qualitometerPointDao.find(s.id, Option("031")).getOrElse(Seq()).sortBy(_.start.map(_.getMillis).getOrElse(0L)).headOption
    val qPoint_fish = qualitometerPointDao.find(s.id, Option("41")).getOrElse(Seq()).sortBy(_.start.map(_.getMillis).getOrElse(0L)).headOption

    // OP_MIN and OP_MAX receive whole operation objects; OP_NB receives their count.
    if(operations.nonEmpty){
      mapOfBookmarks.add(OP_MIN,operations.head)
      mapOfBookmarks.add(OP_MAX,operations.last)
      mapOfBookmarks.add(OP_NB, operations.length)
    }

    // C_AQUIFERE and COMMENT_AQUIFERE come from the link. The name and Margat code are added only
    // when the aquifer code resolves, with an empty string for a missing name or code.
    aquifer match {
      case Some(a)=>
        mapOfBookmarks.add(C_AQUIFERE,a.aquiferCode)
        mapOfBookmarks.add(COMMENT_AQUIFERE,a.comment)
        val completeAquifer = aquiferDao.getAquifer(a.aquiferCode.get.toString)
        if (completeAquifer.isDefined) {
          mapOfBookmarks.add(AQUIFERE, completeAquifer.get.name.getOrElse(""))
          mapOfBookmarks.add(C_MARGAT_AQUIFERE, completeAquifer.get.margatCode.getOrElse(""))
        }
      case None =>
    }
    // Only the first linked water mass is written. Its label and European code need the water mass
    // lookup to succeed.
    if(linkedWaterMass.nonEmpty) {
      mapOfBookmarks.add(CODE_MASSE_EAU, linkedWaterMass.head.watermassCode)
      watermassDao.get(linkedWaterMass.head.watermassCode) match {
        case Some(w) =>
          mapOfBookmarks.add(LIBELLE_MASSE_EAU, w.label)
          mapOfBookmarks.add(CODE_MASSE_EAU_EU, w.europeanCode)
        case None =>
      }
    }

    mapOfBookmarks.add(C_CODE_HYDRO, s.hydroCode)
    if(hydroEntity.nonEmpty) {
      mapOfBookmarks.add(ENTITE_HYDRO, hydroEntity.head.hydrologicalEntity.getOrElse("").toString)
    }

    // COORDONNEE_Z is tried only when an altimetry link exists. It takes the earliest link's
    // altitude, then the first location with a z, then the station altitude. If the earliest link
    // has no altitude and no location has a z, a station altitude of 120 is used.
    if (altimetryList.nonEmpty){
      altimetryList.head.altitude match {
        case Some(t) =>
          mapOfBookmarks.add(COORDONNEE_Z, t.toString)
        case None =>
          val loc = qualito.link_locations.getOrElse(Seq()).find(l => l.z.isDefined)
          loc match {
            case Some(l) => mapOfBookmarks.add(COORDONNEE_Z, l.z.get.toString)
            case None if s.altitude.isDefined => mapOfBookmarks.add(COORDONNEE_Z, s.altitude.get)
            case _ =>
          }
      }
      logUtil.debug("Qualitometer coordinates altitude loading completed")
    }

    if(qPoint_water.isDefined){
      val p = qPoint_water.get
      mapOfBookmarks.add(PROF_RECOMMANDEE_EAU, p.recommendedDepth)
      mapOfBookmarks.add(PROF_FIN_EAU, p.endDepth)
      mapOfBookmarks.add(PROF_DEBUT_EAU, p.startDepth)
      mapOfBookmarks.add(X_EAU, p.xWater)
      mapOfBookmarks.add(Y_EAU, p.yWater)
      mapOfBookmarks.add(COMMENTAIRE_EAU, p.comment)
      mapOfBookmarks.add(X_AMONT_EAU, p.xUphill)
      mapOfBookmarks.add(Y_AMONT_EAU, p.yUphill)
      mapOfBookmarks.add(X_AVAL_EAU, p.xDownstream)
      mapOfBookmarks.add(Y_AVAL_EAU, p.yDownstream)
      mapOfBookmarks.add(LARGEUR_EAU, p.flowWidth)
      mapOfBookmarks.add(LONGUEUR_EAU, p.totalLength)
      mapOfBookmarks.add(RECOM_EAU, p.recommendation)
      mapOfBookmarks.add(OBJET_EAU, p.mainItem)
    }
    logUtil.debug("Qualitometer point on Water Support (031) attributes loading completed")

    if(qPoint_fish.isDefined){
      val p = qPoint_fish.get
      mapOfBookmarks.add(PROF_RECOMMANDEE_POI, p.recommendedDepth)
      mapOfBookmarks.add(PROF_FIN_POI, p.endDepth)
      mapOfBookmarks.add(PROF_DEBUT_POI, p.startDepth)
      mapOfBookmarks.add(X_POI, p.xWater)
      mapOfBookmarks.add(Y_POI, p.yWater)
      mapOfBookmarks.add(COMMENTAIRE_POI, p.comment)
      mapOfBookmarks.add(X_AMONT_POI, p.xUphill)
      mapOfBookmarks.add(Y_AMONT_POI, p.yUphill)
      mapOfBookmarks.add(X_AVAL_POI, p.xDownstream)
      mapOfBookmarks.add(Y_AVAL_POI, p.yDownstream)
      mapOfBookmarks.add(LARGEUR_POI, p.flowWidth)
      mapOfBookmarks.add(LONGUEUR_POI, p.totalLength)
      mapOfBookmarks.add(RECOM_POI, p.recommendation)
      mapOfBookmarks.add(OBJET_POI, p.mainItem)
    }
    logUtil.debug("Qualitometer point on Fish Support (41) attributes loading completed")
    // Links without a network id are dropped before the lookup. The joined lists keep empty items
    // for missing names or mnemonics: names "A" and none give "A,". Codes 12 and 15 give "12,15".
    if (linkedNetworks.nonEmpty) {
      val idsNetworkList = linkedNetworks.flatMap(_.idNetwork)
      val completeNetworkList = networkDao.getByIds(idsNetworkList)

      completeNetworkList.foreach(c => mapOfBookmarks.concat(LISTE_RESEAUX, c.name.getOrElse("")))
      // The first network is the current one; when no linked network id resolves, none is set.
      completeNetworkList.headOption.foreach(currentNetwork => {
        mapOfBookmarks.add(C_RESEAU, currentNetwork.code)
        currentNetwork.name match {
          case Some(c) => mapOfBookmarks.add(RESEAU, c)
          case _ =>
        }
      })
      mapOfBookmarks.add(L_RESEAUX, completeNetworkList.map(_.name.getOrElse("")).mkString(","))
      mapOfBookmarks.add(M_RESEAUX, completeNetworkList.map(_.mnemonic.getOrElse("")).mkString(","))
      mapOfBookmarks.add(C_RESEAUX, completeNetworkList.map(_.code).mkString(","))
    }

    // INTER_NOM_ lists every link's contributor name. Each link's role comes from its lowercased
    // Sandre type label. A link is skipped when its contributor is not found or its label is
    // empty.
    if (qualitoContributorLink.nonEmpty){
      val contributors = qualitoContributorLink.map(_.nameContributor.getOrElse("")).mkString(",")
      mapOfBookmarks.add(INTER_NOM_, contributors)
      qualitoContributorLink.foreach(c => {
        val contributor = contributorsDao.getWithId(c.idContributor.get)
        val cType = ReferentialUtil.getSandreLabel("LIEN_PIEZO_INTERVENANTS.TYPEINTERVENANT", c.contributorType.get.toLong, sandreCodes)
        if(contributor.isDefined && cType != "") {
          // The code prefers SIRET over the Sandre code, and the name prefers the mnemonic over
          // the full name. A missing value falls back to the literal key name, such as
          // "C_GESTIONNAIRE".
          val contributorCode = if(contributor.get.siret.isDefined) contributor.get.siret else contributor.get.sandre
          val contributorName = if(contributor.get.mnemonique.isDefined) contributor.get.mnemonique else contributor.get.name
          cType.toLowerCase match {
            case "gestionnaire" =>
              // Manager values use concat, so several managers accumulate. For co-managers the
              // reference and code use add while the name uses concat.
              mapOfBookmarks.concat(REF_GESTIONNAIRE,c.internalReference)
              mapOfBookmarks.concat(C_GESTIONNAIRE, contributorCode.getOrElse("C_GESTIONNAIRE"))
              mapOfBookmarks.concat(GESTIONNAIRE, contributorName.getOrElse("GESTIONNAIRE")  )
            case "cogestionnaire" =>
              mapOfBookmarks.add(REF_COGESTIONNAIRE,c.internalReference)
              mapOfBookmarks.add(C_COGESTIONNAIRE, contributorCode.getOrElse("C_COGESTIONNAIRE"))
              mapOfBookmarks.concat(COGESTIONNAIRE, contributorName.getOrElse("COGESTIONNAIRE")  )
            case "maître d'ouvrage" =>
              // NOM_EXPLOITANT is a different key from EXPLOITANT_NOM, which is filled from the
              // "EXPLOITANT" contact near the end.
              mapOfBookmarks.add(NOM_EXPLOITANT, contributor.get.name)
              logUtil.debug("Qualitometer exploitant loading completed")
            case _ =>
          }
        }
      })
      logUtil.debug("Qualitometer contributors loading completed")
    }

    // PRODUCTEURS_NOM is a comma-joined list, with an empty item for each producer that has no
    // name.
    if(linkedContributorProducers.nonEmpty){
      val producers = linkedContributorProducers.map(_.name.getOrElse("")).mkString(",")
      mapOfBookmarks.add(PRODUCTEURS_NOM, producers)
    }

    // A station without a type code is treated as type 0, which getStationType labels "Point eau
    // souterraine [0]".
    val typeCode = if(s.typeCode.isDefined){
      s.typeCode.get
    } else {
      0
    }
    mapOfBookmarks.add(TYPE_STATION, getStationType(typeCode))
    logUtil.debug("Qualitometer station type loading completed")
    // Written as "name[code]". Name "Usine" with code "U1" gives "Usine[U1]", and a missing name
    // gives "[U1]".
    if (linkedStation.productionUnitCode.isDefined){
      mapOfBookmarks.add(UNITE_PROD, linkedStation.productionUnitName.getOrElse("") + "[" + linkedStation.productionUnitCode.getOrElse("") + "]")
    }
    logUtil.debug("Qualitometer Unit Production loading completed")
    if (linkedStation.installationCode.isDefined){
      mapOfBookmarks.add(INSTALLATION, linkedStation.installationName.getOrElse("") + "[" + linkedStation.installationCode.getOrElse("") + "]")
    }
    // EXPLOITANT and EXPLOITANT_NOM both receive the operator's name.
    if (linkedContributorOperator.isDefined){
      mapOfBookmarks.add(REF_CONTRAT, linkedContributorOperator.get.internalReference)
      mapOfBookmarks.add(EXPLOITANT, linkedContributorOperator.get.name)
      mapOfBookmarks.add(EXPLOITANT_NOM, linkedContributorOperator.get.name)
      mapOfBookmarks.add(EXPLOITANT_SIRET, linkedContributorOperator.get.siret)
    }
    if (linkedContributorAuthority.isDefined){
      mapOfBookmarks.add(MAITRE_OUVRAGE_NOM, linkedContributorAuthority.get.name)
      mapOfBookmarks.add(MAITRE_OUVRAGE_SIRET, linkedContributorAuthority.get.siret)
    }
    if (linkedContributorOwner.isDefined){
      mapOfBookmarks.add(PROPRIETAIRE_NOM, linkedContributorOwner.get.name)
      mapOfBookmarks.add(PROPRIETAIRE_SIRET, linkedContributorOwner.get.siret)
    }
    logUtil.debug("Qualitometer installation loading completed")
  }

  /**
   * Returns the label followed by the code in brackets: 3 gives "Grand cours d'eau [3]" and 10
   * gives "Unité de production[10]". Codes outside 0 to 11, negatives included, give "".
   */
  def getStationType(typeCode: Int): String = typeCode match {
    case 0 => "Point eau souterraine [" + typeCode + "]"
    case 1 => "Cours d'eau [" + typeCode + "]"
    case 2 => "Plan d'eau [" + typeCode + "]"
    case 3 => "Grand cours d'eau [" + typeCode + "]"
    case 4 => "Milieu marin [" + typeCode + "]"
    case 5 => "Autre cours d'eau et ravines [" + typeCode + "]"
    case 6 =>  "Source [" + typeCode + "]"
    case 7 =>  "Eau distribuée [" + typeCode + "]"
    case 8 =>  "Eau traitée [" + typeCode + "]"
    case 9 =>  "Unité de distribution [" + typeCode + "]"
    case 10 => "Unité de production[" + typeCode + "]"
    case 11 =>  "Réservoir [" + typeCode + "]"
    case _ => ""
  }

  /**
   * Returns "" unless both the picture directory and the URL variables are set. The directory's
   * files are kept when they have a picture extension, then when they match the station code, then
   * when they match the map or site suffix. Values other than PHOTO_CARTE and PHOTO_SITE match
   * nothing.
   */
  def getPicturesUrl(value: BookmarksEnum.Value, stationCode: String): String = {
    (sys.env.get(ExportFileUtils.dirPicturesEnv), sys.env.get(ExportFileUtils.urlPictures)) match {
      case (Some(pictureDir), Some(url)) => {
        // Takes the last path segment of the directory. "/data/photos/" splits to ["", "data",
        // "photos"] because trailing empty strings are dropped, giving "photos". "/" splits to an
        // empty array, giving "".
        val namePictureDir = pictureDir.split(File.separator).nonEmpty match {
          case true => pictureDir.split(File.separator)(pictureDir.split(File.separator).length - 1)
          case false => ""
        }
        val allfiles = FolderUtil.getListOfFilesWithExtensions(new File(pictureDir), ExportFileUtils.picturesExtensions)
        val stationFiles = FolderUtil.getListOfFilesWithExpression(allfiles, stationCode)
        val listOfFilesWithExpression = if(value ==  PHOTO_CARTE){
          FolderUtil.getListOfFilesWithExpression(stationFiles, ExportFileUtils.mapSuffix )
        }
        else if(value ==  PHOTO_SITE) {
          FolderUtil.getListOfFilesWithExpression(stationFiles, ExportFileUtils.siteSuffix )
        } else Seq()
        // Only the first matching file is used. With URL prefix U, the result is U + "photos" +
        // separator + file name.
        if(listOfFilesWithExpression.nonEmpty) {
          url + namePictureDir + File.separator + listOfFilesWithExpression(0).getName
        } else {
          ""
        }
      }
      case _ => ""
    }
  }
}
