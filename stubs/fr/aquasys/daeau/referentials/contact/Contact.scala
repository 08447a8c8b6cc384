// Stand-in for the outside library fr.aquasys.daeau (contacts referential), which can't be had.
package fr.aquasys.daeau.referentials.contact

import org.joda.time.DateTime

case class Contact(id: Int, civility: Option[Int], name: Option[String], birthdate: Option[DateTime],
                   address: Option[String], additionalAddress: Option[String], postalBox: Option[String],
                   cityCode: Option[String], phoneTel: Option[String], desktopTel: Option[String],
                   mobile: Option[String], fax: Option[String], email: Option[String], comment: Option[String])
