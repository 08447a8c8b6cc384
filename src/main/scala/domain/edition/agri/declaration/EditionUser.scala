/*
 * Flattens a contributor record into optional display strings for a declaration edition and gives
 * it a JSON format. Each auxiliary constructor reads either a stored contributor or an updated
 * one. It resolves the city name through the implicit CityDao and formats the birth date, phone
 * numbers and SIRET before storing them.
 */
package domain.edition.agri.declaration

import ai.x.play.json.Jsonx
import fr.aquasys.daeau.agri_mobile.links.declaration.updatedContributor.UpdatedContributorWithLinks
import fr.aquasys.utils.StringUtil.{formatPhoneNumber, formatSiret}
import fr.aquasys.daeau.referentials.city.itf.CityDao
import fr.aquasys.daeau.referentials.contributor.model.ContributorWithLinks
import org.joda.time.DateTime
import play.api.libs.json.Format

/**
 * Every field is an Option. siretUser holds the formatted SIRET, while unformatedSiretUser keeps
 * the source value unchanged.
 */
case class EditionUser (idUser: Option[Long],
                        nameUser: Option[String],
                        birthDateUser: Option[String],
                        addressUser: Option[String],
                        additionalAddressUser: Option[String],
                        cityUser: Option[String],
                        postalCodeUser: Option[String],
                        phoneUser: Option[String],
                        mobilePhoneUser: Option[String],
                        faxUser: Option[String],
                        emailUser: Option[String],
                        siretUser: Option[String],
                        unformatedSiretUser: Option[String],
                        pacageUser: Option[String],
                        commentUser: Option[String],
                        sandreUser: Option[String]){

  /**
   * Phone, mobile, fax and SIRET are always Some, because a missing source value is formatted from
   * an empty string. The birth date stays None when absent and is otherwise rendered with the
   * pattern dd/MM/YYYY. The city name is set only when the lookup by city code finds a city that
   * has a name.
   */
  def this(contributor: ContributorWithLinks, pacageUser: String, birthDate: Option[DateTime])(implicit cityDao: CityDao) = this(
    Some(contributor.id),
    contributor.name,
    birthDate.map(_.toString("dd/MM/YYYY")),
    contributor.road,
    contributor.addressComplement,
    cityDao.get(contributor.cityCode.getOrElse("")).flatMap(_.name),
    contributor.postalCode,
    Some(formatPhoneNumber(contributor.phoneTel.getOrElse(""))),
    Some(formatPhoneNumber(contributor.mobile.getOrElse(""))),
    Some(formatPhoneNumber(contributor.fax.getOrElse(""))),
    contributor.email,
    Some(formatSiret(contributor.siret.getOrElse(""))),
    contributor.siret,
    Some(pacageUser),
    contributor.comments,
    contributor.sandre
  )

  /**
   * Uses the same mapping as the stored-contributor constructor with three differences: the id
   * stays optional, sandre comes from the caller, and commentUser is set to an empty string
   * instead of a value from the update.
   */
  def this(updatedContributor: UpdatedContributorWithLinks, pacageUser: String, birthDate: Option[DateTime], sandre: Option[String])(implicit cityDao: CityDao) = this(
    updatedContributor.idContributor,
    updatedContributor.name,
    birthDate.map(_.toString("dd/MM/YYYY")),
    updatedContributor.road,
    updatedContributor.addressComplement,
    cityDao.get(updatedContributor.cityCode.getOrElse("")).flatMap(_.name),
    updatedContributor.postalCode,
    Some(formatPhoneNumber(updatedContributor.phoneTel.getOrElse(""))),
    Some(formatPhoneNumber(updatedContributor.mobile.getOrElse(""))),
    Some(formatPhoneNumber(updatedContributor.fax.getOrElse(""))),
    updatedContributor.email,
    Some(formatSiret(updatedContributor.siret.getOrElse(""))),
    updatedContributor.siret,
    Some(pacageUser),
    Some(""),
    sandre
  )
}

object EditionUser {
  /**
   * Implicit Play JSON Format built by Jsonx, found wherever an EditionUser is read or written as
   * JSON.
   */
  implicit val format: Format[EditionUser] = Jsonx.formatCaseClass[EditionUser]
}
