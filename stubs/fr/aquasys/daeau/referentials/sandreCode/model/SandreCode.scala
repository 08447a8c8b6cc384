// Stand-in for the outside library fr.aquasys.daeau (sandre codes referential), which can't be had.
package fr.aquasys.daeau.referentials.sandreCode.model

case class SandreCode(field: String, code: Int, name: String, reference: Option[String])
