// Stand-in for the outside library fr.aquasys.daeau (agricultural declarations), which can't be had.
package fr.aquasys.daeau.agri_mobile.links.declaration.updatedContributor

case class UpdatedContributorWithLinks(idContributor: Option[Long], idContributorTemp: Option[Long],
                                       name: Option[String], road: Option[String], addressComplement: Option[String],
                                       cityCode: Option[String], postalBox: Option[String], postalCode: Option[String],
                                       phoneTel: Option[String], mobile: Option[String], fax: Option[String],
                                       email: Option[String], siret: Option[String])
