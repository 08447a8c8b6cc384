/*
 * Defines a Play JSON Format for a links type with no fields: reading turns any JSON into an empty
 * instance, and writing produces an empty object.
 */
package domain.edition.installation

import play.api.libs.json._

object EditionInstallationLinks {
  implicit val format: Format[EditionInstallationLinks] = new Format[EditionInstallationLinks] {
    override def reads(json: JsValue) = {
      import play.api.libs.json.{JsonValidationError => ValidationError}
      // The sequence of field results is empty, so errors is empty and reads takes the success
      // branch.
      val errors = Seq[JsResult[_]]().collect { case JsError(e) => e }.flatten
      if (errors.isEmpty) try
        JsSuccess(
          EditionInstallationLinks()
        )

      catch {
        // An IllegalArgumentException from construction becomes a JsError whose message is the
        // full printed stack trace.
        case e: IllegalArgumentException =>
          val sw = new java.io.StringWriter
          val pw = new java.io.PrintWriter(sw)
          e.printStackTrace(pw)
          JsError(ValidationError(sw.toString, e))
      } else JsError(errors)
    }

    override def writes(obj: EditionInstallationLinks): JsObject = JsObject(
      Seq[(String, JsValue)]()
        .filterNot(_._2 == JsNull)
    )
  }
}

/**
  * link relations that apply to an [[EditionInstallation]]
  */
case class EditionInstallationLinks(
)
