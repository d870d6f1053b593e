/*
 * Captures Md5BaseResp<ScreenTimeSetup> as a Gson TypeToken so its generic type survives erasure.
 */
package com.lorrevia.cxiao.screen.device

import com.google.gson.reflect.TypeToken
import com.lorrevia.cxiao.screen.api.model.Md5BaseResp
import com.lorrevia.cxiao.screen.api.model.ScreenTimeSetup

class Md5ScreenTimeSetupTypeToken : TypeToken<Md5BaseResp<ScreenTimeSetup>>()
