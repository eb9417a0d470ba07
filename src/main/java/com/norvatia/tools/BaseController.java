/*
 * Base class holding one ResultJSON response field, initially null.
 */
package com.norvatia.tools;

import com.norvatia.tools.model.common.ResultJSON;

public class BaseController {

    //客户端API接口请求返回对象
    ResultJSON resultJSON = null;


}
