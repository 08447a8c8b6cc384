/*
 * Flattens a legal user into optional display strings for an edition document, with a JSON format
 * for the result. Each secondary constructor takes either a Contact or an
 * UpdatedContributorWithLinks and does the same lookups: the civility code becomes a label through
 * the "CONTACTS.CIVILITE" sandre codes, and the city code becomes a city name through CityDao.
 * Birthdates are rendered with the pattern "dd/MM/YYYY", and phone numbers go through
 * StringUtil.formatPhoneNumber.
 */
package domain.edition.agri.declaration

import ai.x.play.json.Jsonx
import fr.aquasys.daeau.agri_mobile.links.declaration.updatedContributor.UpdatedContributorWithLinks
import fr.aquasys.daeau.referentials.city.itf.CityDao
import fr.aquasys.daeau.referentials.contact.Contact
import fr.aquasys.daeau.referentials.sandreCode.dao.SandreCodeDao
import fr.aquasys.utils.StringUtil
import org.joda.time.DateTime
import play.api.libs.json.Format
import util.EditionUtil

/**
 * Every field defaults to a Some value (-1 or "") rather than None.
 */
case class EditionLegalUser(idLegalUser: Option[Long] = Some(-1),
                            civilityLegalUser: Option[String] = Some(""),
                            nameLegalUser: Option[String] = Some(""),
                            birthDateLegalUser: Option[String] = Some(""),
                            addressLegalUser: Option[String] = Some(""),
                            additionalAddressLegalUser: Option[String] = Some(""),
                            cityLegalUser: Option[String] = Some(""),
                            postalCodeLegalUser: Option[String] = Some(""),
                            phoneLegalUser: Option[String] = Some(""),
                            mobilePhoneLegalUser: Option[String] = Some(""),
                            faxLegalUser: Option[String] = Some(""),
                            emailLegalUser: Option[String] = Some("")) {

  def this(contact: Contact)(implicit cityDao: CityDao, sandreCodeDao: SandreCodeDao) {
    // A missing civility is looked up as code -1, and a missing city code as "". A city found
    // without a name yields None. The Contact's postalBox fills postalCodeLegalUser. The three
    // phone fields are always Some, even when the contact has none, because "" is formatted in
    // that case.
    this(Some(contact.id), Some(EditionUtil.getSandreLabel(sandreCodeDao.findByCode("CONTACTS.CIVILITE", contact.civility.map(_.toInt).getOrElse(-1)))),
      contact.name, contact.birthdate.map(_.toString("dd/MM/YYYY")), contact.address, contact.additionalAddress,
      cityDao.get(contact.cityCode.getOrElse("")).flatMap(_.name), contact.postalBox, Some(StringUtil.formatPhoneNumber(contact.phoneTel.getOrElse(""))),
      Some(StringUtil.formatPhoneNumber(contact.mobile.getOrElse(""))), Some(StringUtil.formatPhoneNumber(contact.fax.getOrElse(""))), contact.email)
  }

  /**
   * Civility and birthdate come from the caller rather than the contributor. The Long civility is
   * narrowed with toInt before the sandre lookup.
   */
  def this(updatedContributor: UpdatedContributorWithLinks, civility: Long, birthdate : Option[DateTime])(implicit sandreCodeDao: SandreCodeDao, cityDao: CityDao) {
    this(updatedContributor.idContributor, Some(EditionUtil.getSandreLabel(sandreCodeDao.findByCode("CONTACTS.CIVILITE", civility.toInt))),
      updatedContributor.name, birthdate.map(_.toString("dd/MM/YYYY")), updatedContributor.road, updatedContributor.addressComplement,
      cityDao.get(updatedContributor.cityCode.getOrElse("")).flatMap(_.name), updatedContributor.postalCode, Some(StringUtil.formatPhoneNumber(updatedContributor.phoneTel.getOrElse(""))),
      Some(StringUtil.formatPhoneNumber(updatedContributor.mobile.getOrElse(""))), Some(StringUtil.formatPhoneNumber(updatedContributor.fax.getOrElse(""))), updatedContributor.email)
  }

  /**
   * Leaves civility and birthdate as None, unlike the other constructors. City and phones are
   * resolved as in the others.
   */
  def this(updatedContributor : UpdatedContributorWithLinks)(implicit sandreCodeDao: SandreCodeDao, cityDao: CityDao) {
    this(updatedContributor.idContributor, None, updatedContributor.name, None, updatedContributor.road,
      updatedContributor.addressComplement, cityDao.get(updatedContributor.cityCode.getOrElse("")).flatMap(_.name), updatedContributor.postalCode,
      Some(StringUtil.formatPhoneNumber(updatedContributor.phoneTel.getOrElse(""))), Some(StringUtil.formatPhoneNumber(updatedContributor.mobile.getOrElse(""))),
      Some(StringUtil.formatPhoneNumber(updatedContributor.fax.getOrElse(""))), updatedContributor.email)
  }

}

object EditionLegalUser {
  /**
   * Derives a JSON Format covering all twelve fields of the case class.
   */
  implicit val format: Format[EditionLegalUser] = Jsonx.formatCaseClass[EditionLegalUser]

  /**
   * Builds the same fields as the three-argument auxiliary constructor, but calls the primary
   * constructor directly.
   */
  def toEditionLegalUser(updatedContributor: UpdatedContributorWithLinks, civility: Long, birthdate : Option[DateTime])(implicit sandreCodeDao: SandreCodeDao, cityDao: CityDao) = {
    new EditionLegalUser(updatedContributor.idContributor, Some(EditionUtil.getSandreLabel(sandreCodeDao.findByCode("CONTACTS.CIVILITE", civility.toInt))),
      updatedContributor.name, birthdate.map(_.toString("dd/MM/YYYY")), updatedContributor.road, updatedContributor.addressComplement,
      cityDao.get(updatedContributor.cityCode.getOrElse("")).flatMap(_.name), updatedContributor.postalCode, Some(StringUtil.formatPhoneNumber(updatedContributor.phoneTel.getOrElse(""))),
      Some(StringUtil.formatPhoneNumber(updatedContributor.mobile.getOrElse(""))), Some(StringUtil.formatPhoneNumber(updatedContributor.fax.getOrElse(""))), updatedContributor.email)

  }
}
