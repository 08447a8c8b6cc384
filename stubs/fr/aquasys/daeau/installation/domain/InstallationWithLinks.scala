// Stand-in for the outside library fr.aquasys.daeau (installations), which can't be had.
package fr.aquasys.daeau.installation.domain

case class InstallationWithLinks(id: Long, code: Option[String], name: Option[String], townCode: Option[String],
                                 location: Option[String], x: Option[Double], y: Option[Double],
                                 projection: Option[Double], comments: Option[String])
