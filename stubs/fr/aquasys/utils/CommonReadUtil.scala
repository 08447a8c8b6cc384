// Stand-in for the outside library fr.aquasys.utils, which can't be had.
package fr.aquasys.utils

import play.api.libs.json.{JsPath, Reads}

object CommonReadUtil {
  val idReads: Reads[Int] = (JsPath \ "id").read[Int]
}
