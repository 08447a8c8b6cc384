// Stand-in for the outside library fr.aquasys.daeau (agricultural declarations), which can't be had.
package fr.aquasys.daeau.agri_mobile.links.declaration.usage

/** A use of a declared point's water (category 1 irrigation, 2 other, 3 various), requested for the survey year or not. */
case class DeclarationUsage(requested: Boolean, category: Int, idUsage: Option[Int], culture: Option[String],
                            area: Option[Double], irrigationMode: Option[Long], volume: Option[Double])
