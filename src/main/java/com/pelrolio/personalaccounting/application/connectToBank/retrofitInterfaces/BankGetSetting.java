package com.pelrolio.personalaccounting.application.connectToBank.retrofitInterfaces;

import com.pelrolio.personalaccounting.application.connectToBank.model.BankSettingModel;

import org.json.JSONObject;

import unnamed.hl2;
import unnamed.li;
import unnamed.nm1;
import unnamed.nq0;
import unnamed.of;

/**
 * Called with the full setting URL and an empty JSONObject from BankConnectionApi.getBankSetting.
 */
public interface BankGetSetting {
    @nq0("Content-Type: application/json")
    @nm1
    li<BankSettingModel> getBankSetting(@hl2 String bankGetBankSettingUrl, @of JSONObject jsonObject);
}
