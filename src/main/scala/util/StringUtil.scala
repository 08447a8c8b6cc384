/*
 * Formats an optional double as its truncated integer with digit grouping separators.
 */
package util

object StringUtil {

  def getThousandFormat(value:Option[Double]): Option[String] ={
    val result = value match {
      case Some(c) => {
        // Zero and None both give an empty string inside Some, never None.
        if(c != 0) {
          f"${c.toInt}%,d"
        }
        else {
          ""
        }
      }
      case None => ""
    }
    Some(result)
  }
}
