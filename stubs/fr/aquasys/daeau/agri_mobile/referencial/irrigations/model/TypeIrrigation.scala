// Stand-in for the outside library fr.aquasys.daeau (agricultural declarations), which can't be had.
package fr.aquasys.daeau.agri_mobile.referencial.irrigations.model

case class TypeIrrigation(id: Long, name: Option[String])
