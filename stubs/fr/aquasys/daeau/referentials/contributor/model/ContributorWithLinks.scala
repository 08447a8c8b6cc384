// Stand-in for the outside library fr.aquasys.daeau (contributors referential), which can't be had.
package fr.aquasys.daeau.referentials.contributor.model

case class ContributorWithLinks(id: Int, name: Option[String], road: Option[String], addressComplement: Option[String],
                                cityCode: Option[String], postalCode: Option[String], phoneTel: Option[String],
                                mobile: Option[String], fax: Option[String], email: Option[String],
                                siret: Option[String], comments: Option[String], sandre: Option[String],
                                mnemonique: Option[String])
