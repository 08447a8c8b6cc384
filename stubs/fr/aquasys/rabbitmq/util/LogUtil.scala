// Stand-in for the outside library fr.aquasys.rabbitmq.util, which can't be had: logs to the console.
package fr.aquasys.rabbitmq.util

class LogUtil {
  def error(message: String): Unit = System.err.println("[ERROR] " + message)

  def info(message: String): Unit = println("[INFO] " + message)

  def debug(message: String): Unit = println("[DEBUG] " + message)

  def printError(throwable: Throwable): Unit = throwable.printStackTrace()
}
