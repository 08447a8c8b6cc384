// Stand-in for the outside library fr.aquasys.utils, which can't be had.
package fr.aquasys.utils

import fr.aquasys.daeau.referentials.sandreCode.model.SandreCode

object ReferentialUtil {
  /** The sandre label of the field's code, or "" when the list has none. */
  def getSandreLabel(field: String, code: Long, sandreCodes: Seq[SandreCode]): String =
    sandreCodes.find(s => s.field == field && s.code == code).map(_.name).getOrElse("")
}
