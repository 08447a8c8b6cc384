package constants

object ExtensionTypeConstants {
  /** Added to a model's name to name the file exported from it. */
  val EXPORTED_POSTFIX = "_export"
}
