package controllers

import dao.itf.SurveyDao
import javax.inject.Inject

import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import fr.aquasys.utils.CommonReadUtil
import play.api.libs.json._

/** Rest controllers for export agency surveys */
class ExportAgencyController @Inject() (implicit surveyDao: SurveyDao, logUtil: LogUtil){

  /**
    * Get export agency surveys by id from a json
    *
    * @param message json containing an id
    * @return the export agency surveys
    */
  def getExportAgencySurvey(message : JsValue) : String = {

    // Any validation failure gets a fixed message and the details are dropped. On success the DAO
    // result is returned serialized as JSON.
    message.validate[Int](CommonReadUtil.idReads)
      .fold(
        error => ErrorUtil.getJsonError(logUtil, "Can't validate id from path."),
        id => Json.toJson(surveyDao.getExportAgencySurvey(id)).toString
      )
  }
}
