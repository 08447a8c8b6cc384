/*
 * Holds a sampling point owner's details as display-ready optional strings, built either from a
 * referential contact or from a contributor record. Both auxiliary constructors look up the city
 * code through the implicit CityDao to get a city name, and format the phone, mobile and fax
 * numbers. The contact path also turns the civility code into a label through the Sandre
 * referential. The companion supplies the JSON format.
 */
package domain.edition.agri.declaration.samplingPoint

import ai.x.play.json.Jsonx
import fr.aquasys.daeau.referentials.city.itf.CityDao
import fr.aquasys.daeau.referentials.contact.Contact
import fr.aquasys.daeau.referentials.sandreCode.dao.SandreCodeDao
import play.api.libs.functional.syntax._
import play.api.libs.json._
import _root_.util.EditionUtil

/**
 * Every field defaults to a filled Option, Some(-1) for the id and Some("") for text, so a bare
 * EditionOwner() serializes empty strings rather than absent values.
 */
case class EditionOwner(
  idOwner: Option[Int] = Some(-1),
  civilityOwner: Option[String] = Some(""),
  nameOwner: Option[String] = Some(""),
  birthDateOwner: Option[String] = Some(""),
  addressOwner: Option[String] = Some(""),
  additionalAddressOwner: Option[String] = Some(""),
  cityOwner: Option[String] = Some(""),
  postalCodeOwner: Option[String] = Some(""),
  phoneOwner: Option[String] = Some(""),
  mobilePhoneOwner: Option[String] = Some(""),
  faxOwner: Option[String] = Some(""),
  emailOwner: Option[String] = Some(""),
  commentOwner: Option[String] = Some("")
) {

  def this(contact: Contact)
          (implicit sandreCodeDao: SandreCodeDao,
            cityDao: CityDao) = {
    // A missing civility is looked up as code -1 in the CONTACTS.CIVILITE list. A missing city
    // code is looked up as "", and the city stays None when no city or no name is found. The phone
    // fields are always Some, formatted from "" when the contact has no number.
    this(
      idOwner = Some(contact.id),
      civilityOwner =
        Some(
          EditionUtil.getSandreLabel(
            sandreCodeDao.findByCode("CONTACTS.CIVILITE",
              contact.civility.map(_.toInt).getOrElse(-1)))
        ),
      nameOwner = contact.name,
      birthDateOwner = contact.birthdate.map(_.toString("dd/MM/YYYY")),
      addressOwner = contact.address,
      additionalAddressOwner = contact.additionalAddress,
      cityOwner = cityDao.get(contact.cityCode.getOrElse("")).flatMap(_.name),
      postalCodeOwner = contact.postalBox,
      phoneOwner = Some(fr.aquasys.utils.StringUtil.formatPhoneNumber(contact.phoneTel.getOrElse(""))),
      mobilePhoneOwner = Some(fr.aquasys.utils.StringUtil.formatPhoneNumber(contact.mobile.getOrElse(""))),
      faxOwner = Some(fr.aquasys.utils.StringUtil.formatPhoneNumber(contact.fax.getOrElse(""))),
      emailOwner = contact.email,
      commentOwner = contact.comment
    )
  }

  /**
   * Contributors carry no civility, birth date or comment, so those fields are None here, not the
   * Some("") defaults.
   */
  def this(owner: fr.aquasys.daeau.agri_mobile.links.declaration.updatedContributor.UpdatedContributorWithLinks)(implicit cityDao: CityDao) = {
    // The temporary contributor id takes precedence over idContributor; if both are absent, the
    // .get throws NoSuchElementException.
    this(
      idOwner = Some(owner.idContributorTemp.map(_.toInt).getOrElse(owner.idContributor.map(_.toInt).get)),
      civilityOwner = None,
      nameOwner = owner.name,
      birthDateOwner = None,
      addressOwner = owner.road,
      additionalAddressOwner = owner.addressComplement,
      cityOwner = cityDao.get(owner.cityCode.getOrElse("")).flatMap(_.name),
      postalCodeOwner = owner.postalBox,
      phoneOwner = Some(fr.aquasys.utils.StringUtil.formatPhoneNumber(owner.phoneTel.getOrElse(""))),
      mobilePhoneOwner = Some(fr.aquasys.utils.StringUtil.formatPhoneNumber(owner.mobile.getOrElse(""))),
      faxOwner = Some(fr.aquasys.utils.StringUtil.formatPhoneNumber(owner.fax.getOrElse(""))),
      emailOwner = owner.email,
      commentOwner = None
    )
  }
}

object EditionOwner {
  /**
   * Jsonx derives both Reads and Writes from the field names above.
   */
  implicit val format = Jsonx.formatCaseClass[EditionOwner]
}
