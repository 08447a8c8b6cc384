// Stand-in for the outside library fr.aquasys.rabbitmq.util, which can't be had.
package fr.aquasys.rabbitmq.util

import play.api.libs.json.Json

object ErrorUtil {
  /** Logs the message and answers it as a JSON error object. */
  def getJsonError(logUtil: LogUtil, message: String): String = {
    logUtil.error(message)
    Json.obj("error" -> message).toString
  }
}
