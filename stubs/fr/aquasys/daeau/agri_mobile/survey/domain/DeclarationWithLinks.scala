// Stand-in for the outside library fr.aquasys.daeau (agricultural declarations), which can't be had.
package fr.aquasys.daeau.agri_mobile.survey.domain

case class DeclarationWithLinks(idDeclaration: Long, idExploitation: Long, year: Int)

case class DeclarationInstallationWithLinks(idExploitation: Long, idInstallation: Long)
